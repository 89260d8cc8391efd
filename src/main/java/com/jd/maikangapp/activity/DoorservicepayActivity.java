/*
 * Shows a payment screen for a home-service order and starts payment through WeChat or Alipay.
 * initViews reads the order id, order number and price from the launching Intent and fills the
 * labels. onClick records the chosen method and, on confirm, sets money and calls confirm, which
 * runs a request task behind a progress dialog. OnTaskDone then passes the returned fields to the
 * WeChat builder or starts an Alipay PayTask on a new thread, whose result comes back through
 * mHandler.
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

public class DoorservicepayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this screen, so
	 * destroying an older screen does not wipe a newer screen's handle.
	 */
	public static DoorservicepayActivity instance = null;// 实例对象
	private RelativeLayout back_layout;
	private LinearLayout rl_confirm;
	private TextView title_name, tv_money, tv_ordernumber, tv_pay;
	private RelativeLayout rl_weixin, rl_zfb;
	private IWXAPI api;
	/**
	 * "1" selects WeChat, the default, and "0" selects Alipay; the same value is sent to the
	 * server and read again in OnTaskDone to pick the SDK.
	 */
	private String paytype = "1";
	private ImageView iv_weixincheck, iv_zfbcheck;
	private String doctorName;
	private String ryid;
	private String orderid;
	private String orderNumber;
	private String price;
	/**
	 * Amount sent to the server, set just before each confirm: the price times 100 for WeChat, or
	 * the price string unchanged for Alipay.
	 */
	private String money;
	/**
	 * what code that tags the Alipay result message so mHandler can recognise it.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doorservicepay);
		initViews();
		instance = this;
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
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("预约上门服务中心");
		rl_confirm = (LinearLayout) findViewById(R.id.rl_confirm);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
		iv_weixincheck = (ImageView) findViewById(R.id.iv_weixincheck);
		iv_zfbcheck = (ImageView) findViewById(R.id.iv_zfbcheck);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		doctorName = getIntent().getStringExtra("doctorName");
		ryid = getIntent().getStringExtra("ryid");
		orderid = getIntent().getStringExtra("id");
		orderNumber = getIntent().getStringExtra("orderNumber");
		price = getIntent().getStringExtra("price");
		// price must parse as a double, since both the amount label and the pay button format it.
		tv_money.setText("\u00A5 "
				+ DoubletostringUtils.doubletostring(Double.parseDouble(price)));
		tv_pay.setText("确认支付 "
				+ DoubletostringUtils .doubletostring(Double.parseDouble(price))
				+ "元");
		tv_ordernumber.setText("示例公司订单号：" + orderNumber);

		// Listeners are attached only after the views are found, because initEvents uses those
		// fields.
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
		// Each payment row swaps the two check images so only the chosen method shows as selected.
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
			if (paytype.equals("1")) {// 微信支付
				// For WeChat the price is multiplied by 100, so a price of "12.5" becomes 1250.0
				// before DoubletostringUtils formats it.
				MaikangApplication.getInstance().WeiX = "7";
				money = DoubletostringUtils.doubletostring(Double
						.parseDouble(price) * 100);
				confirm();
			} else if (paytype.equals("0")) {
				money = price;
				confirm();
			}

			break;
		default:
			break;
		}
	}

	private void confirm() {
		// Without a network connection no request is made and only a toast is shown.
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new confirm(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Task given to ThreadWithProgressDialog: TaskMain makes the request and stores the response
	 * in json, then OnTaskDone reads json and acts on it.
	 */
	class confirm implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			// Sends the saved token with the order id, order number, money and paytype, so money
			// must already be set by onClick.
			json = MaikangApplication.cRequest.get_DoorservicePAY(
					MaikangApplication.preferences.getString("token"), orderid,
					orderNumber, money, paytype);

			// Returns true whatever the response; empty or failed responses are handled in
			// OnTaskDone.
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {

			try {
				// A null, empty or malformed response shows a "no data" toast. Any code other than
				// "200" shows the server's message.
				if (json != null && !json.equals("")) {
					String message = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");
					if (code.equals("200")) {
						String data = new JSONObject(json).optString("data");

						if (paytype.equals("0")) {
							// Alipay branch: the orderinfo string is stored in the orderInfo field
							// so the Runnable below can read it.
							orderInfo = new JSONObject(data)
									.optString("orderinfo");
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									// Runs on a new Thread and posts payV2's result map to
									// mHandler, tagged SDK_PAY_FLAG.
									PayTask alipay = new PayTask(
											DoorservicepayActivity.this);
									Map<String, String> result = alipay.payV2(
											orderInfo, true);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();

						} else if (paytype.equals("1")) {
							// WeChat branch: every signed payment field comes from the server's
							// data object, and the app is registered with appid before the
							// installed check.
							String appid = new JSONObject(data)
									.optString("appid");
							String partnerid = new JSONObject(data)
									.optString("partnerid");
							String packagevalue = new JSONObject(data)
									.optString("package");
							String noncestr = new JSONObject(data)
									.optString("noncestr");
							String timestamp = new JSONObject(data)
									.optString("timestamp");
							String prepayid = new JSONObject(data)
									.optString("prepayid");
							String sign = new JSONObject(data).optString("sign");
							api = WXAPIFactory.createWXAPI(
									DoorservicepayActivity.this, appid);
							api.registerApp(appid);
							// If WeChat is not installed, only a toast appears and no payment is
							// started.
							if (!api.isWXAppInstalled()) {
								showToast("还没有安装微信哦^^");
							} else {
								// The server's sign is passed through unchanged, and
								// toWXPayNotSign receives this activity and appid.
								WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
								builder.setAppId(appid).setPartnerId(partnerid)
										.setPrepayId(prepayid)
										.setPackageValue(packagevalue)
										.setNonceStr(noncestr)
										.setTimeStamp(timestamp).setSign(sign)
										.build().toWXPayNotSign(
												DoorservicepayActivity.this,
												appid);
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
				// Malformed JSON shows the same toast as an empty response.
				showToast("亲，没有数据哦");
			}
			return true;
		}

	}

	/**
	 * Alipay order string from the latest successful response; it starts empty and is read by the
	 * pay Runnable.
	 */
	String orderInfo = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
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
					showToast("支付成功");
					Intent intent = new Intent();
					// Result code 1 with an empty Intent tells the caller the payment succeeded
					// before this screen closes.
					DoorservicepayActivity.this.setResult(1, intent);
					finish();
				} else {
					// Any other status shows the failure toast and leaves the screen open so the
					// user can try again.
					showToast("支付失败");
				}
				break;
			}
			default:
				break;
			}
		};
	};

}
