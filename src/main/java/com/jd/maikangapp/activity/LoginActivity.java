/*
 * Drives a login screen with two modes: phone number plus SMS code, and account plus password.
 * Clicks either switch the mode or set a requestState code, and then loadData runs a LoadLogin
 * task through ThreadWithProgressDialog. In that task, TaskMain posts the matching request and
 * OnTaskDone parses the JSON reply. A "201" reply either starts the resend countdown or saves the
 * tokens and credentials to preferences and connects to RongIM with rytoken. A successful
 * connection opens MainActivity and closes this screen. requestState, membername and memberimg are
 * shared by the click handlers, the task and the connect callback.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.jd.maikangapp.uitl.AbStrUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private EditText edit_login_account, edit_login_password,edit_phone,edit_code;
	private TextView tv_forgertpassword, tv_register;
	private LinearLayout login_layout, ll_tab1, ll_tab2,ll_denglu,ll_phonelogin;
	/**
	 * Login mode: "1" is phone plus code and "2" is account plus password. It starts at "1", so
	 * judgeInputContent checks the phone fields until ll_tab2 is clicked.
	 */
	private String type = "1";
	/**
	 * Set just before loadData and read again in TaskMain and OnTaskDone, it picks both the
	 * request and how its reply is handled: 1 sends an SMS code, 4 is phone login and 5 is
	 * password login.
	 */
	private int requestState;
	private TimeCount time;
	private Button btn_code;
	private String membername, memberimg;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The countdown runs 60000 ms in 1000 ms steps and shows the whole seconds left on
		// btn_code.
		time = new TimeCount(60 * 1000, 1000);
		initViews();

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer from updating btn_code after the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		
		tv_forgertpassword = (TextView) findViewById(R.id.tv_forgertpassword);
		login_layout = (LinearLayout) findViewById(R.id.login_layout);
		tv_register = (TextView) findViewById(R.id.tv_register);
		edit_login_account = (EditText) findViewById(R.id.edit_login_account);
		edit_login_password = (EditText) findViewById(R.id.edit_login_password);
		edit_phone=(EditText)findViewById(R.id.edit_phone);
		edit_code=(EditText)findViewById(R.id.edit_code);
		// Pre-fills the fields with values saved by an earlier successful login in OnTaskDone.
		edit_login_account.setText(MaikangApplication.preferences.getString("username"));
		edit_login_password.setText(MaikangApplication.preferences.getString("password"));
		edit_phone.setText(MaikangApplication.preferences.getString("phone"));
		

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("登录");

		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		ll_denglu=(LinearLayout)findViewById(R.id.ll_denglu);
		ll_phonelogin=(LinearLayout)findViewById(R.id.ll_phonelogin);
		btn_code=(Button)findViewById(R.id.btn_code);
		// Listeners are attached only after every view is looked up, because initEvents uses those
		// fields.
		initEvents();

	}

	@Override
	protected void initEvents() {
		tv_forgertpassword.setOnClickListener(this);
		login_layout.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		back_layout.setOnClickListener(this);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		btn_code.setOnClickListener(this);

	}

	@Override
	protected void initActions() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forgertpassword:
			Intent intent = new Intent(LoginActivity.this,ForgetpasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_register:
			Intent intent1 = new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(intent1);
			break;
		case R.id.back_layout:
			finish();
			break;
		case R.id.login_layout:
			judgeInputContent();
			break;
		case R.id.ll_tab1:
			type = "1";
			setTitleBg(type);
			break;
		case R.id.ll_tab2:
			type = "2";
			setTitleBg(type);
			break;
		case R.id.btn_code:
			// Sending a code needs a non-blank phone number that passes AbStrUtil.isMobileNo. Only
			// then is requestState 1 set and the request started.
			if (TextUtils.isEmpty(edit_phone.getText().toString().trim())) {
				showToast("请输入手机号");

			}else if(!AbStrUtil.isMobileNo(edit_phone.getText().toString()))	{
				showToast("请输入正确的手机号");
			}else{
				requestState = 1;
				loadData();
			}
			
			break;

		default:
			break;
		}

	}

	private void judgeInputContent() {
		
		// Each failed check shows a toast and returns before requestState is set, so no request is
		// sent. For example, in mode "1" with a phone number but a blank code, it stops at the
		// code check.
		if (type.equals("1")) {
			if (TextUtils.isEmpty(edit_phone.getText().toString().trim())) {
				showToast("请输入手机号");
				return;
			}
			if (TextUtils.isEmpty(edit_code.getText().toString().trim())) {
				showToast("请输入验证码");
				return;
			}
			requestState=4;
		} else if (type.equals("2")) {
			if (TextUtils.isEmpty(edit_login_account.getText().toString()
					.trim())) {
				showToast("请输入登录账号");
				return;
			}
			if (TextUtils.isEmpty(edit_login_password.getText().toString()
					.trim())) {
				showToast("请输入密码");
				return;
			}
			requestState=5;
		}
		loadData();
		
	}

	
	private void loadData() {
		// With no network, no task starts and the screen only shows a toast.
		if (AbAppUtil.isNetworkAvailable(LoginActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(LoginActivity.this, new LoadLogin(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	
	/**
	 * While counting down it disables btn_code and shows the seconds left; for example, 42500 ms
	 * left shows "42秒". onFinish relabels the button and enables it again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			btn_code.setText("重发");
			btn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_code.setClickable(false);
			btn_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	private void setTitleBg(String type) {

		// Swaps the two tab backgrounds so the selected tab gets btn_tab1, and shows only that
		// mode's input group.
		if (type.equals("1")) {
			ll_tab1.setBackgroundResource(R.drawable.btn_tab1);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab2);
			ll_phonelogin.setVisibility(View.VISIBLE);
			ll_denglu.setVisibility(View.GONE);
		} else if (type.equals("2")) {
			ll_tab1.setBackgroundResource(R.drawable.btn_tab2);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab1);
			ll_phonelogin.setVisibility(View.GONE);
			ll_denglu.setVisibility(View.VISIBLE);
			
		}
		
	}
	//连接融云
		private void connect(String token) {
			
			 // Connects only when the current process name equals the package name; in any other
			 // process this method does nothing.
			 if (getApplicationInfo().packageName.equals(MaikangApplication.getCurProcessName(getApplicationContext()))) {

		            /**
		             * 建立与服务器的连接
		             */
		            RongIM.connect(token, new RongIMClient.ConnectCallback() {

		                /**
		                 * Token 错误
		                 */
		                @Override
		                public void onTokenIncorrect() {
		                	Log.d("LoginActivity", "--ssssssssssssss");
		                	showToast("登录失败，请重试");
		                }

		                /**
		                 * 连接融云成功
		                 * @param userid 当前用户 id
		                 */
		                @Override
		                public void onSuccess(String userid) {

		                	// Builds the current user's profile from membername and memberimg,
		                	// which OnTaskDone sets just before calling connect. Backslashes in
		                	// the image path become "//" before the path is appended to the image
		                	// URL.
		                	RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid,membername, Uri.parse("http://203.0.113.10:4001/show/"+memberimg.replace("\\", "//"))));
                          
		                	
		                	RongIM.getInstance().setMessageAttachedUserInfo(true);
		                	// This is the only way to reach MainActivity from here. A token error
		                	// or connection error leaves the user on this screen with a toast.
		                	startActivity(new Intent(LoginActivity.this, MainActivity.class));
		                	finish();
		                }

		                /**
		                 * 连接融云失败
		                 * @param errorCode 错误码
		                 */
		                @Override
		                public void onError(RongIMClient.ErrorCode errorCode) {
		                	Log.d("LoginActivity", "--onError" + errorCode);
		                	showToast("连接失败，请重试");
		                }
		            });
		        }
			
		}

	/**
	 * TaskMain sends the request chosen by requestState and keeps the raw reply in json;
	 * OnTaskDone then reads that reply.
	 */
	class LoadLogin implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			// If requestState matches none of these branches, json stays null and OnTaskDone
			// reports no data.
			if (requestState==1) {
				json = MaikangApplication.cRequest
						.post_CHECKCODE(edit_phone.getText().toString());
				
			}else if(requestState==4){
				json = MaikangApplication.cRequest
						.post_PHONELOGIN(edit_phone.getText().toString(),edit_code.getText().toString());
				
			}else if(requestState==5){
				json = MaikangApplication.cRequest
						.postLOGIN(edit_login_account.getText().toString(),edit_login_password.getText().toString());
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
				// A null or empty reply shows the no-data toast.
				if (json != null && !json.equals("")) {
					
					String msg = new JSONObject(json).optString("message");
					
					// Only code "201" counts as success; any other code shows the server's message
					// field.
					if (new JSONObject(json).optString("code").equals("201")) {
						if (requestState==1) {
							time.start();
							showToast("发送成功");
							
						}else if(requestState==4){
							// "data" holds a nested JSON object. optString returns "" for any
							// missing key, so absent fields become empty strings rather than
							// errors.
							String data=new JSONObject(json).optString("data");
							String token = new JSONObject(data).optString("token");
							String rytoken = new JSONObject(data).optString("rytoken");
							membername = new JSONObject(data).optString("membername");
							memberimg = new JSONObject(data).optString("memberimg");
							// Phone login saves the phone number, while password login saves the
							// account and password. These are the values initViews pre-fills next
							// time.
							MaikangApplication.preferences.saveString("phone",edit_phone.getText().toString());
							MaikangApplication.preferences.saveString("token",token);
							MaikangApplication.preferences.saveString("rytoken",rytoken);							
							connect(rytoken);
							
						}else if(requestState==5){
							
							String data=new JSONObject(json).optString("data");
							String token = new JSONObject(data).optString("token");
							String rytoken = new JSONObject(data).optString("rytoken");
							membername = new JSONObject(data).optString("membername");
							memberimg = new JSONObject(data).optString("memberimg");
							MaikangApplication.preferences.saveString("token",token);
							MaikangApplication.preferences.saveString("username",edit_login_account.getText().toString());
							MaikangApplication.preferences.saveString("password",edit_login_password.getText().toString());
							MaikangApplication.preferences.saveString("rytoken",rytoken);
							connect(rytoken);
						}
						
					} else {
						showToast(msg);
					}
				} else {
					showToast("亲，没有数据哦");

				}
			} catch (JSONException e) {
				// A malformed reply or data field ends up here and shows the same toast as an
				// empty reply.
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}

			return true;
		}

	}
}
