/*
 * Shows the details of a door-service refund request, built entirely from Intent extras with no
 * loading request; the status extra selects which status and money rows are visible. From here the
 * user can open a private chat with the doctor through RongIM, or revoke the refund. Revoking
 * sends the order id and token through ThreadWithProgressDialog and closes the screen on success.
 * As in the other refund screen, the confirm task stores the raw JSON in TaskMain for OnTaskDone
 * to parse.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款详情
 */


public class DoorserviceRefunddetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_layout;
    private TextView title_name;
    private TextView tv_name;
    private RoundImageView iv_head;
    private TextView tv_yy;
    private TextView tv_je;
    private TextView tv_time;
    private LinearLayout ll_cx;
    private String orderid;
    private RelativeLayout rl_states;
    private RelativeLayout rl_statecg;
    private TextView tv_statecg;
    private TextView tv_money;
    private RelativeLayout rl_money;
    private RelativeLayout rl_th;
    private TextView tv_thmoney;
    private LinearLayout register_layout;
    private String doctorname;
    private String refundtime;
    private String priceA;
    private String bespoke_price;
    private String out_price;
    private String refund;
    private String doctorimg;
    /**
     * Shared by all instances; asks the image loader to cache avatar images in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    private String status;
    private String doctorryid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorservicerefunddetails);
        initViews();

    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("退款详情");
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_head = (RoundImageView) findViewById(R.id.iv_head);
        tv_yy = (TextView) findViewById(R.id.tv_yy);
        tv_je = (TextView) findViewById(R.id.tv_je);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_cx = (LinearLayout) findViewById(R.id.ll_cx);
        rl_states = (RelativeLayout) findViewById(R.id.rl_states);
        rl_statecg = (RelativeLayout) findViewById(R.id.rl_statecg);
        tv_statecg = (TextView) findViewById(R.id.tv_statecg);
        rl_money = (RelativeLayout) findViewById(R.id.rl_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        register_layout = (LinearLayout) findViewById(R.id.register_layout);
        rl_th = (RelativeLayout) findViewById(R.id.rl_th);
        tv_thmoney = (TextView) findViewById(R.id.tv_thmoney);
        // Every displayed value comes from extras set by the launching screen; nothing is fetched
        // for display here.
        orderid = getIntent().getStringExtra("id");
        doctorryid=getIntent().getStringExtra("doctorryid");
        doctorname=getIntent().getStringExtra("doctorname");
        tv_name.setText(doctorname);
        refund=getIntent().getStringExtra("refund");
        tv_yy.setText("退款原因："+refund);
        refundtime=getIntent().getStringExtra("refundtime");
        tv_time.setText("申请退款时间："+refundtime);
        priceA=getIntent().getStringExtra("priceA");
        bespoke_price=getIntent().getStringExtra("bespoke_price");
        out_price=getIntent().getStringExtra("out_price");
        // priceA, bespoke_price and out_price must be numeric strings, because Double.parseDouble
        // throws NumberFormatException on other text and NullPointerException on null. Each parsed
        // value is formatted through DoubletostringUtils before it is concatenated.
        tv_je.setText("退款金额：¥ "+DoubletostringUtils.doubletostring(Double.valueOf(Double.parseDouble(priceA)))+"    预约费（¥ "+ DoubletostringUtils.doubletostring(Double.valueOf(Double.parseDouble(bespoke_price)))+"）+差旅费（¥ "+DoubletostringUtils.doubletostring(Double.valueOf(Double.parseDouble(out_price)))+"）");
        doctorimg = getIntent().getStringExtra("doctorimg");
        // doctorimg must be present, because replace is called on it; backslashes become double
        // slashes before the path is appended to the image server base.
        ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + doctorimg.replace("\\", "//"), iv_head, mOptions);
        status=getIntent().getStringExtra("status");
        // status must be non-null because equals is called on it; values other than "3" to "6"
        // change no visibility, so the rows keep their layout defaults.
        if(status.equals("3")){
            rl_states.setVisibility(View.VISIBLE);
        }else if(status.equals("4")){
            rl_states.setVisibility(View.GONE);
            rl_statecg.setVisibility(View.VISIBLE);
            tv_statecg.setText("审核成功，退款将在七个工作日内由客服人员联系您进行退款");
            rl_money.setVisibility(View.GONE);
        }else if(status.equals("5")){
            rl_states.setVisibility(View.GONE);
            rl_statecg.setVisibility(View.VISIBLE);
            tv_statecg.setText("审核未通过");
            rl_money.setVisibility(View.GONE);
        }else if(status.equals("6")){
            rl_states.setVisibility(View.GONE);
            rl_statecg.setVisibility(View.VISIBLE);
            rl_money.setVisibility(View.VISIBLE);
            rl_th.setVisibility(View.VISIBLE);
            tv_money.setText(DoubletostringUtils.doubletostring(Double.valueOf(Double.parseDouble(priceA))));
            tv_thmoney.setText(DoubletostringUtils.doubletostring(Double.valueOf(Double.parseDouble(priceA))));
        }
        // Called after all views and extras are set, so click handlers never see unassigned
        // fields.
        initEvents();

    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_cx.setOnClickListener(this);
        register_layout.setOnClickListener(this);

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

                // Opens a chat keyed by the doctor's RongIM id from the extras and titled with the
                // doctor name; the next call asks RongIM to attach user info to messages.
                RongIM.getInstance().startPrivateChat(this, doctorryid, doctorname);
                RongIM.getInstance().setMessageAttachedUserInfo(true);

                break;
            case R.id.ll_cx:
                // Tapping the revoke area sends the request at once, with no confirmation step.
                confirm();
                break;
            default:
                break;
        }
    }
    /**
     * 撤销退款数据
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

            // Only the order id and the stored token are sent; the response is kept in json for
            // OnTaskDone.
            json = MaikangApplication.cRequest.put_DoorRevokeREFUND(orderid,MaikangApplication.preferences.getString("token"));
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
                    // "201" returns result code 1 to the caller and closes the screen; any other
                    // code leaves the details open after showing the server message.
                    if(code.equals("201")){
                        Intent intent=new Intent();
                        DoorserviceRefunddetailsActivity.this.setResult(1,intent);
                        finish();
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                // Malformed JSON shows the same no-data toast as an empty response.
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }

}
