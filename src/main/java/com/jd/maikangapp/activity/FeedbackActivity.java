/*
 * Collects feedback text and a contact, checks that both are non-blank, and sends them with a
 * progress-dialog task. On a "201" reply it swaps the form for a success panel. That panel counts
 * down ten seconds and then closes the screen. The TimeCount is made in onCreate, started only
 * after success, and cancelled in onDestroy. A result code of 666 resubmits the form.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout back_layout;
	private TextView title_name,tv_time;
	private LinearLayout ll_submit,ll_feedback,ll_seccess;
	private EditText et_contact,feed_back_content;
	/**
	 * Counts down 10 seconds in 1-second ticks, showing the seconds left and closing the screen at
	 * the end.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Created before the views so onDestroy always has a timer to cancel, even if it never
		// started.
		time = new TimeCount(10000, 1000);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("意见反馈");
		ll_submit = (LinearLayout)findViewById(R.id.ll_submit);
		et_contact = (EditText)findViewById(R.id.et_contact);
		feed_back_content = (EditText)findViewById(R.id.feed_back_content);
		ll_feedback = (LinearLayout)findViewById(R.id.ll_feedback);
		ll_seccess = (LinearLayout)findViewById(R.id.ll_seccess);
		tv_time =  (TextView)findViewById(R.id.tv_time);
		// initActions is empty, so nothing loads when the screen opens.
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_submit.setOnClickListener(this);
	}

	@Override
	protected void initActions() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:// 统一标题返回键
			finish();
			break;
		case R.id.ll_submit:// 发送
			// Trimming makes whitespace-only input count as empty. Content is checked first, so
			// with both fields empty only the content prompt appears.
			if(TextUtils.isEmpty(feed_back_content.getText().toString().trim())){
				showToast("请输入反馈意见");
			}else if(TextUtils.isEmpty(et_contact.getText().toString().trim())){
				showToast("请输入联系方式");
			}else {
				put();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * `new put()` refers to the inner task class, which runs behind a progress dialog only when
	 * the network is available.
	 */
	private void put() {
		if (AbAppUtil.isNetworkAvailable(FeedbackActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(FeedbackActivity.this,
					new put(), "亲，正在努力加载...");

		} else {
			showToast("亲，请检查您的网络设置");
		}
	}
	class put implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			// Sends the text as typed, untrimmed, although the check above used trimmed values.
			json = MaikangApplication.cRequest.put_FEEDBACK(
					MaikangApplication.preferences.getString("token"),
					feed_back_content.getText().toString(),
					et_contact.getText().toString());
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
					// Only "201" counts as success. Any other code shows the server's message and
					// keeps the form.
					if (new JSONObject(json).optString("code").equals("201")) {
						ll_feedback.setVisibility(View.GONE);
						ll_seccess.setVisibility(View.VISIBLE);
						// Starting the timer updates tv_time each second and finishes the activity
						// after ten seconds.
						time.start();
					} else {
						showToast(message);
					}
				} else {
					showToast("亲，没有数据哦");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that cannot be parsed shows the same toast as an empty reply.
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 9999 ms left shows "9".
			tv_time.setText(millisUntilFinished / 1000 + "");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Result code 666 resubmits the current field contents. The request code is not checked.
		if (resultCode == 666) {
			put();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onFinish from calling finish after the activity is already being
		// destroyed.
		time.cancel();
		super.onDestroy();
	}
	
}
