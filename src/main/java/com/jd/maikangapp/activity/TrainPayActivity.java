/*
 * Shows the order price and number passed in the starting intent and lets the user choose WeChat
 * (paytype "1", the default) or Alipay ("0"). On confirm it asks the server for payment parameters
 * through get_TrainPay: the confirm task's TaskMain stores the raw response in json, and
 * OnTaskDone parses it. OnTaskDone then either runs the Alipay SDK on a worker thread whose result
 * comes back through mHandler, or hands the signed parameters to the WeChat builder. WeChat
 * success is learned instead from a local broadcast caught by mMessageReceiver. Both success paths
 * show a SuccessDialog whose close or back key finishes this screen and the earlier training
 * screens through their static instance fields.
 */
package com.jd.maikangapp.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.dialog.SuccessDialog;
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

public class TrainPayActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_weixin, rl_zfb, back_layout;
	private LinearLayout rl_confirm;
	private ImageView iv_weixincheck, iv_zfbcheck;
	private TextView tv_money, tv_pay, tv_ordernumber;
	/**
	 * Selected channel: "1" is WeChat and "0" is Alipay; onClick changes it and OnTaskDone
	 * branches on it, so any other value would send the request but start neither payment.
	 */
	private String paytype = "1";
	/**
	 * money is the amount sent to the server; onClick sets it just before confirm(), in different
	 * units for each channel.
	 */
	private String orderid, orderno, money, price;
	/**
	 * OnTaskDone fills this from data.orderinfo, and the Alipay worker thread reads it later.
	 */
	String orderInfo = "";
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy; other screens
	 * are finished through handles of the same kind.
	 */
	public static TrainPayActivity instance = null;
	private SuccessDialog dialog;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commoditypay);
		initViews();
		instance = this;
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		rl_confirm = (LinearLayout) findViewById(R.id.rl_confirm);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
		iv_weixincheck = (ImageView) findViewById(R.id.iv_weixincheck);
		iv_zfbcheck = (ImageView) findViewById(R.id.iv_zfbcheck);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
		Intent intent = getIntent();
		// All three extras are read here; price must be a decimal string because the WeChat branch
		// of onClick parses it.
		orderid = intent.getStringExtra("orderid");
		orderno = intent.getStringExtra("orderno");
		price = intent.getStringExtra("price");
		tv_money.setText("¥ " + price);
		tv_pay.setText("确认支付    " + price + "元");
		tv_ordernumber.setText("示例公司订单号：" + orderno);
		//创建接收微信成功支付的广播接收器
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		// Registered here and removed in onDestroy, so the WeChat success broadcast only reaches
		// this screen while it exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jd.maikangapp.sign");
		lbm.registerReceiver(mMessageReceiver, filter);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		rl_confirm.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_zfb.setOnClickListener(this);
	}

	@Override
	protected void initActions() {

	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		// Clears the static handle only if it still points here, so destroying an older instance
		// cannot wipe out a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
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
			this.finish();
			break;
		case R.id.rl_confirm:
			// WeChat gets the price multiplied by 100, so a price of "12.5" becomes 1250.0 before
			// formatting; Alipay gets the price string unchanged.
			if (paytype.equals("1")) {
				MaikangApplication.getInstance().WeiX = "9";// 微信支付代发培训
				MaikangApplication.getInstance().price = price;// 微信支付金额
				money = DoubletostringUtils
						.doubletostring(Double.parseDouble(price) * 100);
				confirm();
			} else {
				money = String.valueOf(price);
				confirm();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * When offline this only shows a toast and sends nothing; otherwise the request runs inside
	 * ThreadWithProgressDialog with a loading message.
	 */
	private void confirm() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new confirm(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * TaskMain only fetches and keeps the response; OnTaskDone must run after it because it reads
	 * json.
	 */
	class confirm implements ThreadWithProgressDialogTask {

		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.get_TrainPay(MaikangApplication
					.getInstance().preferences.getString("token"), orderid,
					orderno, money, paytype);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				// A null or empty response and an unparsable one both end in the same no-data
				// toast; a code other than "200" shows the server message instead.
				if (json != null && !json.equals("")) {
					String message = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");
					if (code.equals("200")) {
						// data is itself a JSON object string and is parsed again for each channel
						// field.
						String data = new JSONObject(json).optString("data");
						orderInfo = new JSONObject(data)
								.optString("orderinfo");
						if (paytype.equals("0")) {
							// payV2 blocks until the Alipay flow ends, so it runs on its own
							// thread and the result map is posted to mHandler under SDK_PAY_FLAG.
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									PayTask alipay = new PayTask(
											TrainPayActivity.this);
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
							// The WeChat fields go from data to WXPayUtils as they are; this code
							// computes no signature of its own.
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
							api = WXAPIFactory.createWXAPI(TrainPayActivity.this,
									appid);
							//注册appid
							api.registerApp(appid);
							// 检查微信是否安装
							if (!api.isWXAppInstalled()) {
								// Returns true here, as on every other path, and skips the payment
								// call.
								showToast("还没有安装微信哦^^");
								return true;
							}
							// 调用微信支付
							new WXPayUtils.WXPayBuilder().setAppId(appid)
									.setPartnerId(partnerid)
									.setPrepayId(prepayid)
									.setPackageValue(packagevalue)
									.setNonceStr(noncestr)
									.setTimeStamp(timestamp).setSign(sign)
									.build().toWXPayNotSign(
											TrainPayActivity.this, appid);
						}
					} else {
						showToast(message);
					}
				} else {
					showToast("亲，没有数据哦");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Created with no looper argument while the activity is constructed on the main thread, so
	 * handleMessage runs there and can show dialogs and toasts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Any status other than "9000" counts as failure. On success, the dialog's
					// cancle callback finishes TrainsignupActivity, TrainingActivity,
					// TrainingdetailActivity and this screen; the two middle ones only if their
					// handle is set.
					dialog = new SuccessDialog(TrainPayActivity.this);
					dialog.setOnKeyListener(keylistener);
					dialog.setListener(new SuccessDialog.UpdateListener() {

						@Override
						public void cancle() {
							//支付成功把前面的activity全部finish
							TrainsignupActivity.instance.finish();
							if (TrainingActivity.instance != null) TrainingActivity.instance.finish();
							if (TrainingdetailActivity.instance != null) TrainingdetailActivity.instance.finish();
							TrainPayActivity.this.finish();
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					showToast("支付失败");
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * A first back press (repeat count 0) on the success dialog acts like its cancle callback. The
	 * method returns false for that press and true for every other key, which consumes those keys
	 * so the dialog stays open.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean flag = true;
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				dialog.dismiss();
				TrainsignupActivity.instance.finish();
				if (TrainingActivity.instance != null) TrainingActivity.instance.finish();
				if (TrainingdetailActivity.instance != null) TrainingdetailActivity.instance.finish();
				TrainPayActivity.this.finish();
				flag = false;
			}
			return flag;
		};
	};
	// 广播接收器
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the same success dialog as the Alipay path, but only while this screen isn't
			// finishing, since the broadcast can arrive as it closes.
			if (intent.getAction().equals("com.jd.maikangapp.sign")) {
				dialog = new SuccessDialog(TrainPayActivity.this);
				dialog.setOnKeyListener(keylistener);
				dialog.setListener(new SuccessDialog.UpdateListener() {

					@Override
					public void cancle() {
						dialog.dismiss();
						//支付成功把前面的activity全部finish
						TrainsignupActivity.instance.finish();
						if (TrainingActivity.instance != null) TrainingActivity.instance.finish();
						if (TrainingdetailActivity.instance != null) TrainingdetailActivity.instance.finish();
						TrainPayActivity.this.finish();
					}
				});
				if (!TrainPayActivity.this.isFinishing()) {
					dialog.show();
				}
			}
		}
	};

}
