/*
 * Lets the user change their password: the old, new and confirmation fields must each be
 * non-blank, and then, if the network is up, all three are sent to the server through a put task
 * run by ThreadWithProgressDialog with a loading message. On a reply whose code is "201" the
 * server message is shown, the new password is stored in preferences and the screen closes. Any
 * other code, an empty reply or unparsable JSON only shows a toast. onCreate calls initViews,
 * which calls initEvents to wire the back and confirm views to onClick.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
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
 * 修改密码
 */
public class ModifypasswordActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;

	private LinearLayout ll_confirm;

	private EditText et_oldpassword, et_newpassword, et_confirmpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("修改密码");

		ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);

		et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
		et_confirmpassword = (EditText) findViewById(R.id.et_confirmpassword);

		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);

		ll_confirm.setOnClickListener(this);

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
			// Checks run in order and stop at the first blank field. Because of trim, a field
			// holding only spaces counts as blank, but the text later sent is read without
			// trimming.
			if (TextUtils.isEmpty(et_oldpassword.getText().toString().trim())) {
				showToast("请输入旧密码");
			} else if (TextUtils
					.isEmpty(et_newpassword.getText().toString().trim())) {
				showToast("请输入新密码");
			} else if (TextUtils.isEmpty(et_confirmpassword.getText().toString()
					.trim())) {
				showToast("请输入确认密码");
			} else {
				put();
			}
			break;
		default:
			break;
		}
	}

	// 网络请求put方法

	private void put() {
		// Without a network connection no task is created and only a toast is shown.
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new put(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * TaskMain keeps the raw server reply in json, and OnTaskDone then reads it. That field is the
	 * only state passed between the two methods.
	 */
	class put implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			// The token comes from preferences, and the three passwords are read from the fields
			// as they are when the task runs.
			json = MaikangApplication.cRequest.put_CHANGEPASSWORD(
					MaikangApplication.preferences.getString("token"),
					et_oldpassword.getText().toString(), et_newpassword
							.getText().toString(), et_confirmpassword.getText()
							.toString());
			return true;
		}

		public boolean OnTaskDismissed() {
			return false;
		}

		public boolean OnTaskDone() {
			// 处理后的结果
			try {

				// A null or empty reply is reported as no data and is never parsed.
				if (json != null && !json.equals("")) {

					String message = new JSONObject(json).optString("message");

					// Only code "201" counts as success. The server message is shown in both
					// branches, and the stored password is the untrimmed new-password text.
					if (new JSONObject(json).optString("code").equals("201")) {
						showToast(message);
						MaikangApplication.preferences.saveString("password",
								et_newpassword.getText().toString());
						finish();

					} else {
						showToast(message);
					}

				} else {
					showToast("亲，没有数据哦");

				}
			} catch (JSONException e) {
				// Malformed JSON falls back to the same no-data toast as an empty reply.
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}
			return true;
		}

	}
}
