/*
 * Shows one door-service order, fetched by the id in the launching intent. The chain onCreate,
 * initViews, initEvents, initActions, loadingData starts the fetch as soon as the screen opens.
 * The reply's data is parsed with Gson into a DoorserviceBean, and its state picks the view. State
 * "1" shows the first price and a countdown that ends 48 hours after PriceA_time. State "2" shows
 * the sum of the three fees. The content row opens the refund screen for a result, and the cancel
 * row runs the delete task. Countdown timers are kept in countDownCounters so a reload can replace
 * one and onDestroy can stop them all.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.DoorserviceBean;
import com.jd.maikangapp.tools.DoubletostringUtils;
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

public class DoorservicedetaialActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_name;
    private RelativeLayout back_layout;
    private TextView tv_name;
    private RoundImageView iv_head;
    private TextView tv_money;
    private TextView tv_ordernumber;
    private TextView tv_time;
    private TextView tv_price;
    private TextView tv_sytime;
    private String id;
    private LinearLayout ll_content;
    private LinearLayout ll_cancle;
    private RelativeLayout rl_1;
    private LinearLayout ll_state1;
    private LinearLayout ll_state2;
    private TextView tv_wkmoney;
    private TextView tv_all;

    /**
     * Static, so one set of image options, with memory and disk caching, is shared by every
     * instance.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorservicedetaial);
        initViews();

    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("订单详情");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_head = (RoundImageView) findViewById(R.id.iv_head);
        tv_sytime = (TextView) findViewById(R.id.tv_sytime);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_cancle = (LinearLayout) findViewById(R.id.ll_cancle);
        ll_state1 = (LinearLayout) findViewById(R.id.ll_state1);
        ll_state2 = (LinearLayout) findViewById(R.id.ll_state2);
        tv_wkmoney = (TextView) findViewById(R.id.tv_wkmoney);
        tv_all = (TextView) findViewById(R.id.tv_all);
        // Must exist before initEvents triggers loadingData, because loaddata and onDestroy both
        // read it; the field is declared at the end of the class.
        countDownCounters = new SparseArray<CountDownTimer>();

        // The order id used by the fetch, the cancel request and the refund screen.
        id = getIntent().getStringExtra("id");
        initEvents();


    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_content.setOnClickListener(this);
        ll_cancle.setOnClickListener(this);

        initActions();
    }


    @Override
    protected void initActions() {
        loadingData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.ll_content:
                // The refund screen is started with request code 1. onActivityResult looks only at
                // the result code.
                Intent intent = new Intent(DoorservicedetaialActivity.this, DoorserviceRefundActivity.class);
                intent.putExtra("id", id);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_cancle:
                deleteData();
                break;


        }
    }

    private void loadingData() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    private void deleteData() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new delete(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes a result code of 1 from the refund screen on to this screen's caller and closes,
        // so both screens unwind together; the request code is ignored.
        if (resultCode == 1) {
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * TaskMain fetches the order JSON and OnTaskDone fills the views from it.
     */
    class loaddata implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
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
                if (null != json && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    String code = new JSONObject(json).optString("code");
                    // Only code "200" fills the views; other codes show the server's message.
                    if (code.equals("200")) {
                        String data = new JSONObject(json).optString("data");

                        DoorserviceBean dBean = new Gson().fromJson(data, DoorserviceBean.class);
                        // A null bean or an empty toString() returns without touching any view and
                        // without a toast.
                        if (dBean == null || TextUtils.isEmpty(dBean.toString())) {
                            return true;
                        } else {
                            tv_name.setText(dBean.getDoctorName());
                            // Each backslash in the doctor image path becomes "//" before the path
                            // is appended to the fixed image base.
                            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getDoctorImg().replace("\\", "//"), iv_head, mOptions);
                            tv_ordernumber.setText("订单编号：" + dBean.getOrderNo());
                            tv_time.setText("创建时间：" + dBean.getCreate_time());
                            // Only states "1" and "2" are handled; any other state leaves both
                            // blocks as the layout defines them.
                            if (dBean.getState().equals("1")) {
                                ll_state1.setVisibility(View.VISIBLE);
                                ll_state2.setVisibility(View.GONE);
                                tv_money.setText("¥ " + dBean.getPriceA());
                                tv_price.setText("(预约费：¥ " + dBean.getBespoke_price() + "车旅费：¥ " + dBean.getOut_price() + ")");

                                // A timer already stored for tv_sytime is cancelled first, so
                                // reloading never leaves two timers writing the same text.
                                CountDownTimer countDownTimer = countDownCounters.get(tv_sytime.hashCode());
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                // PriceA_time must match this pattern. A ParseException is only
                                // logged, and the countdown row then stays as it was.
                                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                try {
                                    Date enddate = sf.parse(dBean.getPriceA_time());
                                    // The deadline is PriceA_time plus 172,800,000 ms (48 hours).
                                    // For example, a PriceA_time 47 hours ago leaves 3,600,000 ms,
                                    // so the timer counts down one hour and updates every second.
                                    long timer = enddate.getTime() + 48 * 60 * 60 * 1000;
                                    timer = timer - System.currentTimeMillis();
                                    // A deadline already past hides the countdown and rl_1 at once
                                    // instead of starting a timer.
                                    if (timer > 0) {
                                        countDownTimer = new CountDownTimer(timer, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                tv_sytime.setText("剩余时间:" + TimeTools.getCountTimeByLong(millisUntilFinished));
                                            }

                                            @Override
                                            public void onFinish() {
                                                // When time runs out, the countdown and rl_1 are
                                                // hidden, just as when the deadline had already
                                                // passed at load time.
                                                tv_sytime.setText("剩余时间:0");
                                                tv_sytime.setVisibility(View.GONE);
                                                rl_1.setVisibility(View.GONE);
                                            }
                                        };
                                        countDownTimer.start();
                                        // Stored under tv_sytime's hash code, the same key that is
                                        // looked up before the next start, so it can be found and
                                        // cancelled.
                                        countDownCounters.put(tv_sytime.hashCode(), countDownTimer);

                                    } else {
                                        tv_sytime.setText("剩余时间:0");
                                        tv_sytime.setVisibility(View.GONE);
                                        rl_1.setVisibility(View.GONE);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else if (dBean.getState().equals("2")) {
                                ll_state1.setVisibility(View.GONE);
                                ll_state2.setVisibility(View.VISIBLE);
                                // Each of the three fee strings must parse as a double; for
                                // example, 50 + 20 + 130 gives a total of 200.0.
                                Double advancePrice = Double.parseDouble(dBean.getBespoke_price()) + Double.parseDouble(dBean.getOut_price()) + Double.parseDouble(dBean.getPriceB());
                                tv_wkmoney.setText("总费用¥" + DoubletostringUtils.doubletostring(advancePrice));
                                // Each fee is formatted on its own with DoubletostringUtils, so
                                // the breakdown uses the same format as the total.
                                tv_all.setText("(预约费：¥" + DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getBespoke_price())) + " 差旅费：¥" + DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getOut_price())) + " 尾款费：¥" + DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getPriceB())) + ")");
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

    /**
     * Cancels the order. The server message is always shown. The screen closes only on code "204",
     * with result code 1 so that the list reloads.
     */
    class delete implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.delete_DoorserviceORDER(MaikangApplication.preferences.getString("token"), id);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (null != json && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    String code = new JSONObject(json).optString("code");
                    showToast(message);
                    if (code.equals("204")) {
                        setResult(1, new Intent());
                        finish();
                    }

                } else {
                    // An empty or null reply shows the no-data toast and leaves the screen open.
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
        // Every stored timer is cancelled before destruction; otherwise their ticks would keep
        // writing to this screen's views after it closes.
        for (int i = 0; i < countDownCounters.size(); i++) {
            countDownCounters.valueAt(i).cancel();
        }
        countDownCounters.clear();
        super.onDestroy();
    }

    private SparseArray<CountDownTimer> countDownCounters;
}
