/*
 * Shows the invite-for-points page in a WebView. Startup sets the title and the viewport settings,
 * then asks the server for the page using the stored token. A reply with code 200 supplies, in
 * data, the address the WebView loads, and other replies give toasts. Results from screens started
 * from here are also handled: code 666 runs the request again and 665 closes this screen.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("邀请获积分");
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		// Wide viewport plus overview mode lets the page use its own viewport width and open
		// zoomed out to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		loadData();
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
		default:
			break;
		}

	}

	private void loadData() {
		// With no network only a toast is shown and the WebView stays blank.
		if (AbAppUtil.isNetworkAvailable(InvitationActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(InvitationActivity.this, new Loadphone(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	class Loadphone implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			// The reply is kept in json for OnTaskDone to read.
			json = MaikangApplication.cRequest.get_Invitation(MaikangApplication.preferences.getString("token"));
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
					if (new JSONObject(json).optString("code").equals("200")) {
						String data = new JSONObject(json).optString("data");
						// The data value itself is the page address, handed to loadUrl as it is.
						webView.loadUrl(data);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these two result codes act here, and the request code is not checked; any other
		// result only reaches the superclass call.
		if (resultCode == 666) {
			loadData();
		}else if (resultCode == 665) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
