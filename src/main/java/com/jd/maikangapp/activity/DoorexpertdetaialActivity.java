/*
 * Shows one expert's detail page: it fetches the expert record for the "id" extra, renders the
 * photo, prices, good-at tags and an action label from it, and offers following, work times, a
 * paid consultation and a visit booking. Every network action uses the same pattern: check
 * connectivity, hand a ThreadWithProgressDialogTask to ThreadWithProgressDialog with a loading
 * message, then in OnTaskDone parse a JSON envelope of message, code and data. dBean is the shared
 * state: loadData replaces it, showContent draws it, and the follow toggle, booking routing and
 * chat dialog all read it. A successful follow or unfollow, a local broadcast, or a result from a
 * screen started here each trigger a fresh load, so the page is redrawn from the server's record
 * after those events.
 */
package com.jd.maikangapp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.GoodAtAdapter;
import com.jd.maikangapp.bean.BookBean;
import com.jd.maikangapp.bean.ConsultationPayinfoBean;
import com.jd.maikangapp.bean.DoorexpertdoctorBean;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.MkLayoutManager;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorexpertdetaialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the live page, set in onCreate and cleared in onDestroy only while it still
     * points at this instance, so destroying an older page cannot clear a newer one's handle.
     */
    public static DoorexpertdetaialActivity instance = null;
    private RelativeLayout back_layout;
    private TextView title_name;

    private RoundImageView iv_headportrait;
    private TextView tv_name;
    private TextView tv_consultationnumber;
    private LinearLayout ll_guanzhu;
    private TextView tv_guanzhu;
    private LinearLayout ll_consultation;
    private RecyclerView gv_main;
    private LinearLayout ll_history;
    private TextView tv_jg;
    private TextView tv_introduce;
    private TextView tv_time;
    private RelativeLayout rl_time;
    private TextView tv_zzfy;
    /**
     * Expert id from the launching intent; it keys the detail request, the work-time screen, both
     * payment-info requests and, through targetid, the follow calls.
     */
    private String id;
    /**
     * Copied from id just before the follow toggle runs, because the follow and unfollow tasks
     * read targetid, not id.
     */
    private String targetid;

    private GoodAtAdapter goodaadapter;
    /**
     * Replaced with a new list on each render rather than cleared, so the adapter built in
     * showContent owns its own list.
     */
    private ArrayList<BookBean> goodatlist = new ArrayList<BookBean>();

    /**
     * One options object shared by every instance; caching in memory and on disk keeps repeated
     * reloads from downloading the same photo again.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Null until the first detail response with code "200" is parsed; the follow toggle, booking
     * routing and chat button each check it before use.
     */
    private DoorexpertdoctorBean dBean;
    private TextView tv_tab5_;
    private ConsultationPayinfoBean payinfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view by id.
        setContentView(R.layout.activity_doorexpertdetaial);
        // initViews chains into initEvents and then initActions, so the first detail load starts
        // from here.
        initViews();
        instance = this;

    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("专家主页");
        // Read once; every later request and extra uses this value.
        id = getIntent().getStringExtra("id");

        iv_headportrait = (RoundImageView) findViewById(R.id.iv_headportrait);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_consultationnumber = (TextView) findViewById(R.id.tv_consultationnumber);
        ll_guanzhu = (LinearLayout) findViewById(R.id.ll_guanzhu);
        tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
        ll_consultation = (LinearLayout) findViewById(R.id.ll_consultation);
        gv_main = (RecyclerView) findViewById(R.id.gv_main);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        tv_jg = (TextView) findViewById(R.id.tv_jg);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        tv_zzfy = (TextView) findViewById(R.id.tv_zzfy);
        tv_tab5_ = (TextView) findViewById(R.id.tv_tab5_);

        //关注广播
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // Any local broadcast with this action reloads the page; the receiver is registered here
        // and removed in onDestroy, so it lives exactly as long as the page.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jd.maikangapp.service");
        lbm.registerReceiver(mMessageReceiver, filter);

        // Listeners are attached before any data arrives; taps that need dBean must therefore cope
        // with it still being null.
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_guanzhu.setOnClickListener(this);
        ll_consultation.setOnClickListener(this);
        ll_history.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        initActions();
    }

    @Override
    protected void initActions() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.ll_guanzhu:
                // Set here so the follow and unfollow tasks target this expert.
                targetid=id;
                // With no loaded record or an unknown follow state the tap does nothing; otherwise
                // the current state picks the opposite call, true leading to unfollow and false to
                // follow.
                if (dBean != null && dBean.getFollow()!=null){
                    if (dBean.getFollow()) {
                        //取消关注
                        unfollow();
                    } else {
                        //关注
                        follow();
                    }
                }
                break;
            case R.id.rl_time:
                Intent intent1 = new Intent(this, WorktimeActivity.class);
                intent1.putExtra("id", id);
                startActivity(intent1);
                break;
            case R.id.ll_consultation://点击申请问诊
                // Checks payment status for this expert before either opening payment or offering
                // a chat.
                judge();
                break;
            case R.id.ll_history://点击预约门诊
                // Re-requests payment info and, on success, routes by the expert's type code.
                islogin();
                break;
            default:
                break;
        }
    }

    private void islogin() {
        // Same connectivity guard as the other actions: offline, the user only sees a toast and no
        // task is run.
        if (AbAppUtil.isNetworkAvailable(DoorexpertdetaialActivity.this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new islogin(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    //加载数据
    private void loadData() {
        if (AbAppUtil.isNetworkAvailable(DoorexpertdetaialActivity.this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new LoadLogin(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Detail load: TaskMain stores the raw response in json so OnTaskDone can parse it; code "200"
     * fills dBean and renders, any other code shows the server message, and an empty or
     * unparseable body shows the no-data toast.
     */
    class LoadLogin implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean TaskMain() {
            // Token comes from stored preferences and is sent with the expert id.
            json = MaikangApplication.cRequest.get_DoorexpertDoctordetaial(MaikangApplication.preferences.getString("token"), id);
            return true;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                // optString yields "" for a missing key, so a body without a code falls into the
                // message toast with whatever message text is present.
                if (json != null && !json.equals("")) {
                    String msg = new JSONObject(json).optString("message");
                    String code = new JSONObject(json).optString("code");
                    String data = new JSONObject(json).optString("data");
                    if (code.equals("200")) {

                        // Replaces dBean wholesale, so each reload fully supersedes the previous
                        // record.
                        dBean = new Gson().fromJson(data, DoorexpertdoctorBean.class);
                        showContent();
                    } else {
                        showToast(msg);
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

    public void showContent() {
        //头像
        ImageLoader.getInstance().displayImage(
                "http://203.0.113.10:4001/show/"+dBean.getImg().replace("\\", "//"), iv_headportrait,
                mOptions);
        //姓名
        tv_name.setText(dBean.getName());
        //价格
        tv_jg.setText(DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getPrice())) + "元");
        // Appended after the price; for example a day value of 7 shows "/疗程/7天". Both price fields
        // pass through Double.parseDouble and DoubletostringUtils before "元" is appended.
        tv_time.setText("/疗程/" + dBean.getDay() + "天");
        tv_introduce.setText(dBean.getRemark());
        tv_zzfy.setText(DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getDprice())) + "元");
        // A num of 12 renders as "12人咨询过".
        tv_consultationnumber.setText(dBean.getNum()+"人咨询过");
        // A null follow state leaves the button as it was; true shows the grey cancel style, false
        // the brown "+关注" style.
        if (dBean.getFollow()!=null){
            if (dBean.getFollow()) {
                tv_guanzhu.setText("取消关注");
                tv_guanzhu.setTextColor(tv_guanzhu.getResources().getColor(R.color.blackB3B3B3));
                ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
            } else {
                tv_guanzhu.setText("+关注");
                tv_guanzhu.setTextColor(tv_guanzhu.getResources().getColor(R.color.brownBE8D38));
                ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
            }
        }
        // Each good-at string is wrapped in a BookBean via setBookname so GoodAtAdapter can show
        // it; a new layout manager and adapter are built each time, so reloads replace the tags
        // instead of adding to them, and a null list keeps the previous tags.
        if (dBean.getGoodat()!=null){
            goodatlist = new ArrayList<BookBean>();
            for (String substr : dBean.getGoodat()) {
                BookBean bean = new BookBean();
                bean.setBookname(substr);
                goodatlist.add(bean);
            }
            MkLayoutManager manager = new MkLayoutManager(false);
            gv_main.setLayoutManager(manager);
            gv_main.setItemAnimator(new DefaultItemAnimator());
            goodaadapter = new GoodAtAdapter(goodatlist, this);
            gv_main.setAdapter(goodaadapter);
        }

        // Type "0", "1" and "2" choose the action label; any other value leaves the label
        // unchanged. The same codes drive routing in the islogin task.
        if (dBean.getType().equals("0")) { //0
            tv_tab5_.setText("预约上门");
        } else if (dBean.getType().equals("1")) { //1
            tv_tab5_.setText("等待专家理疗方案");
        } else if (dBean.getType().equals("2")) { //2
            tv_tab5_.setText("查看专家理疗方案");
        }
    }

    //关注
    private void follow() {
        if (AbAppUtil.isNetworkAvailable(DoorexpertdetaialActivity.this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new follow(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Posts a follow for targetid with "0"; success is code "201", after which the page reloads so
     * the button reflects the server's state rather than a local flip.
     */
    class follow implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.post_FOLLOW(MaikangApplication.preferences.getString("token"), targetid,"0");
            return true;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    // Unlike the read requests, this write counts "201" as success.
                    if (new JSONObject(json).optString("code").equals("201")) {
                        loadData();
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

    //取消关注
    private void unfollow() {
        if (AbAppUtil.isNetworkAvailable(DoorexpertdetaialActivity.this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new unfollow(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Sends an unfollow for targetid with "0"; success is code "204", again followed by a full
     * reload.
     */
    class unfollow implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.delete_UNFOLLOW(MaikangApplication.preferences.getString("token"), targetid,"0");
            return true;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    if (new JSONObject(json).optString("code").equals("204")) {
                        loadData();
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

    //判断
    private void judge() {
        // Offline, only a toast is shown and the consultation flow does not start.
        if (AbAppUtil.isNetworkAvailable(DoorexpertdetaialActivity.this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Payment-info check: on code "200" the data becomes payinfoBean; status "1" offers a direct
     * chat through showDialog, any other status opens DoorConsultationpayActivity with this expert
     * as "doctorid".
     */
    class loaddata implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.get_ConsultationPAYINFO(MaikangApplication.preferences.getString("token"), id);
            return true;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String msg = new JSONObject(json).optString("message");
                    if (new JSONObject(json).optString("code").equals("200")) {
                        String data = new JSONObject(json).optString("data");
                        payinfoBean = new Gson().fromJson(data, ConsultationPayinfoBean.class);
                        // A null payinfoBean ends the tap silently, with no toast and no
                        // navigation.
                        if (payinfoBean != null && !TextUtils.isEmpty(payinfoBean.toString())) {
                            if (payinfoBean.getStatus().equals("1")) {//1:已付款，0:未付款
                                showDialog("已经付款是否直接咨询？");
                            } else {
                                Intent intent = new Intent(DoorexpertdetaialActivity.this, DoorConsultationpayActivity.class);
                                intent.putExtra("doctorid", id);
                                startActivity(intent);
                            }
                        }
                    } else {
                        showToast(msg);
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
     * 判断对话框
     */
    @Override
    protected void showDialog(String title) {
        // Neither the back key nor an outside touch closes it, so only the two buttons dismiss the
        // dialog.
        final Dialog dialog = new Dialog(DoorexpertdetaialActivity.this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.diagnose_dialog);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv);
        TextView btnYes = (TextView) dialog.findViewById(R.id.yes);
        TextView btnNo = (TextView) dialog.findViewById(R.id.no);
        tv_title.setText(title);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat uses the ryid and name from dBean, so until the detail has loaded the
                // user is asked to reload instead.
                if (dBean == null) {
                    showToast("请重新加载页面");
                    dialog.dismiss();
                    return;
                }
                // Opens a private chat keyed by the expert's ryid and titled with the name, then
                // turns on attaching user info to messages.
                RongIM.getInstance().startPrivateChat(DoorexpertdetaialActivity.this, dBean.getRyid(), dBean.getName());
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initViews.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the registered action is handled; it re-runs initActions, which reloads the
            // detail.
            if (intent.getAction().equals("com.jd.maikangapp.service")) {
                initActions();
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result code of 666 reloads whatever the request code; otherwise a result for request
        // 1, used by both screens the booking task opens, also leads to a reload through
        // initActions.
        if (resultCode == 666) {
            loadData();
        } else if (requestCode == 1) {
            initActions();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Requests payment info but uses only the response code; on "200" it routes by dBean type: "0"
     * opens CustomerInformationTableActivity with "ryid", "2" opens ViewplanActivity with
     * "doctor_ryid", both for request 1 so returning reloads the page, and "1" does nothing,
     * matching its waiting label.
     */
    class islogin implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.get_ConsultationPAYINFO(MaikangApplication.preferences.getString("token"), id);
            return true;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String msg = new JSONObject(json).optString("message");
                    if (new JSONObject(json).optString("code").equals("200")) {
                        // Without a loaded record or a type code the user is asked to reload
                        // rather than routed.
                        if (dBean != null && !TextUtils.isEmpty(dBean.getType())){
                            if (dBean.getType().equals("0")) { //0
                                Intent intent = new Intent(DoorexpertdetaialActivity.this, CustomerInformationTableActivity.class);
                                intent.putExtra("ryid", dBean.getRyid());
                                startActivityForResult(intent, 1);
                            } else if (dBean.getType().equals("1")) { //1
                            } else if (dBean.getType().equals("2")) { //2
                                Intent intent = new Intent(DoorexpertdetaialActivity.this, ViewplanActivity.class);
                                intent.putExtra("doctor_ryid",dBean.getRyid());
                                startActivityForResult(intent, 1);
                            }
                        }else {
                            showToast("请重新加载页面");
                        }

                    } else {
                        showToast(msg);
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
