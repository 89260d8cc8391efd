/*
 * Confirms and pays for a project order in two server steps. On start, the extras (id, quantity,
 * points, deposit, insurance flag, price, phone) are read, and loaddata asks the server to
 * generate an order, keeping its id and order number. When the user confirms, confirm sends those
 * two values with the amount and the chosen channel. The reply carries either an Alipay order
 * string, paid on a worker thread with the result returned through mHandler, or WeChat request
 * fields passed to WXPayUtils. Back and the back bar both ask before leaving.
 */
package com.jd.maikangapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.wxapi.WXPayUtils;
import com.jd.maikangapp.zhifubao.PayResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  确认订单
 */
public class ProjectpaymentActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_layout;
    private String id;
    private int number;
    private String price;
    private TextView tv_money;
    private LinearLayout rl_confirm;
    private RelativeLayout rl_weixin;
    private RelativeLayout rl_zfb;
    private ImageView iv_weixincheck;
    private ImageView iv_zfbcheck;
    /**
     * Only "1" and "0" are ever assigned; "1" is the starting value, so WeChat is chosen unless
     * the Alipay row is tapped.
     */
    private String paytype="1";//1微信0支付宝
    private IWXAPI api;
    private String isinsurance;
    private TextView tv_ordernumber;
    private String orderno;
    private String money;
    private TextView tv_pay;
    private String phone;
    private int integralnum;
    private Double subscription;
    /**
     * Static handle to the live screen. onCreate sets it and onDestroy clears it only when it
     * still points to this object, so an older screen being destroyed does not wipe a newer
     * screen's value.
     */
    public static ProjectpaymentActivity instance=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectpayment);
        initViews();
        instance=this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        tv_money = (TextView) findViewById(R.id.tv_money);
        rl_confirm = (LinearLayout) findViewById(R.id.rl_confirm);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        iv_weixincheck = (ImageView) findViewById(R.id.iv_weixincheck);
        iv_zfbcheck = (ImageView) findViewById(R.id.iv_zfbcheck);
        tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        rl_confirm.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        id=getIntent().getStringExtra("id");
        // Bundle getInt and getDouble give 0 and 0.0 when a key is absent, so a missing number,
        // points or deposit is sent to the server as zero.
        number=getIntent().getExtras().getInt("number") ;
        integralnum=getIntent().getExtras().getInt("integralnum") ;
        price=getIntent().getStringExtra("price");
        subscription=getIntent().getExtras().getDouble("subscription");
        isinsurance=getIntent().getStringExtra("isinsurance");
        phone=getIntent().getStringExtra("phone");
        tv_money.setText("\u00a5 "+price);
        tv_pay.setText("确认支付    "+price+"元");
        // The order is generated as soon as the screen opens, before any payment choice; orderid
        // and orderno stay null until that request answers with code 200.
        loadingData();//加载订单号
    }

    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_weixin:
                paytype="1";
                iv_weixincheck.setImageResource(R.drawable.btn_choose_pay);
                iv_zfbcheck.setImageResource(R.drawable.btn_choose_nopay);
                break;
            case R.id.rl_zfb:
                paytype="0";
                iv_weixincheck.setImageResource(R.drawable.btn_choose_nopay);
                iv_zfbcheck.setImageResource(R.drawable.btn_choose_pay);
                break;
            case R.id.back_layout:
                // The back bar does not close the screen directly; it opens the same confirmation
                // as the hardware back key.
                showDialog("您确定要取消支付吗？");
                break;
            case R.id.rl_confirm:
                if(paytype.equals("1")){
                    // For WeChat the flag and price are stored on the shared application object
                    // before the request, and the amount is sent in hundredths: price "12.5" gives
                    // 1250.0, which DoubletostringUtils formats into the money string.
                    MaikangApplication.getInstance().WeiX="2";
                    MaikangApplication.getInstance().price=price;
                    money= DoubletostringUtils.doubletostring(Double.parseDouble(price)*100) ;
                    confirm();//确认订单
                }else{
                    // For Alipay the price string is sent unchanged as the amount.
                    money=String.valueOf(price);
                    confirm();//确认订单
                }

                break;
            default:
                break;
        }
    }


    private void loadingData() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(ProjectpaymentActivity.this, new loaddata(), "亲，正在努力加载...");
        } else {
            this.showToast("亲，请检查您的网络设置");
        }
    }

    class loaddata implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            // Every extra read in initEvents goes into this one request, together with the stored
            // login token.
            json = MaikangApplication.cRequest.get_Generatingorder(
                    MaikangApplication.preferences.getString("token"),id,number,integralnum,subscription,
                    isinsurance,price,phone);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    String code = new JSONObject(json).optString("code");
                    // Success here is code 200; data is a nested JSON string holding the new
                    // order's id and number, which confirm needs later.
                    if (code.equals("200")) {
                        String data = new JSONObject(json).optString("data");
                        orderid = new JSONObject(data).optString("id");
                        orderno = new JSONObject(data).optString("orderNumber");
                        tv_ordernumber.setText("迈康科技订单号："+orderno);
                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }

            } catch (JSONException e) {
                // A malformed reply lands here and shows the same no-data toast as an empty one.
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            return true;
        }
    }
    private String orderid;
    private void confirm() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            // Each tap on the confirm row starts a new confirm request with the current channel
            // and amount.
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(ProjectpaymentActivity.this, new confirm(), "亲，正在努力加载...");
        } else {
            this.showToast("亲，请检查您的网络设置");
        }
    }

    class confirm implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            // Sends the order id and number from loaddata, the amount computed in onClick and the
            // channel flag.
            json = MaikangApplication.cRequest.post_CONFIRMORDER(
                    MaikangApplication.preferences.getString("token"),orderid,orderno,money,paytype);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    String code = new JSONObject(json).optString("code");
                    // This step succeeds on code 201, unlike the 200 of order creation; any other
                    // code shows the server message.
                    if (code.equals("201")) {
                        String data = new JSONObject(json).optString("data");
                        // orderinfo is kept in a field so the Alipay runnable below can read it.
                        orderInfo = new JSONObject(data).optString("orderinfo");
                        if(paytype.equals("0")){
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // payV2 blocks until the Alipay flow ends, so it runs on its
                                    // own thread, and its result map goes back through mHandler
                                    // instead of touching views here. The true argument asks the
                                    // SDK to show its loading indicator.
                                    PayTask alipay = new PayTask(ProjectpaymentActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);

                                }
                            };


                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else if (paytype.equals("1")){
                            // For WeChat every field of the pay request, including the
                            // server-computed sign, comes from the same data object, and the appid
                            // also registers the API.
                            String appid = new JSONObject(data).optString("appid");
                            String partnerid = new JSONObject(data).optString("partnerid");
                            String packagevalue = new JSONObject(data).optString("package");
                            String noncestr = new JSONObject(data).optString("noncestr");
                            String timestamp = new JSONObject(data).optString("timestamp");
                            String prepayid = new JSONObject(data).optString("prepayid");
                            String sign = new JSONObject(data).optString("sign");
                            api = WXAPIFactory.createWXAPI(ProjectpaymentActivity.this, appid);
                            api.registerApp(appid);

                            // When WeChat is missing only a toast appears; the order stays
                            // generated and the user can switch to Alipay and confirm again.
                            if (api.isWXAppInstalled()) {
                                WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();

                                builder.setAppId(appid)
                                        .setPartnerId(partnerid)
                                        .setPrepayId(prepayid)
                                        .setPackageValue(packagevalue)
                                        .setNonceStr(noncestr)
                                        .setTimeStamp(timestamp)
                                        .setSign(sign)
                                        .build().toWXPayNotSign(ProjectpaymentActivity.this, appid);
                            } else {
                                showToast("还没有安装微信哦^^");
                            }
                        }

                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            return true;
        }
    }
    //支付宝支付相关
    private static final int SDK_PAY_FLAG = 1;
    String orderInfo="";
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        Intent intent=new Intent(ProjectpaymentActivity.this,PaySuccessActivity.class);
                        intent.putExtra("pay","支付宝");
                        intent.putExtra("money",price);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast("支付失败");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    protected void showDialog(String title) {
        final Dialog dialog = new Dialog(ProjectpaymentActivity.this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither outside taps nor the back key close the dialog, so it ends only through its yes
        // or no button; yes also finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);//设置为false 自己写dialog隐藏
        dialog.setContentView(R.layout.diagnose_dialog);//加载dialog的布局
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv);
        TextView btnYes = (TextView) dialog.findViewById(R.id.yes);
        TextView btnNo = (TextView) dialog.findViewById(R.id.no);
        tv_title.setText(title);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果返回键按下
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //询问是否取消支付
            showDialog("您确定要取消支付吗？");
            // Returning true consumes the back key so the activity is not finished directly;
            // leaving happens only through the dialog's yes button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
