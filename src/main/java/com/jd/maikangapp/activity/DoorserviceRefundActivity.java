/*
 * Shows a refund request screen for a door-service order. On creation it fetches the order detail
 * for the id passed in the launching Intent and fills in the doctor, the price breakdown and a
 * countdown; a tap then sends the typed reason as a refund request. Both network calls go through
 * ThreadWithProgressDialog with a task object: its TaskMain stores the raw JSON response in a
 * field, and its OnTaskDone parses that field and applies it to the views. The id field is set in
 * initViews and read by both tasks, so initViews must run before initEvents starts loading.
 * Countdown timers are kept in countDownCounters and cancelled in onDestroy.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.DoorserviceBean;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.tools.TimeTools;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款
 */


public class DoorserviceRefundActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_layout;
    private TextView title_name;
    private LinearLayout register_layout;
    private EditText edit_resion;
    private TextView tv_name;
    private RoundImageView iv_head;
    private TextView tv_money,tv_shu;
    private String id;
    /**
     * Shared by all instances; asks the image loader to cache avatar images both in memory and on
     * disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    private TextView tv_sytime;
    /**
     * Timers keyed by the hash code of the view they update, so a reload can find and cancel the
     * earlier timer for the same view.
     */
    private  SparseArray<CountDownTimer> countDownCounters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorservicerefund);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from writing to views after the screen is gone; the
        // null check covers a destroy that happens before initViews created the array.
        if (countDownCounters != null) {
            for (int i = 0; i < countDownCounters.size(); i++) {
                CountDownTimer t = countDownCounters.valueAt(i);
                if (t != null) {
                    t.cancel();
                }
            }
            countDownCounters.clear();
        }
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("申请退款");
        // Order id from the launching Intent, used by both the detail request and the refund
        // request.
        id=getIntent().getStringExtra("id");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_shu = (TextView) findViewById(R.id.tv_shu);
        iv_head = (RoundImageView) findViewById(R.id.iv_head);
        register_layout = (LinearLayout) findViewById(R.id.register_layout);
        edit_resion = (EditText) findViewById(R.id.edit_resion);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_sytime= (TextView) findViewById(R.id.tv_sytime);
        // Created before initEvents so that the loading callback can look up and store timers.
        countDownCounters=new SparseArray<>();
        // Called last so listeners and the data load start only after every view field is
        // assigned.
        initEvents();


    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        register_layout.setOnClickListener(this);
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
            case R.id.register_layout:
                // Trimmed, so a reason made only of spaces counts as empty and gets a toast
                // instead of being sent.
                if(TextUtils.isEmpty(edit_resion.getText().toString().trim())){
                    showToast("请您填写申请退款原因");
                }else{
                    confirm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadingData() {
        // Without a network the request is skipped, and the fields keep their layout defaults.
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }
    /**
     * 提交退款申请
     */
    private void confirm() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new confirm(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }
    class confirm implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {

            // Sends the untrimmed reason text with the stored token; the response is kept in json
            // for OnTaskDone.
            json = MaikangApplication.cRequest.put_DoorserviceREFUND(id,
                    MaikangApplication.preferences.getString("token"),edit_resion.getText().toString());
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
                    showToast(message);
                    // Only code "201" closes the screen, returning result code 1 to the caller;
                    // any other code just shows the server message and leaves the form open for
                    // another try.
                    if(code.equals("201")){
                        Intent intent=new Intent();
                        DoorserviceRefundActivity.this.setResult(1,intent);
                        finish();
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

    class loaddata implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {

            //获取订单详情
            json = MaikangApplication.cRequest.get_DoorserviceORDERdetial(MaikangApplication.preferences.getString("token"), id);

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
                    // optString returns an empty string for a missing key, so a response without a
                    // code takes the else branch and shows the message.
                    if (new JSONObject(json).optString("code").equals("200")) {
                        String data = new JSONObject(json).optString("data");
                        DoorserviceBean dBean = new Gson().fromJson(data, DoorserviceBean.class);
                        // Gson gives null for empty data, so this guard skips filling views rather
                        // than dereferencing a missing bean.
                        if (dBean != null && !TextUtils.isEmpty(dBean.toString())) {
                            tv_name.setText(dBean.getDoctorName());
                            // Backslashes in the stored image path become double slashes before
                            // the path is appended to the image server base.
                            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getDoctorImg().replace("\\", "//"), iv_head, mOptions);
                            // Price, breakdown and countdown are filled only when state is "1";
                            // for any other state these views keep their layout defaults.
                            if(dBean.getState().equals("1")){
                                tv_money.setText("¥ "+dBean.getPriceA());
                                tv_shu.setText("预约费(¥ "+dBean.getBespoke_price()+")+车旅费(¥ "+dBean.getOut_price()+")");
                                //倒计时
                                CountDownTimer countDownTimer= countDownCounters.get(tv_sytime.hashCode());
                                if (countDownTimer!=null){
                                    countDownTimer.cancel();
                                }
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                try {
                                    Date enddate=df.parse(dBean.getPriceA_time());
                                    // The deadline is priceA_time plus 48 hours (172,800,000 ms),
                                    // and subtracting now gives what remains. For example, a
                                    // priceA_time 47 hours ago leaves 3,600,000 ms, which is
                                    // counted down in 1,000 ms ticks.
                                    long timer=enddate.getTime()+48*60*60*1000;
                                    timer=timer-System.currentTimeMillis();
                                    if (timer>0){
                                        countDownTimer=new CountDownTimer(timer, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                tv_sytime.setText("剩余时间:"+ TimeTools.getCountTimeByLong(millisUntilFinished));

                                            }

                                            @Override
                                            public void onFinish() {
                                                tv_sytime.setText("剩余时间:0");
                                                tv_sytime.setVisibility(View.GONE);
                                            }
                                        }.start();
                                        // Stored so that onDestroy and the next reload can cancel
                                        // it.
                                        countDownCounters.put(tv_sytime.hashCode(),countDownTimer);
                                    }else{
                                        // Already past the deadline: shows zero and hides the line
                                        // without starting a timer.
                                        tv_sytime.setText("剩余时间:0");
                                        tv_sytime.setVisibility(View.GONE);
                                    }
                                } catch (ParseException e) {
                                    // An unparseable time leaves the countdown line untouched,
                                    // while the price text set above stays.
                                    e.printStackTrace();
                                }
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
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }

}
