/*
 * Loads a home-visit consultation order for the doctor named by the "doctorid" extra, lets the
 * user pay it with WeChat or Alipay, and opens a chat with that doctor after a successful Alipay
 * payment. onCreate calls initViews, which starts the loaddata task; that task fills dBean,
 * orderid, orderNumber, price and the labels. Tapping confirm runs the confirm task, which sends
 * those values with money and paytype to the server and starts the payment SDK matching paytype
 * from the returned data. The Alipay result comes back through mHandler, which connects RongIM,
 * sends an InformationMessage to the doctor and closes this screen and the doctor detail screen.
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
import com.jd.maikangapp.bean.DoorConsultationpayBean;
import com.jd.maikangapp.ry.message.InformationMessage;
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

public class DoorConsultationpayActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout back_layout;
	private RelativeLayout rl_weixin,rl_zfb;
	private LinearLayout rl_confirm;
	private TextView title_name,tv_money,tv_ordernumber,tv_pay;
	private ImageView iv_weixincheck,iv_zfbcheck;

	/**
	 * paytype is "1" for WeChat and "0" for Alipay, with WeChat as the default; money is set just
	 * before each confirm request from price.
	 */
	private String orderid,orderNumber,price,paytype="1",money;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this activity, so a
	 * newer instance is not cleared.
	 */
	public static DoorConsultationpayActivity instance = null;
	private IWXAPI api;
	private String doctorid;
	private DoorConsultationpayBean dBean;

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Kept as a field because the anonymous payment Runnable reads it on its own thread.
	 */
	String orderInfo="";
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					// Only status "9000" reaches the chat step; the RongIM token comes from stored
					// preferences, and each failure callback shows a toast and closes the screen.
					RongIM.connect(MaikangApplication.preferences.getString("rytoken"), new RongIMClient.ConnectCallback() {

						@Override
						public void onTokenIncorrect() {
							showToast("聊天连接失败，请稍后联系医生");
							finish();
						}

						@Override
						public void onSuccess(String userid) {

							Log.d("LoginActivity", "--onSuccess" + userid);

							// dBean is non-null here because confirm only runs after loaddata has
							// filled it.
							RongIM.getInstance().startPrivateChat(DoorConsultationpayActivity.this, dBean.getRyid(), dBean.getDoctorName());
							RongIM.getInstance().setMessageAttachedUserInfo(true);
							InformationMessage informationMessage;
							informationMessage = InformationMessage.obtain(dBean.getRyid(), dBean.getId());
							// The send callbacks are empty, so a failed send is not reported and
							// the screen still closes.
							RongIM.getInstance().sendMessage(io.rong.imlib.model.Message.obtain(dBean.getRyid(), Conversation.ConversationType.PRIVATE, informationMessage), null, null, new IRongCallback.ISendMessageCallback() {
								@Override
								public void onAttached(io.rong.imlib.model.Message message) { }

								@Override
								public void onSuccess(io.rong.imlib.model.Message message) { }

								@Override
								public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) { }
							});

							// Closes this screen and the doctor detail screen if one is still
							// open, returning past both.
							finish();
							if(null != DoorexpertdetaialActivity.instance){
								DoorexpertdetaialActivity.instance.finish();
							}

						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							Log.d("LoginActivity", "--onError" + errorCode);
							showToast("聊天连接失败，请稍后联系医生");
							finish();
						}

					});

				} else {
					// Any other status, including a user cancel, lands here; the screen stays open
					// so the user can try again.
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
		setContentView(R.layout.activity_doorconsultationpay);
		initViews();
		instance = this;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("上门服务咨询服务中心");
		rl_confirm = (LinearLayout) findViewById(R.id.rl_confirm);

		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
		iv_weixincheck = (ImageView) findViewById(R.id.iv_weixincheck);
		iv_zfbcheck = (ImageView) findViewById(R.id.iv_zfbcheck);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		// Read before loadingData because both the load and the pay requests send doctorid.
		doctorid = getIntent().getStringExtra("doctorid");

		// Loading starts after all views are found, since the load result writes into tv_money,
		// tv_ordernumber and tv_pay.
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

		// The two rows act as a radio pair: each sets paytype and swaps the check images.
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
			// order info not loaded yet
			if (dBean == null || price == null) {
				break;
			}
			if (paytype.equals("1")) {
				// Unlike the Alipay branch, whose result handler reads dBean directly, the WeChat
				// branch copies the chat partner, doctor name and order id onto the application
				// instance before paying.
				MaikangApplication.getInstance().WeiX = "6";
				MaikangApplication.getInstance().ryid = dBean.getRyid();
				MaikangApplication.getInstance().rydoctorname = dBean.getDoctorName();
				MaikangApplication.getInstance().orderid = dBean.getId();
				// WeChat gets the price multiplied by 100, e.g. price "12.5" becomes 1250.0 before
				// DoubletostringUtils formats it; parseDouble throws on a non-numeric price.
				money = DoubletostringUtils.doubletostring(Double.parseDouble(price)*100);
				confirm();
			}else if (paytype.equals("0")) {
				// Alipay gets the price string unchanged.
				money = price;
				confirm();
			}

			break;

		default:
			break;
		}

	}

	private void loadingData() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			// TaskMain performs the request and stores the reply in json; OnTaskDone then parses
			// it and updates the views.
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(DoorConsultationpayActivity.this, new loaddata(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}

	}

	private void confirm() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(DoorConsultationpayActivity.this, new confirm(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}

	}

	/**
	 * Requests a payment order for the chosen paytype and hands the returned data to the matching
	 * payment SDK.
	 */
	class confirm implements ThreadWithProgressDialogTask {
		String json;

		public boolean OnTaskDismissed() {

			return false;
		}

		public boolean OnTaskDone() {
			try {
				// A null or empty reply only shows a toast; no payment starts.
				if (null != json && !json.equals("")) {
					// optString returns "" for a missing key, so a reply without "code" falls
					// through to the message toast.
					String message = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");

					if (code.equals("200")) {
						String data = new JSONObject(json).optString("data");

						if (paytype.equals("0")) {
							// orderinfo is passed to PayTask as is, and the result is posted to
							// mHandler with SDK_PAY_FLAG so it is handled on the main thread.
							orderInfo = new JSONObject(data).optString("orderinfo");

							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(DoorConsultationpayActivity.this);
									// 调用支付接口，获取支付结果
									Map<String, String> result = alipay.payV2(orderInfo, true);

									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							// 必须异步调用
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}else if (paytype.equals("1")) {


							String appid = new JSONObject(data).optString("appid");
							String partnerid = new JSONObject(data).optString("partnerid");
							String packagevalue = new JSONObject(data).optString("package");
							String noncestr = new JSONObject(data).optString("noncestr");
							String timestamp = new JSONObject(data).optString("timestamp");
							String prepayid = new JSONObject(data).optString("prepayid");
							String sign = new JSONObject(data).optString("sign");

							// The app id comes from the server reply; if WeChat is not installed,
							// only a toast is shown.
							api = WXAPIFactory.createWXAPI(DoorConsultationpayActivity.this, appid);
							api.registerApp(appid);
							if (!api.isWXAppInstalled())
							{
								showToast("还没有安装微信哦^^");
							} else {
								// Every field, the sign included, is taken from the server reply
								// and passed through without change.
								new WXPayUtils.WXPayBuilder().setAppId(appid)
										.setPartnerId(partnerid)
										.setPrepayId(prepayid)
										.setPackageValue(packagevalue)
										.setNonceStr(noncestr)
										.setTimeStamp(timestamp)
										.setSign(sign)
										.build().toWXPayNotSign(DoorConsultationpayActivity.this, appid);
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
				showToast("支付失败");
			}
			return true;
		}

		public boolean TaskMain() {
			// Sends the token with the order id and number from loaddata, plus money, paytype and
			// doctorid.
			json = MaikangApplication.cRequest.get_DoorConsultationPAY(
					MaikangApplication.preferences.getString("token")
					, orderid
					, orderNumber
					, money
					, paytype
					, doctorid);
			return true;
		}

	}

	/**
	 * Fetches the order for doctorid and copies its id, number and price into fields used later by
	 * confirm.
	 */
	class loaddata implements ThreadWithProgressDialogTask {
		String json;

		public boolean OnTaskDismissed() {

			return false;
		}

		public boolean OnTaskDone() {
			try {
				if (null != json && !json.equals("")) {
					String message = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");

					if (code.equals("200")) {
						String data = new JSONObject(json).optString("data");

						// Gson returns null for an empty data string; dBean then stays null and
						// the confirm button does nothing.
						dBean = new Gson().fromJson(data, DoorConsultationpayBean.class);
						// An empty toString returns early before the fields are copied, so price
						// stays null and confirm is ignored.
						if (dBean != null) {if (TextUtils.isEmpty(dBean.toString())) {return true;}//解决没有数据的时候 保存
							orderid = dBean.getId();
							orderNumber = dBean.getOrderNo();
							price = dBean.getPrice();
							tv_money.setText("¥ "+dBean.getPrice());
							tv_ordernumber.setText("示例公司订单号："+dBean.getOrderNo());
							tv_pay.setText("确认支付 "+dBean.getPrice()+"元");

						}

					} else if (code.equals("401")){
						showToast(message);
						finish();

					}else {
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

		public boolean TaskMain() {
			// Only the token and doctorid are sent; the order id and price come back in the reply.
			json = MaikangApplication.cRequest.get_DoorConsultationPAYINFO(MaikangApplication.preferences.getString("token")
					, doctorid);
			return true;
		}

	}

}
