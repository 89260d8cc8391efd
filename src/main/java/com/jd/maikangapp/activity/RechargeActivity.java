/*
 * Tops up the account balance by one of two payment routes, chosen by the caller's paytype extra,
 * "0" or "1". After the amount is checked, confirm() asks the server for a recharge order as a
 * progress-dialog task. On code 200 the reply's data drives one of two paths. One is the payment
 * SDK's PayTask on a new thread, whose result returns through mHandler; the other is a WeChat pay
 * request built by WXPayUtils. The money field is set in onClick and read by the request, and
 * orderInfo is shared between OnTaskDone and the pay thread.
 */
package com.jd.maikangapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.wxapi.WXPayUtils;
import com.jd.maikangapp.zhifubao.PayResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_layout;
    private TextView title_name;
    private EditText edit_money;
    private LinearLayout ll_cz;
    /**
     * Must come from the launching intent, since onClick and OnTaskDone call equals on it. Any
     * value other than "0" or "1" makes the pay button do nothing after the empty check.
     */
    private String paytype;
    private IWXAPI api;
    /**
     * Points at the most recently created instance. It is set after the views are ready and is
     * cleared when that instance is destroyed.
     */
    public static RechargeActivity instance = null;
    /**
     * Amount as sent to the server: the raw typed text for route "0", whole cents for route "1".
     */
    private String money;
    /**
     * what-code that links the pay thread's Message to its branch in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initViews();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference when an older instance is
        // destroyed later.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("充值");
        ll_cz = (LinearLayout) findViewById(R.id.ll_cz);
        edit_money = (EditText) findViewById(R.id.edit_money);
        paytype = getIntent().getStringExtra("paytype");

        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_cz.setOnClickListener(this);
    }


    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cz:
                if (TextUtils.isEmpty(edit_money.getText().toString().trim())) {
                    showToast("请输入充值金额！");
                } else {
                    // Route "0" sends the amount text unconverted and untrimmed, so "12.5" reaches
                    // the server as typed.
                    if (paytype.equals("0")) {
                        money = edit_money.getText().toString();
                        confirm();
                    } else if (paytype.equals("1")) {
                        MaikangApplication.getInstance();
                        // Sets the application-wide WeiX flag to "0" before starting the WeChat
                        // route.
                        MaikangApplication.WeiX = "0";
                        // The WeChat route sends the amount in cents, for example "12.5" becomes
                        // 1250, computed from the typed decimal itself; intValue() drops any fraction of a cent.
                        try {
                            money = String.valueOf(new BigDecimal(edit_money.getText().toString().trim()).movePointRight(2).intValue());
                        } catch (NumberFormatException e) {
                            showToast("请输入充值金额！");
                            // The break leaves the switch without calling confirm, so an
                            // unparsable amount such as "1.2.3" sends nothing.
                            break;
                        }
                        confirm();
                    }
                }

                break;
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 充值
     */
    private void confirm() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new confirm(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }

    }

    class confirm implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {

            // money and paytype are read from the activity fields as set by the click that started
            // this task.
            json = MaikangApplication.cRequest.get_Recharge(MaikangApplication.preferences.getString("token"),
                    money, paytype);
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
                    // Only code 200 goes on to payment. Any other code shows the server message.
                    if (code.equals("200")) {
                        String data = new JSONObject(json).optString("data");
                        if (paytype.equals("0")) {
                            // orderInfo goes into the activity field so that the pay thread's
                            // Runnable can read it.
                            orderInfo = new JSONObject(data).optString("orderinfo");
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(RechargeActivity.this);
                                    // 调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // The payment call runs on its own thread. Its result map is posted to
                            // mHandler, so the toast and finish happen on the handler's thread,
                            // not on the pay thread.
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else if (paytype.equals("1")) {
                            // Each signing value is read from data by name. A missing one becomes
                            // an empty string and is passed to the builder as is.
                            String appid = new JSONObject(data).optString("appid");
                            String partnerid = new JSONObject(data).optString("partnerid");
                            String packagevalue = new JSONObject(data).optString("package");
                            String noncestr = new JSONObject(data).optString("noncestr");
                            String timestamp = new JSONObject(data).optString("timestamp");
                            String prepayid = new JSONObject(data).optString("prepayid");
                            String sign = new JSONObject(data).optString("sign");
                            // The API is created and registered with the appid from this reply,
                            // not a fixed one.
                            api = WXAPIFactory.createWXAPI(RechargeActivity.this, appid);
                            api.registerApp(appid);
                            // Without the app installed only a toast is shown, and no pay request
                            // is built.
                            if (!api.isWXAppInstalled()) {
                                showToast("还没有安装微信哦^^");
                            } else {
                                new WXPayUtils.WXPayBuilder().setAppId(appid)
                                        .setPartnerId(partnerid)
                                        .setPrepayId(prepayid)
                                        .setPackageValue(packagevalue)
                                        .setNonceStr(noncestr)
                                        .setTimeStamp(timestamp)
                                        .setSign(sign)
                                        .build().toWXPayNotSign(RechargeActivity.this, appid);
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

    String orderInfo = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only a success status closes the screen. Any other status keeps it open
                        // so the user can pay again.
                        showToast("支付成功");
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
