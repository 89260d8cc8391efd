/*
 * Shows a consultation order for a doctor and pays it through WeChat or Alipay. On start it
 * fetches the order for the doctor id from the intent and keeps it in dBean and in the orderid,
 * orderNumber and price fields, and the confirm button does nothing until dBean is set. Confirming
 * sends the order and the chosen pay type to the server, whose reply carries either an Alipay
 * order string or WeChat pay parameters. The Alipay result comes back through mHandler, and on
 * success the user is connected to RongIM, taken into a private chat with the doctor, and the
 * activity closes.
 */
package com.jd.maikangapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.ConsultationPayinfoBean;
import com.jd.maikangapp.ry.message.WritesingleMessage;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.wxapi.WXPayUtils;
import com.jd.maikangapp.zhifubao.PayResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationpayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only by the same instance, so a newer activity
	 * keeps its reference when an older one is destroyed.
	 */
	public static ConsultationpayActivity instance = null;
	private RelativeLayout back_layout;
	private TextView title_name;
	private LinearLayout rl_confirm;
	private RelativeLayout rl_weixin;
	private RelativeLayout rl_zfb;
	private ImageView iv_zfbcheck, iv_weixincheck;
	private TextView tv_money, tv_ordernumber;

	private String orderid;
	private String orderNumber;
	private String money;
	private String price;
	/**
	 * Pay type sent to the server: "1" is WeChat (the default) and "0" is Alipay; onClick switches
	 * it along with the two check images.
	 */
	private String paytype = "1";
	private ConsultationPayinfoBean dBean;
	// 微信
	private IWXAPI api;
	private String doctorid;

	// 支付宝部分
	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the map returned by PayTask.payV2 on the pay thread started in the
				// confirm task.
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					showToast("支付成功");

					// 登录融云服务器
					RongIM.connect(MaikangApplication.preferences.getString("rytoken"), new RongIMClient.ConnectCallback() {

						@Override
						public void onTokenIncorrect() {
							showToast("聊天连接失败，请稍后联系医生");
							finish();
						}

						@Override
						public void onSuccess(String userid) {
							Log.d("LoginActivity", "--onSuccess" + userid);

							// Opens a private chat using the doctor's RongIM id and name from the
							// loaded order.
							RongIM.getInstance().startPrivateChat(ConsultationpayActivity.this, dBean.getRyid(),
									dBean.getDoctorname());

							RongIM.getInstance().setMessageAttachedUserInfo(true);
							// 治病记录

							WritesingleMessage info = WritesingleMessage.obtain(dBean.getRyid(), doctorid);
							// Sends a WritesingleMessage built from the doctor's RongIM id and
							// doctorid into that conversation; the send callbacks are empty, so
							// its outcome does not change what happens next.
							RongIM.getInstance().sendMessage(
									io.rong.imlib.model.Message.obtain(dBean.getRyid(),
											Conversation.ConversationType.PRIVATE, info),
									null, null, new IRongCallback.ISendMessageCallback() {
										@Override
										public void onAttached(io.rong.imlib.model.Message message) {

										}

										@Override
										public void onSuccess(io.rong.imlib.model.Message message) {

										}

										@Override
										public void onError(io.rong.imlib.model.Message message,
												RongIMClient.ErrorCode errorCode) {

										}
									});
							// The activity closes once payment succeeded, also when the connection
							// fails or the token is rejected.
							finish();
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorcode) {
							Log.d("LoginActivity", "--onError" + errorcode);
							showToast("聊天连接失败，请稍后联系医生");
							finish();
						}
					});

				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					showToast("支付失败");
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation);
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
		back_layout = (RelativeLayout) this.findViewById(R.id.back_layout);
		title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setText("咨询支付中心");
		rl_confirm = (LinearLayout) this.findViewById(R.id.rl_confirm);
		rl_weixin = (RelativeLayout) this.findViewById(R.id.rl_weixin);
		rl_zfb = (RelativeLayout) this.findViewById(R.id.rl_zfb);
		iv_weixincheck = (ImageView) this.findViewById(R.id.iv_weixincheck);
		iv_zfbcheck = (ImageView) this.findViewById(R.id.iv_zfbcheck);
		tv_money = (TextView) this.findViewById(R.id.tv_money);
		tv_ordernumber = (TextView) this.findViewById(R.id.tv_ordernumber);

		// Read before loadingData, because the order request sends doctorid.
		doctorid = this.getIntent().getStringExtra("doctorid");

		loadingData();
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
		// 微信支付
		case R.id.rl_weixin:
			paytype = "1";
			iv_weixincheck.setImageResource(R.drawable.btn_choose_pay);
			iv_zfbcheck.setImageResource(R.drawable.btn_choose_nopay);
			break;
		// 支付宝支付
		case R.id.rl_zfb:
			paytype = "0";
			iv_weixincheck.setImageResource(R.drawable.btn_choose_nopay);
			iv_zfbcheck.setImageResource(R.drawable.btn_choose_pay);
			break;
		// 头部返回
		case R.id.back_layout:
			finish();
			break;
		// 确定支付
		case R.id.rl_confirm:
			// 订单信息尚未加载成功
			if (dBean == null) {
				break;
			}

			// paytype 0 支付宝 1微信，微信的 money 是分
			if (paytype.equals("1")) {
				// 微信支付的-判断跳入那个页面
				MaikangApplication.getInstance();
				// Before the WeChat request, the pay marker and the doctor's chat id, name and
				// doctorid are stored in static fields of MaikangApplication; they stay set even
				// if the request later fails.
				MaikangApplication.WeiX = "4";

				MaikangApplication.getInstance();
				MaikangApplication.ryid = dBean.getRyid();
				MaikangApplication.getInstance();
				MaikangApplication.rydoctorname = dBean.getDoctorname();
				MaikangApplication.getInstance();
				MaikangApplication.doctorid = doctorid;
				// WeChat takes the amount in fen: a price of "12.5" parses to 12.5, times 100
				// gives 1250.0, and DoubletostringUtils.doubletostring turns that into the money
				// string that is sent.
				money = DoubletostringUtils.doubletostring(Double.parseDouble(price) * 100);
				confirm();
			} else if (paytype.equals("0")) {
				// Alipay gets the price string exactly as loaded from the order.
				money = price;
				confirm();
			}
			break;
		}
	}

	// 加载数据进度条
	private void loadingData() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new loaddata(), "亲，正在努力加载...");

		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	// 支付进度条
	private void confirm() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			// new confirm() here names the inner task class, not this method.
			tDialog.Run(this, new confirm(), "亲，正在努力加载...");

		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	// 支付
	class confirm implements ThreadWithProgressDialogTask {
		/**
		 * Filled by TaskMain with the raw server reply and read afterwards by OnTaskDone.
		 */
		String json;

		@Override
		public boolean TaskMain() {
			// Posts the order id, order number, amount and pay type with the saved login token;
			// TaskMain always returns true, so a failed request shows up only as a null or empty
			// json.
			json = MaikangApplication.cRequest.get_ConsultationPAY(MaikangApplication.preferences.getString("token"),
					orderid, orderNumber, money, paytype);
			return true;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				// 如果json！=null，说明网络正常.
				if (json != null && !json.equals("")) {
					// Each field is read by parsing json again. A response that is not valid JSON
					// ends in the catch block, which shows a toast.
					String message = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");
					if (code.equals("200")) {
						String data = new JSONObject(json).optString("data");
						if (paytype.equals("0")) {
							// 支付宝支付
							orderInfo = new JSONObject(data).optString("orderinfo");
							// orderInfo is an activity field so the runnable can read it; it is
							// assigned before the thread starts.
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(ConsultationpayActivity.this);
									// 调用支付接口，获取支付结果
									Map<String, String> result = alipay.payV2(orderInfo, true);

									// The result map is handed to mHandler under SDK_PAY_FLAG so
									// the outcome is handled on the handler's thread.
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							// 必须异步调用
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						} else if (paytype.equals("1")) {
							String appid = new JSONObject(data).optString("appid");
							String partnerid = new JSONObject(data).optString("partnerid");
							String Package = new JSONObject(data).optString("package");
							String noncestr = new JSONObject(data).optString("noncestr");
							String timestamp = new JSONObject(data).optString("timestamp");
							String prepayid = new JSONObject(data).optString("prepayid");
							String sign = new JSONObject(data).optString("sign");

							// The WeChat API is created and registered with the appid from this
							// reply; if WeChat is not installed, only a toast is shown and no
							// payment starts.
							api = WXAPIFactory.createWXAPI(ConsultationpayActivity.this, appid);
							api.registerApp(appid);
							if (!api.isWXAppInstalled()) {
								showToast("还没有安装微信哦^^");
							} else {
								WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
								builder.setAppId(appid).setPartnerId(partnerid).setPrepayId(prepayid)
										.setPackageValue(Package).setNonceStr(noncestr).setTimeStamp(timestamp)
										.setSign(sign).build().toWXPayNotSign(ConsultationpayActivity.this, appid);

							}

						}

					} else {
						// A code other than "200" shows the server's message and starts no
						// payment.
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

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}
	}

	/**
	 * Alipay order string from the pay reply, shared between OnTaskDone and the pay thread.
	 */
	String orderInfo = "";

	// 获取数据
	class loaddata implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			// Asks the server for this doctor's consultation order, using the saved login token.
			json = MaikangApplication.cRequest.get_ConsultationPAYINFO(MaikangApplication.preferences.getString("token"),
					doctorid);
			return true;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				// 如果json！=null，说明网络正常.
				if (json != null && !json.equals("")) {
					String message = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");
					if (code.equals("200")) {
						String data = new JSONObject(json).optString("data");
						// dBean is assigned before the check below, so it is non-null from here on
						// even if the check returns early.
						dBean = new Gson().fromJson(data, ConsultationPayinfoBean.class);

						if (null == dBean || "".equals(dBean.toString()) || TextUtils.isEmpty(dBean.toString()))
							return true;
						// These three values feed the pay request in confirm and the amount
						// calculation in onClick.
						orderid = dBean.getId();
						orderNumber = dBean.getOrderNumber();
						price = dBean.getPrice();

						tv_money.setText("¥ " + dBean.getPrice());
						tv_ordernumber.setText("示例公司订单号：" + dBean.getOrderNumber());

					} else {
						// A code other than "200" shows the server's message and leaves the order
						// fields unset.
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

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}
	}

}
