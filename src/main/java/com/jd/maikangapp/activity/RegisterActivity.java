/*
 * Collects sign-up details, requests an SMS verification code and submits the registration. A
 * single task class, Register, serves both requests. onClick validates the inputs for the pressed
 * button, sets requestState to 1 for the code request or 2 for the registration, then calls
 * Register(), which checks the network and runs the task. TaskMain picks the request from
 * requestState and stores the reply in json. OnTaskDone reads the same requestState to decide
 * whether to start the resend countdown or close the screen.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.uitl.AbStrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout back_layout;
	private TextView title_name;
	private LinearLayout register_btn;
	private Button btn_code;

	private TextView tv_rule;
	private EditText edit_code;
	private EditText edit_password;
	private EditText edit_condirmpassword;
	private EditText edit_invitationcode;
	private EditText edit_username;
	private EditText edit_name;
	private TextView tv_login;
	private EditText edit_phone;
	private ImageView iv_agree;
	/**
	 * Created in onCreate before initViews, so it exists before any button can be clicked; it is
	 * started only after a successful code request.
	 */
	private TimeCount time;
	/**
	 * Agreement flag: "0" means not accepted and "1" means accepted. It starts unaccepted and
	 * flips on each tap of iv_agree.
	 */
	private String agree="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		initViews();

	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("注册");
		register_btn = (LinearLayout) findViewById(R.id.register_btn);
		btn_code = (Button) findViewById(R.id.btn_code);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		String text="我已认真阅读并同意《用户注册协议》";
		msp=new SpannableString(text);
		// Colors the first nine characters, the statement before the bracketed agreement title,
		// black; the bracketed title keeps the TextView's own color.
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_rule.setText(msp);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_code = (EditText) findViewById(R.id.edit_code);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_condirmpassword = (EditText) findViewById(R.id.edit_condirmpassword);
		edit_invitationcode = (EditText) findViewById(R.id.edit_invitationcode);
		edit_username = (EditText) findViewById(R.id.edit_username);
		tv_login = (TextView) findViewById(R.id.tv_login);
		iv_agree = (ImageView) findViewById(R.id.iv_agree);
		initEvents();

	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		iv_agree.setOnClickListener(this);
		tv_rule.setOnClickListener(this);

	}

	@Override
	protected void initActions() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_layout:
			finish();
			break;	
		case R.id.register_btn:
			// Checks run in a fixed order and stop at the first failure, so the user sees only
			// that one message. The agreement flag is tested before any field, and both password
			// fields are sent exactly as typed.
			if (agree.equals("0")) {
				showToast("请选择同意《用户注册协议》");
				break;
			}else if (TextUtils.isEmpty(edit_name.getText().toString().trim())) {
				showToast("请输入用户名");
				break;
			}
			else if (TextUtils.isEmpty(edit_username.getText().toString().trim())) {
				showToast("请输入真实姓名");
				break;
			} else if (TextUtils.isEmpty(edit_phone.getText().toString().trim())) {
				showToast("请输入手机号");
				break;
			} else if (!AbStrUtil.isMobileNo(edit_phone.getText()
					.toString())) {
				showToast("请输入正确的手机号");
				break;
			} else if (TextUtils.isEmpty(edit_code.getText().toString())) {
				showToast("请输入验证码");
				break;
			} else if (TextUtils.isEmpty(edit_password.getText().toString().trim())) {
				showToast("请输入密码");
				break;
			} else if (TextUtils.isEmpty(edit_condirmpassword.getText().toString().trim())) {
				showToast("请输入确认密码");
				break;
			} else {
				//发起请求
				requestState = 2;
				// requestState must already be 2 here, because the task reads it to choose the
				// registration request over the code request.
				Register();
			}
			break;
		case R.id.btn_code:
			if (TextUtils.isEmpty(edit_phone.getText().toString().trim())) {
				showToast("请输入手机号");
				break;
			} else if (!AbStrUtil.isMobileNo(edit_phone.getText().toString()
					.trim())) {
				showToast("请输入正确的手机号");
				break;
			} else {
				//发起请求
				requestState = 1;
				Register();
			}
			break;
		case R.id.tv_rule:
			Intent intent=new Intent(this, RegistrationAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_login:
			Intent intents=new Intent(this, LoginActivity.class);
			startActivity(intents);
			// Finishing after starting the login screen keeps this form out of the back stack.
			finish();
			break;
		case R.id.iv_agree:
			if (agree.equals("1")) {
				iv_agree.setImageResource(R.drawable.btn_no_agree);
				agree="0";
			}else {
				iv_agree.setImageResource(R.drawable.btn_agree);
				agree="1";
			}
			
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later onTick and onFinish calls from updating btn_code after the screen
		// is destroyed.
		time.cancel();
		super.onDestroy();
	}

	// 定时器
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_code.setText("重发");
			btn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_code.setClickable(false);
			// Shows whole seconds by integer division, so 45500 ms left shows "45秒". The button
			// stays unclickable until onFinish re-enables it with "重发".
			btn_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 1 selects the verification-code request and 2 the registration. The value persists between
	 * clicks, so the task always uses the last request chosen.
	 */
	private int requestState;

	private void Register() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new Register(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	} 

		//注册
	class Register implements ThreadWithProgressDialogTask {
		String json;
		@Override
		public boolean TaskMain() {
			if (requestState == 1) {
				// The EditText contents are read when the task runs, not when the button was
				// clicked.
				json = MaikangApplication.cRequest.post_CHECKCODE(edit_phone.getText().toString());
			} else if (requestState == 2) {
				json = MaikangApplication.cRequest.post_Register(edit_name.getText().toString(),edit_username.getText().toString(),edit_phone.getText().toString(),edit_code.getText().toString(),
						edit_password.getText().toString(),edit_condirmpassword.getText().toString(),edit_invitationcode.getText().toString());
			}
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
					// Code "201" counts as success for both requests. The code request starts the
					// 60-second countdown, while registration shows the server message and closes.
					// Any other code shows the server message and leaves the form as filled.
					if (code.equals("201")) {
						if (requestState == 1) {
							time.start();// 开始计时
							showToast("发送成功");
						}else if (requestState == 2) {
							showToast(message);
							finish();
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

	//圖文
	SpannableString msp = null;

}
