/*
 * Lets a user reset a forgotten password by phone number, using two server calls: one requests a
 * verification code and one sets the new password. Button clicks validate the text fields, set
 * requestState to 1 or 2, and call confirm. When the network is available, confirm runs a Register
 * task behind a progress dialog. Register reads requestState to choose which request TaskMain
 * sends, and OnTaskDone reads it again to either start the 60-second TimeCount that locks the code
 * button or close the screen. requestState must therefore be set before confirm and stay unchanged
 * while the task runs.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */

public class ForgetpasswordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_layout;
    private TextView  title_name;
    private Button btn_code;
    private EditText edit_phone,edit_verificationcode,edit_newpassword,edit_confirmpassword;
    private LinearLayout register_btn;
    private TimeCount time ;
    /**
     * Shared by the click handler and the Register task; it stays 0 until a validated click sets
     * it, so confirm is never reached with 0.
     */
    private int requestState;//请求状态 1发送验证码 2忘记密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        // 60000 ms total with 1000 ms ticks gives about sixty onTick calls. It is built here so
        // onDestroy always has an instance to cancel.
        time = new TimeCount(60000, 1000);
        // initViews chains into initEvents, so the listeners are attached only after every view
        // has been found.
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout=findViewById(R.id.back_layout);
        title_name= findViewById(R.id.title_name);
        title_name.setText("找回密码");
        btn_code = (Button)findViewById( R.id.btn_code);
        edit_phone=findViewById(R.id.edit_phone);
        edit_verificationcode=findViewById(R.id.edit_verificationcode);
        edit_newpassword=findViewById(R.id.edit_newpassword);
        edit_confirmpassword=findViewById(R.id.edit_confirmpassword);
        register_btn=(LinearLayout)findViewById(R.id.register_btn);
        initEvents();

    }


    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        register_btn.setOnClickListener(this);
    }

    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.btn_code://发送验证码
                // The checks run in order, and only the first failing one shows a toast; nothing
                // is sent until the phone is non-empty and passes the mobile-number check.
                if (TextUtils.isEmpty(edit_phone.getText().toString().trim())){
                    showToast("请输入手机号");
                }else if (!AbStrUtil.isMobileNo(edit_phone.getText().toString().trim())){

                    showToast("请输入正确的手机号");
                }else {
                    requestState=1;
                    confirm();
                }
                break;
            // Each of the five fields is checked in turn, and the first empty one stops the submit
            // with its own toast.
            case R.id.register_btn:
                if (TextUtils.isEmpty(edit_phone.getText().toString().trim())){
                    showToast("请输入手机号");
                }else if (!AbStrUtil.isMobileNo(edit_phone.getText().toString())){
                    showToast("请输入正确的手机号");
                }else if (TextUtils.isEmpty(edit_verificationcode.getText().toString().trim())){
                    showToast("请输入验证码");
                }
                else if (TextUtils.isEmpty(edit_newpassword.getText().toString().trim())){
                    showToast("请输入新密码");
                }
                else if (TextUtils.isEmpty(edit_confirmpassword.getText().toString().trim())){
                    showToast("请输入确认密码");
                }else {
                    requestState=2;
                    confirm();
                }
        }
    }


    private void confirm() {
        if(AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new Register(),"亲，正在努力加载...");
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }

    class Register implements ThreadWithProgressDialogTask {

        String json;
        @Override
        public boolean TaskMain() {
            // TaskMain runs off the UI thread; the branch is picked from requestState, which was
            // set just before confirm.
            if (requestState==1){
                json = MaikangApplication.cRequest.post_CHECKCODE(edit_phone.getText().toString());
            }else if (requestState==2){
                json = MaikangApplication.cRequest.put_PASSWORD(edit_phone.getText().toString(),edit_verificationcode.getText().toString(),edit_newpassword.getText().toString(),edit_confirmpassword.getText().toString());
            }

            // The task always reports completion; whether the server accepted the request is
            // decided only in OnTaskDone from the JSON.
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json!=null&&!json.equals("")){
                    String message=new JSONObject(json).optString("message");
                    // "201" counts as success for both requests. Any other code, for example
                    // "400", shows the server's message field instead.
                    if (new JSONObject(json).optString("code").equals("201")){
                        if (requestState==1){
                            // Starting the countdown makes onTick disable btn_code, which blocks
                            // repeated code requests for the next minute.
                            time.start();
                            showToast("发送成功");
                        }else if (requestState==2){
                            showToast(message);
                            finish();
                        }
                    }else {

                        showToast(message);
                    }

                }else {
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
    protected void onDestroy() {
        // Cancelling stops pending ticks that would otherwise keep updating btn_code after the
        // activity is gone.
        time.cancel();
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            btn_code.setText("重发");
            btn_code.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            btn_code.setClickable(false);
            // Integer division truncates; for example, 45300 ms left gives 45300/1000 = 45, shown
            // as "45秒".
            btn_code.setText(millisUntilFinished /1000 +"秒");
        }
    }

}
