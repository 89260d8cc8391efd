/*
 * Lets the user pay an order's remaining balance with either WeChat Pay or Alipay, using the order
 * id, order number and price passed in the launching intent. Tapping a method row sets paytype and
 * swaps the check images. Confirming derives the amount, then asks the server for payment
 * parameters inside a ThreadWithProgressDialog task. On a "201" reply, Alipay runs PayTask on a
 * new thread and posts the result to mHandler, while WeChat gets a pay request built from the
 * returned fields. Only an Alipay success sets result code 1 and closes the screen. WeChat's
 * outcome is not handled in this class.
 */
package com.jd.maikangapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

public class DoorserviceTailmoneypayActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_name;
    private RelativeLayout back_layout;
    private LinearLayout rl_confirm;
    private RelativeLayout rl_weixin;
    private RelativeLayout rl_zfb;
    private ImageView iv_weixincheck;
    private ImageView iv_zfbcheck;
    private String orderid;
    /**
     * Starts as "1", so WeChat is the method sent unless the user taps the Alipay row first.
     */
    private String paytype = "1";// 0：支付宝，1：微信
    private String orderNumber;
    private TextView tv_money;
    private TextView tv_ordernumber;
    private String price;
    /**
     * Amount sent to the server, set in onClick right before confirm(); its unit depends on
     * paytype.
     */
    private String money;
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the live instance while one
     * exists.
     */
    public static DoorserviceTailmoneypayActivity instance = null;
    /**
     * Kept in a field so the Alipay runnable, which runs on another thread, can read the order
     * string parsed in OnTaskDone.
     */
    String orderInfo = "";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorservicetailmoneypay);
        initViews();
        instance = this;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points here, so destroying an older instance does not
        // wipe a newer one that already replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("上门服务中心");
        rl_confirm = (LinearLayout) findViewById(R.id.rl_confirm);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        iv_weixincheck = (ImageView) findViewById(R.id.iv_weixincheck);
        iv_zfbcheck = (ImageView) findViewById(R.id.iv_zfbcheck);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
        orderid = getIntent().getStringExtra("id");
        orderNumber = getIntent().getStringExtra("orderNumber");
        // The price comes from the "priceb" extra and is both displayed and used for the amount;
        // the WeChat branch parses it with Double.parseDouble, so it must be a numeric string.
        price = getIntent().getStringExtra("priceb");
        tv_money.setText("¥ " + price);
        tv_ordernumber.setText("示例科技订单号：" + orderNumber);
        // initViews wires the listeners itself; initActions is empty here, so nothing is fetched
        // until the user confirms.
        initEvents();

    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        rl_confirm.setOnClickListener(this);

    }

    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_weixin://微信
                paytype = "1";
                iv_weixincheck.setImageResource(R.drawable.btn_choose_pay);
                iv_zfbcheck.setImageResource(R.drawable.btn_choose_nopay);
                break;
            case R.id.rl_zfb://支付宝
                paytype = "0";
                iv_weixincheck.setImageResource(R.drawable.btn_choose_nopay);
                iv_zfbcheck.setImageResource(R.drawable.btn_choose_pay);
                break;
            case R.id.back_layout:
                finish();
                break;
            case R.id.rl_confirm:
                if (paytype.equals("1")) {
                    MaikangApplication.getInstance();
                    MaikangApplication.WeiX = "8";
                    // WeChat gets the price scaled by 100, e.g. "12.5" becomes 1250.0 before
                    // DoubletostringUtils formats it.
                    money = DoubletostringUtils.doubletostring(Double.parseDouble(price) * 100);
                    confirm();
                } else if (paytype.equals("0")) {
                    // Alipay gets the price string unchanged.
                    money = price;
                    confirm();
                }
                break;
        }

    }

    private void confirm() {
        // Without a network, only a toast is shown and no request is made.
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new confirm(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * TaskMain fetches the reply and OnTaskDone acts on it, which includes showing toasts and
     * starting payment; paytype and money are read from the activity when the task runs.
     */
    class confirm implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            // Sends the stored token with the order id, order number, derived amount and chosen
            // method.
            json = MaikangApplication.cRequest.get_DoorserviceTailmoneyPAY(
                    MaikangApplication.preferences.getString("token"), orderid, orderNumber, money, paytype);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                // A null or empty reply is treated as no data.
                if (null != json && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    String code = new JSONObject(json).optString("code");
                    // Only code "201" continues to payment; any other code shows the server's
                    // message.
                    if (code.equals("201")) {
                        String data = new JSONObject(json).optString("data");

                        if (paytype.equals("0")) {
                            // The Alipay order string is read from the nested data object; if data
                            // is not valid JSON, the JSONException below shows the no-data toast.
                            orderInfo = new JSONObject(data).optString("orderinfo");
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(DoorserviceTailmoneypayActivity.this);
                                    // 调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(orderInfo, true);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 在子线程中调用支付
                            Thread payThread = new Thread(payRunnable);
                            // payV2 blocks until the Alipay flow returns, so it runs off the main
                            // thread and hands its result map to mHandler as an SDK_PAY_FLAG
                            // message.
                            payThread.start();
                        } else if (paytype.equals("1")) {
                            String appid = new JSONObject(data).optString("appid");
                            String partnerid = new JSONObject(data).optString("partnerid");
                            String packagevalue = new JSONObject(data).optString("package");
                            String noncestr = new JSONObject(data).optString("noncestr");
                            String timestamp = new JSONObject(data).optString("timestamp");
                            String prepayid = new JSONObject(data).optString("prepayid");
                            String sign = new JSONObject(data).optString("sign");

                            // The API is created and registered with the appid from the server
                            // before the install check, so the appid must be present in the reply.
                            api = WXAPIFactory.createWXAPI(DoorserviceTailmoneypayActivity.this, appid);
                            api.registerApp(appid);
                            if (!api.isWXAppInstalled()) {
                                showToast("还没有安装微信哦^^");
                            } else {
                                // Every pay field, including sign, is passed through exactly as
                                // the server returned it.
                                new WXPayUtils.WXPayBuilder()
                                        .setAppId(appid)
                                        .setPartnerId(partnerid)
                                        .setPrepayId(prepayid)
                                        .setPackageValue(packagevalue)
                                        .setNonceStr(noncestr)
                                        .setTimeStamp(timestamp)
                                        .setSign(sign)
                                        .build()
                                        .toWXPayNotSign(DoorserviceTailmoneypayActivity.this, appid);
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


    /**
     * The only message code mHandler reacts to.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The payload is the map from payV2; the value of getResult() is not used, and
                    // only the status decides the outcome.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        Intent intent = new Intent();
                        // Result code 1 tells the calling screen that payment succeeded. Any other
                        // status only shows a failure toast and leaves the screen open for another
                        // try.
                        setResult(1, intent);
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

}
