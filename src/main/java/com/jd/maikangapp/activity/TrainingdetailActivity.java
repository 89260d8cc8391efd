/*
 * Shows the detail screen for one training course. On creation it queues a task that fetches the
 * course, then shows the course's content image in an ImageView and also as an HTML page in a
 * WebView, sized to the screen width in dp. It also keeps the sign flag that decides what the
 * sign-up button does. The consult button queues a second task that fetches a phone number and
 * offers to call it, checking the call permission at runtime on API 23 and up. Both paths share
 * the item1 field and rebuild it before handing it to the queue.
 */
package com.jd.maikangapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.TrainBean;
import com.jd.maikangapp.dialog.CustomerDialog;
import com.jd.maikangapp.dialog.SorryDialog;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingdetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_name;
	private RelativeLayout back_layout, rl_right;
	private LinearLayout ll_confirm, ll_zixun, llayout_bottom;
	private WebView webView;
	private String end_time, id, json, phone;
	private TrainBean dBean;
	private ImageView iv_img;
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();
	AbTaskItem item1;
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * Stays false until detail data arrives, so tapping sign-up before then shows the
	 * missed-deadline dialog.
	 */
	private Boolean sign = false;
	/**
	 * Points at the live activity; set at the end of onCreate and cleared in onDestroy.
	 */
	public static TrainingdetailActivity instance = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_trainingdetail);
		initViews();
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still refers to this activity, so a newer instance that
		// already replaced it is left in place.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("培训课程");
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		rl_right.setVisibility(View.GONE);

		ll_zixun = (LinearLayout) findViewById(R.id.ll_zixun);
		ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
		llayout_bottom = (LinearLayout) findViewById(R.id.llayout_bottom);

		webView = (WebView) findViewById(R.id.webView);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// Any non-empty "type" extra hides the bottom bar that holds the sign-up and consult
		// buttons.
		if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
			llayout_bottom.setVisibility(View.GONE);
		}

		iv_img = (ImageView) findViewById(R.id.iv_img);
		// initEvents starts the network load, so the request is issued inside onCreate, before
		// instance is assigned.
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_zixun.setOnClickListener(this);
		ll_confirm.setOnClickListener(this);
		loadingData();
	}

	@Override
	protected void initActions() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.ll_confirm:
			// Uses the sign value from the last successful detail load and passes the close time,
			// price, number and workable values on to the sign-up screen.
			if (sign) {
				Intent intent = new Intent(this, TrainsignupActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("time", dBean.getClose_time());
				intent.putExtra("price", dBean.getPrice());
				intent.putExtra("number", dBean.getNumber());
				intent.putExtra("workable", dBean.getWorkable());
				startActivity(intent);
			} else {
				final SorryDialog dialog = new SorryDialog(TrainingdetailActivity.this);
				((TextView) dialog.findViewById(R.id.tv_tishi)).setText("您已错过了报名日期");
				dialog.setListener(new SorryDialog.UpdateListener() {

					@Override
					public void stop() {
						dialog.dismiss();
					}

					@Override
					public void cancle() {
						dialog.dismiss();
					}
				});

				dialog.show();

			}

			break;
		case R.id.ll_zixun:
			loadphone();
			break;

		default:
			break;
		}
	}

	private void loadingData() {
		// When offline, only a toast is shown and no task is queued.
		if (AbAppUtil.isNetworkAvailable(this)) {
			getRefreshData();
			mAbTaskQueue.execute(item1);
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	private void getRefreshData() {
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				// Sends the token stored in preferences with the course id from the intent; update
				// reads the dBean that this call stores.
				dBean = MaikangApplication.cRequest.get_TrainDETAIAL(MaikangApplication.preferences.getString("token"), id);

			}

			@Override
			public void update() {
				// A null bean or an empty toString result both count as no data.
				if (dBean == null || TextUtils.isEmpty(dBean.toString())) {
					showToast("亲，没有数据哦");
				} else {
					end_time = dBean.getEnd_time();
					sign = dBean.getSign();
					// The image URL is the content_img path with each backslash replaced by two
					// forward slashes, appended to a fixed prefix.
					ImageLoader.getInstance().displayImage(
							"http://203.0.113.10:4001/show/"
									+ dBean.getContent_img().replace("\\", "//"),
							iv_img, mOptions);
					String uri = "http://203.0.113.10:4001/show/"
							+ dBean.getContent_img().replace("\\", "//");
					// Converts the screen width to dp for the img width attribute, for example
					// 1080 px at density 2.75 gives 393.
					int w = px2dp(TrainingdetailActivity.this,getScreenWidth(TrainingdetailActivity.this));
					String data = "<html><body>"  
							+ "   <style type=\"text/css\">"
							+ "    body{"
							+ "     margin:0px;"
							+ "    }"
							+ "    </style>"
							+ "  <img id=\"img\" src=\"" + uri + "\" width=\""+w+"\""+ "/></body></html>"; 
					// The HTML is passed as a UTF-8 string instead of a URL, with the body margin
					// set to zero so the image fills the width.
					webView.loadData(data, "text/html", "utf-8");
				}
			}
		};
	}

	/**
	 * 获客服电话
	 */
	private void loadphone() {
		// Same flow as loadingData, but item1 is replaced by the phone task.
		if (AbAppUtil.isNetworkAvailable(this)) {
			getphone();
			mAbTaskQueue.execute(item1);
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	private void getphone() {
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				json = MaikangApplication.cRequest.get_PHONE();
			}

			@Override
			public void update() {
				try {
					// Only code "200" opens the dialog; an empty response or any other code does
					// nothing, and malformed JSON shows a toast.
					if (json != null && !json.equals("")) {
						JSONObject jsonObject = new JSONObject(json);
						if (jsonObject.optString("code").equals("200")) {

							// The "data" field is kept in phone so callPhone can use it later,
							// including after a permission prompt.
							phone = new JSONObject(json).optString("data");
							final CustomerDialog dialog = new CustomerDialog(TrainingdetailActivity.this);
							TextView tv_phone = ((TextView) dialog.findViewById(R.id.tv_phone));
							tv_phone.setText(phone);
							dialog.setListener(new CustomerDialog.UpdateListener() {

								@Override
								public void stop() {
									// The confirm button starts the call flow before closing the
									// dialog.
									applyWritePermission();
									dialog.dismiss();
								}

								@Override
								public void cancle() {
									dialog.dismiss();
								}
							});

							dialog.show();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("亲，没有数据哦");
				}
			}
		};
	}

	// 验证6.0拨打电话权限
	public void applyWritePermission() {
		String[] permissions = {"android.permission.CALL_PHONE"};// 定义权限
		// Below API 23 the permission is granted at install time, so the call is placed directly.
		if (Build.VERSION.SDK_INT>=23){
			// 验证是否许可权限
			int rest = ContextCompat.checkSelfPermission(this, permissions[0]);
			if (rest == PackageManager.PERMISSION_GRANTED){
				callPhone();
			}else {
				// Request code 100 is matched in onRequestPermissionsResult, which places the call
				// once permission is granted.
				requestPermissions(new String[]{Manifest.permission.CALL_PHONE},100);
			}
		}else {
			callPhone();
		}
	}

	private void callPhone(){
		Intent intent = new Intent();
		// 指定intent的action为拨打电话
		intent.setAction(Intent.ACTION_CALL);
		// 设置电话的拨打号码
		Uri uri = Uri.parse("tel:"+phone);
		intent.setData(uri);
		// 通知其他应用启动电话拨打页面
		// 启动activity
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Other request codes are ignored, and an empty result array is treated the same as a
		// denial.
		if (requestCode == 100){
			if (grantResults != null && grantResults.length>0){
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
					callPhone();
				}else {
					showToast("获取拨打电话权限失败，请手动开启");
				}
			}else {
				showToast("获取拨打电话权限失败，请手动开启");
			}
		}
	}

	/**
	 * 获取屏幕宽度
	 * @param context
	 * @return
     */
	public static int getScreenWidth(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width in physical pixels for the current orientation.
		return dm.widthPixels;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dp(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value instead of truncating, for
		// example 720 / 2.0 = 360.0 gives 360.
		return (int)(px/density + 0.5f);
	}
}
