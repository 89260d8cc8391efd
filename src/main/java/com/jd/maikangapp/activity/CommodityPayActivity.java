/*
 * Pays a goods order whose id, number and price come in the intent, so nothing is loaded first.
 * Confirm converts the price to the method's unit and calls get_CommodityPay. It then hands the
 * answer's data to Alipay on a separate thread or to WeChat through WXPayUtils. A paid Alipay
 * result comes back through mHandler, which opens CommodityPaysuccessActivity with the price and
 * closes this screen.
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
 * Payment screen for a goods order ("orderid", "orderno", "price"): paytype "1" pays through
 * WeChat, "0" through Alipay. A WeChat payment ends in WXPayEntryActivity (WeiX "5"), which closes
 * this screen through instance and opens CommodityPaysuccessActivity; a paid Alipay does the same
 * here.
 */
public class CommodityPayActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_weixin, rl_zfb, back_layout;
	private LinearLayout rl_confirm;
	private ImageView iv_weixincheck, iv_zfbcheck;
	private TextView title_name, tv_money, tv_pay, tv_ordernumber;
	private String paytype = "1";// 1微信0支付宝
	/**
	 * orderid, orderno and price are the intent extras; money is the amount actually sent, in fen
	 * or yuan.
	 */
	private String orderid, orderno, money, price;
	String orderInfo = "";
	/**
	 * Set after the views are built. WXPayEntryActivity uses it to close this screen after a
	 * WeChat payment.
	 */
	public static CommodityPayActivity instance = null;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commoditypay);
		initViews();
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so an older copy's destruction leaves a newer
		// screen's reference intact.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("支付订单");
		rl_confirm = (LinearLayout) findViewById(R.id.rl_confirm);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
		iv_weixincheck = (ImageView) findViewById(R.id.iv_weixincheck);
		iv_zfbcheck = (ImageView) findViewById(R.id.iv_zfbcheck);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
		Intent intent = getIntent();
		orderid = intent.getStringExtra("orderid");
		orderno = intent.getStringExtra("orderno");
		price = intent.getStringExtra("price");
		// The amounts and order number are shown exactly as they came in the intent.
		tv_money.setText("¥ " + price);
		tv_pay.setText("确认支付    " + price + "元");
		tv_ordernumber.setText("订单号：" + orderno);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		rl_confirm.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_zfb.setOnClickListener(this);
	}

	/**
	 * Nothing to load here; the order is complete from the intent.
	 */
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
			// For a price of "12.5", WeChat gets 12.5 × 100 = 1250 through DoubletostringUtils,
			// while Alipay gets "12.5" unchanged.
			if (paytype.equals("1")) {
				// WXPayEntryActivity reads WeiX "5" and price to know that goods were paid and for
				// how much.
				MaikangApplication.getInstance().WeiX = "5";// 微信支付商品
				MaikangApplication.getInstance().price = price;// 微信支付金额
				// WeChat gets the amount in fen.
				money = DoubletostringUtils.doubletostring(Double.parseDouble(price) * 100);
				confirm();
			} else {
				// Alipay gets the price string as is, in yuan.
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

	/**
	 * Asks the server for a payment order for the selected method, then starts that method's SDK
	 * with the returned data.
	 */
	class confirm implements ThreadWithProgressDialogTask {

		String json;

		@Override
		public boolean TaskMain() {
			// money is in fen for WeChat and in yuan for Alipay, depending on paytype.
			json = MaikangApplication.cRequest.get_CommodityPay(MaikangApplication.preferences.getString("token"),
					orderid, orderno, money, paytype);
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
					// Only code "200" carries payment data; any other code shows the server's
					// message.
					if (code.equals("200")) {
						String data = new JSONObject(json).optString("data");
						// orderinfo is read for both methods but only the Alipay thread uses it.
						orderInfo = new JSONObject(data).optString("orderinfo");
						if (paytype.equals("0")) {
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									PayTask alipay = new PayTask(CommodityPayActivity.this);
									// payV2 blocks until the Alipay flow ends, which is why it
									// runs on its own thread.
									Map<String, String> result = alipay.payV2(orderInfo, true);

									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									// The result goes to mHandler, which runs on the main thread
									// where the toast and new screen belong.
									mHandler.sendMessage(msg);
								}
							};

							Thread payThread = new Thread(payRunnable);
							payThread.start();
						} else if (paytype.equals("1")) {
							String appid = new JSONObject(data).optString("appid");
							String partnerid = new JSONObject(data).optString("partnerid");
							String packagevalue = new JSONObject(data).optString("package");
							String noncestr = new JSONObject(data).optString("noncestr");
							String timestamp = new JSONObject(data).optString("timestamp");
							String prepayid = new JSONObject(data).optString("prepayid");
							String sign = new JSONObject(data).optString("sign");
							api = WXAPIFactory.createWXAPI(CommodityPayActivity.this, appid);
							api.registerApp(appid);
							// Without WeChat installed, the method returns before a pay request is
							// built.
							if (!api.isWXAppInstalled()) {
								showToast("还没有安装微信哦^^");
								return true;
							}
							// The request is built from the server's own sign and sent to WeChat.
							new WXPayUtils.WXPayBuilder().setAppId(appid)
									.setPartnerId(partnerid)
									.setPrepayId(prepayid)
									.setPackageValue(packagevalue)
									.setNonceStr(noncestr)
									.setTimeStamp(timestamp).setSign(sign)
									.build().toWXPayNotSign(CommodityPayActivity.this, appid);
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

	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					Intent intent = new Intent(CommodityPayActivity.this, CommodityPaysuccessActivity.class);
					// The success screen gets the yuan price under "money", not the amount in fen.
					intent.putExtra("money", price);
					startActivity(intent);
					// This screen closes after the success screen starts; on failure it stays so
					// the user can try again.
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
