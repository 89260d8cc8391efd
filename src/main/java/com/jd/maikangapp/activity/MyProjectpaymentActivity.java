/*
 * Shows an order's number and price taken from the intent and lets the user pick a payment method,
 * with paytype "1" (WeChat, the default) or "0" (Alipay). On confirm it asks the server for
 * payment parameters through a task run behind a progress dialog. A "200" reply carries a data
 * object. For Alipay, its orderinfo string is passed to PayTask.payV2 on a new thread, and the
 * result map comes back through mHandler. For WeChat, the data fields are handed to WXPayUtils to
 * start the payment. The static instance points at this activity from onCreate until its own
 * onDestroy.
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

/**
 * 付款页面
 */
public class MyProjectpaymentActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back_layout;

	private TextView tv_pay, tv_ordernumber, tv_money;
	private LinearLayout rl_confirm;
	/** 订单号 */
	private String orderNumber;
	private String orderid;// 订单id
	private String price;// 付款钱
	private String money;// 付款钱

	private RelativeLayout rl_weixin, rl_zfb;
	private ImageView iv_weixincheck, iv_zfbcheck;
	/**
	 * paytype is sent to the server and also chooses which branch of OnTaskDone runs. Only "1" and
	 * "0" are ever assigned.
	 */
	private String paytype = "1";// 默认微信支付

	/**
	 * Set at the end of onCreate, after initViews.
	 */
	public static MyProjectpaymentActivity instance = null;

	// 支付宝
	String orderInfo = "";

	// 微信支付
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectpayment);
		initViews();
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// It is cleared only if it still points at this activity, so an older activity being
		// destroyed cannot null out a newer one.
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
		tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		iv_weixincheck = (ImageView) findViewById(R.id.iv_weixincheck);
		iv_zfbcheck = (ImageView) findViewById(R.id.iv_zfbcheck);

		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		rl_confirm.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_zfb.setOnClickListener(this);
		// The intent extras are read here rather than in onCreate. price is shown as given and,
		// for WeChat, is parsed as a double only at confirm time.
		orderid = getIntent().getStringExtra("orderid");
		orderNumber = getIntent().getStringExtra("orderNumber");
		price = getIntent().getStringExtra("price");
		tv_money.setText("¥ " + price);
		tv_ordernumber.setText("迈康科技订单号：" + orderNumber);
		tv_pay.setText("确认支付   " + price + "元");

	}

	@Override
	protected void initActions() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_weixin:
			paytype = "1";
			iv_weixincheck.setImageResource(R.drawable.btn_choose_pay);
			iv_zfbcheck.setImageResource(R.drawable.btn_choose_nopay);
			break;
		case R.id.rl_zfb:
			paytype = "0";
			iv_weixincheck.setImageResource(R.drawable.btn_choose_nopay);
			iv_zfbcheck.setImageResource(R.drawable.btn_choose_pay);
			break;
		case R.id.back_layout:
			finish();

			break;
		case R.id.rl_confirm:
			// For WeChat, the application statics WeiX and price are set before the request, and
			// money is the price in cents. For example, price "12.5" becomes 1250.0 before
			// DoubletostringUtils formats it.
			if (paytype.equals("1")) {
				// 微信付款，金额换算为分
				MaikangApplication.getInstance();
				MaikangApplication.WeiX = "3";
				MaikangApplication.getInstance();
				MaikangApplication.price = price;
				money = DoubletostringUtils.doubletostring(Double.parseDouble(price) * 100);

				confirm();
			} else {
				// 支付宝付款
				money = String.valueOf(price);
				confirm();
			}

			break;
		default:
			break;
		}
	}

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

		public boolean TaskMain() {
			// Sends the token, order number, converted money, order id and chosen paytype. The
			// reply is kept in json for OnTaskDone.
			json = MaikangApplication.cRequest.get_PROJECTPAY(
					MaikangApplication.preferences.getString("token"),
					orderNumber, money, orderid, paytype);
			return true;
		}

		public boolean OnTaskDismissed() {
			return false;
		}

		public boolean OnTaskDone() {
			// 处理后的结果
			try {

				if (json != null && !json.equals("")) {

					String message = new JSONObject(json).optString("message");
					// The reply is re-parsed for each field read. data is taken as a string and
					// parsed again as its own object.
					String code = new JSONObject(json).optString("code");

					if (code.equals("200")) {
						String data = new JSONObject(json).optString("data");

						orderInfo = new JSONObject(data).optString("orderinfo");

						// The branch follows paytype as it is when the reply arrives. For any
						// other value nothing is launched.
						if (paytype.equals("0")) {
							// 支付宝

							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(
											MyProjectpaymentActivity.this);
									// 调用支付接口，获取支付结果
									Map<String, String> result = alipay
											.payV2(orderInfo, true);

									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							// 在子线程中调用
							Thread payThread = new Thread(payRunnable);
							// PayTask.payV2 waits for the payment to finish, so it runs on its own
							// thread. Its result reaches the UI only through the message posted to
							// mHandler.
							payThread.start();

						} else if (paytype.equals("1")) {
							// 微信

							String appid = new JSONObject(data).optString("appid");
							String partnerid = new JSONObject(data)
									.optString("partnerid");
							String packagevalue = new JSONObject(data)
									.optString("package");
							String noncestr = new JSONObject(data).optString("noncestr");
							String timestamp = new JSONObject(data).optString("timestamp");
							String prepayid = new JSONObject(data).optString("prepayid");
							String sign = new JSONObject(data).optString("sign");

							// The API is created and registered with the appid the server
							// returned. If the WeChat app is missing, only a toast is shown and no
							// request is built.
							api = WXAPIFactory.createWXAPI(
									MyProjectpaymentActivity.this, appid);
							api.registerApp(appid);
							if (!api.isWXAppInstalled()) {
								showToast("还没有安装微信哦^^");
							} else {
								// Every value passed to the builder comes straight from the
								// server's data object.
								WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
								builder.setAppId(appid)
										.setPartnerId(partnerid)
										.setPrepayId(prepayid)
										.setPackageValue(packagevalue)
										.setNonceStr(noncestr)
										.setTimeStamp(timestamp)
										.setSign(sign)
										.build()
										.toWXPayNotSign(MyProjectpaymentActivity.this, appid);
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
	 * Tags the message posted from the Alipay pay thread, so handleMessage can recognise it.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult();
				// TextUtils.equals also copes with a null status, which is then treated as a
				// failure.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

					showToast("支付成功");

					// The payment method label and the original price are passed on, and this
					// activity then finishes straight away.
					Intent intent = new Intent(
							MyProjectpaymentActivity.this,
							PaySuccessActivity.class);
					intent.putExtra("pay", "支付宝");
					intent.putExtra("money", price);
					startActivityForResult(intent, 1);
					finish();

				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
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
