/*
 * Settings screen that sends each row tap to another screen or action, and shows the cache size, a
 * customer hotline number and a sign-out row. On creation it binds the views and then queues two
 * network tasks through the shared AbTaskQueue. One task fills phone and tv_phone from the hotline
 * response. The other reads the personal-information response to show or hide the sign-out row.
 * Cache clearing shows a spinner and delays the delete by 1500 ms through cacheHandler, and update
 * checks and phone calls first pass a runtime permission check that resumes in
 * onRequestPermissionsResult.
 */
package com.jd.maikangapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.dialog.ProgressAlertDialog;
import com.jd.maikangapp.dialog.QuitDialog;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.uitl.DataCleanManager;
import com.jd.maikangapp.uitl.SoftUpdate;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_layout;
    private TextView title_name;
    private RelativeLayout rl_personaldata, rl_changepassword, rl_address, rl_clean, rl_feedback, rl_agreement, rl_update, rl_customerservice;
    private TextView tv_phone, tv_hc, tv_versionname;
    private LinearLayout ll_signout;
    /**
     * Raw personal-information response, stored by the task built in LoadLogin and parsed by that
     * same task's update().
     */
    private String ajson;
    /**
     * Raw hotline response, stored by the task built in getRefreshData and parsed by its update().
     */
    private String json;
    /**
     * Hotline number taken from the response's "data" field, shown in tv_phone and dialed by
     * callPhone.
     */
    private String phone;
    /**
     * Spinner created in clearApp; cacheHandler dismisses it, so the handler depends on clearApp
     * having assigned it first.
     */
    private ProgressAlertDialog dialog;
    private AbTaskQueue mAbTaskQueue = null;
    /**
     * Holds whichever task LoadLogin or getRefreshData built most recently; each builder replaces
     * it just before it is executed.
     */
    AbTaskItem item1;
    /**
     * Latest cache-size text from DataCleanManager; onClick compares it with "0K" to decide
     * whether there is anything to clear.
     */
    private String dataS = "";

    @SuppressLint("HandlerLeak")
    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DataCleanManager.clearAllCache(SetupActivity.this);
                    // The toast is built before getDataSise runs, so it reports the size that was
                    // just removed, not the new size.
                    showToast("已清除缓存" + dataS);
                    getDataSise();
                    dialog.dismiss();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is fetched before initViews because loadphone and loadData execute tasks on
        // it.
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_setup);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("设置");
        rl_personaldata = (RelativeLayout) findViewById(R.id.rl_personaldata);
        rl_changepassword = (RelativeLayout) findViewById(R.id.rl_changepassword);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_clean = (RelativeLayout) findViewById(R.id.rl_clean);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_agreement = (RelativeLayout) findViewById(R.id.rl_agreement);
        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        rl_customerservice = (RelativeLayout) findViewById(R.id.rl_customerservice);
        ll_signout = (LinearLayout) findViewById(R.id.ll_signout);
        tv_hc = (TextView) findViewById(R.id.tv_hc);
        tv_versionname = (TextView) findViewById(R.id.tv_versionname);
        // The version label is fixed text set here.
        tv_versionname.setText("当前版本：1.0.11");
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // The hotline task is queued first and the login-state task second, and each rebuilds
        // item1 before executing it.
        loadphone();
        loadData();
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        rl_personaldata.setOnClickListener(this);
        rl_changepassword.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_clean.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_agreement.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        rl_customerservice.setOnClickListener(this);
        ll_signout.setOnClickListener(this);
        // Fills the cache-size label when the screen opens.
        getDataSise();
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
            case R.id.rl_address:
                Intent intent3 = new Intent(this, ReceivieaddressActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_personaldata:
                Intent intent = new Intent(this, EditpersonaldataActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_changepassword:
                Intent intent4 = new Intent(this, ModifypasswordActivity.class);
                startActivity(intent4);
                break;
            case R.id.rl_clean:
                // Example: if dataS is "2.5M" or is still "", clearApp runs; only the exact text
                // "0K" gives the nothing-to-clear toast.
                if (!dataS.equals("0K")) {
                    clearApp();
                } else {
                    showToast("缓存已清除，暂无缓存。");
                }
                break;
            case R.id.rl_feedback:
                Intent intent2 = new Intent(this, FeedbackActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_agreement:
                Intent intent1 = new Intent(this, AgreementActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_update:
                // The update check needs external storage write permission.
                applyReadWritePermission();
                break;
            case R.id.rl_customerservice:
                // The hotline call needs CALL_PHONE permission.
                applyWritePermission();
                break;
            case R.id.ll_signout:
                // This local QuitDialog hides the dialog field, which belongs to cache clearing.
                final QuitDialog dialog = new QuitDialog(SetupActivity.this);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setListener(new QuitDialog.QuitListener() {

                    @Override
                    public void onQuit() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLogoff() {
                        dialog.dismiss();
                        RongIM.getInstance().logout();
                        MaikangApplication.preferences.saveString("token", "");
                        MaikangApplication.preferences.saveString("rytoken", "");
                        MaikangApplication.preferences.saveString("password", "");
                        ll_signout.setVisibility(View.GONE);
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    public void applyReadWritePermission() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Runtime permission checks only exist from API 23; on older versions the permission is
        // granted at install, so the update check runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int check = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (check == PackageManager.PERMISSION_GRANTED) {
                SoftUpdate manager = new SoftUpdate(this);
                manager.checkUpdate();
            } else {
                // Request code 1 is routed back to the update check in onRequestPermissionsResult.
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            SoftUpdate manager = new SoftUpdate(this);
            manager.checkUpdate();
        }
    }

    private void loadData() {
        // Without a network no task is queued, so the sign-out row keeps its layout default
        // visibility.
        if (AbAppUtil.isNetworkAvailable(this)) {
            LoadLogin();
            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    private void LoadLogin() {
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {

            @Override
            public void get() {
                // The stored login token is sent to fetch the profile; its response code tells
                // whether that token is still accepted.
                ajson = MaikangApplication.cRequest.get_Personalinformation(MaikangApplication.preferences.getString("token"));
            }

            @Override
            public void update() {
                try {
                    // A null or empty response is ignored. Code 200 shows the sign-out row, 401
                    // hides it, and any other code leaves the row as it is.
                    if (ajson != null && !ajson.equals("")) {
                        String code = new JSONObject(ajson).optString("code");
                        if (code.equals("200")) {
                            ll_signout.setVisibility(View.VISIBLE);
                        } else if (code.equals("401")) {
                            ll_signout.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void applyWritePermission() {
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        if (Build.VERSION.SDK_INT >= 23) {
            int check = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (check == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                // Request code 100 is routed back to callPhone in onRequestPermissionsResult.
                this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
            }
        } else {
            callPhone();
        }
    }

    /**
     * phone is set only after the hotline request returns code 200. Until then no call is started
     * and the user is told the number is not available yet.
     */
    private void callPhone() {
        if (phone == null || phone.equals("")) {
            showToast("暂未获取到客服电话，请稍后重试");
            return;
        }
        Intent intent = new Intent();
        // ACTION_CALL places the call at once instead of opening the dialer, which is why
        // CALL_PHONE must be granted first.
        intent.setAction("android.intent.action.CALL");
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    private void loadphone() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            // getRefreshData builds a new item1 here, and that task is executed on the next line.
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
                json = MaikangApplication.cRequest.get_PHONE();
            }

            @Override
            public void update() {
                try {
                    if (json != null && !json.equals("")) {
                        String code = new JSONObject(json).optString("code");
                        if (code.equals("200")) {
                            // optString returns "" when "data" is missing, so phone can be empty
                            // even on code 200, and callPhone then shows its toast.
                            phone = new JSONObject(json).optString("data");
                            tv_phone.setText(phone);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    // 清除缓存
    private void clearApp() {
        dialog = new ProgressAlertDialog(this);
        // The spinner image is looked up inside the dialog's own layout and must be an
        // AnimationDrawable for the cast below to succeed.
        ImageView imageView = (ImageView) dialog.findViewById(R.id.loadingImageView);
        imageView.setImageResource(R.drawable.progress_round);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        dialog.show();
        Message msg = new Message();
        msg.what = 1;
        // The delete runs only when cacheHandler receives this message, so the spinner stays
        // visible for at least 1500 ms.
        cacheHandler.sendMessageDelayed(msg, 1500);
    }

    /**
     * 获取"内存清理"顯示數據
     */
    private void getDataSise() {
        try {
            // If computing the size throws, dataS keeps its previous value (at first ""), and the
            // label shows that value.
            dataS = DataCleanManager.getTotalCacheSize(SetupActivity.this);
        } catch (Exception e) {
        }

        tv_hc.setText(dataS);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The codes match the requests: 100 for the phone call, 1 for storage before the update
        // check.
        if (requestCode == 100) {
            // An empty grantResults array, which Android returns when a request is interrupted,
            // counts as a denial.
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    showToast("获取拨打电话权限失败，请手动开启");
                }
            } else {
                showToast("获取拨打电话权限失败，请手动开启");
            }
        } else if (requestCode == 1) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SoftUpdate manager = new SoftUpdate(this);
                    manager.checkUpdate();
                } else {
                    showToast("获取读取手机存储权限失败，请手动开启");
                }
            } else {
                showToast("获取读取手机存储权限失败，请手动开启");
            }
        }
    }
}
