/*
 * Shows the user's training orders in a pull-to-refresh list split into three tabs, and lets the
 * user request refunds, delete orders, open a training's detail or call a service phone number.
 * The selected tab is held as the status string stauts, which is sent with every list request and
 * passed to each new adapter. Tapping a tab restyles the tabs and reruns initActions, which
 * rebuilds the refresh and load-more tasks and runs the refresh task. List tasks share the fields
 * json, code and orderlist between their get and update steps, while limit, offset and mNewsList
 * carry the paging state between refresh and load-more. Row button callbacks store the chosen
 * order id, which the refund and delete tasks read when they run, and both reload the list on
 * their success code.
 */
package com.jd.maikangapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.TrainorderAdapter;
import com.jd.maikangapp.bean.TrainOrderBean;
import com.jd.maikangapp.dialog.CustomerDialog;
import com.jd.maikangapp.dialog.SorryDialog;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the tabs and back button, and as the receiver of the
 * adapter's two row-button callbacks, onclIck and ohherclIck.
 */
public class TrainorderActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,TrainorderAdapter.ONCLICK,TrainorderAdapter.OTHETCLICK{
    private AbPullListView lv_main;
    /**
     * code and message hold the last list response's fields; json is reused by the list and phone
     * tasks; phone caches the service number after its first successful fetch; id is the order
     * that the next refund or delete acts on.
     */
    private String code,json,message,phone,id;
    private RelativeLayout ll_appointment,ll_payment,ll_refund,back_layout;
    private TextView title_name,tv_appointment,tv_payment,tv_refund;
    private AbTaskQueue mAbTaskQueue = null;
    /**
     * Selected tab: "1" for the ll_payment tab, "2" for ll_appointment and "3" for ll_refund; it
     * starts at "1", and setTitleBg, onclIck and ohherclIck all branch on these three values.
     */
    private String stauts = "1";
    /**
     * Page parsed by the latest get step, then read and cleared by the matching update step.
     */
    private List<TrainOrderBean> orderlist;
    /**
     * item1 reloads the first page, item2 appends the next page and item3 fetches the phone
     * number; each is rebuilt before it is first run.
     */
    AbTaskItem item1,item2,item3;
    // 列表数据
    private int limit = 10,offset = 0;
    /**
     * Rows shown in the list; every update builds a new adapter over this same list, so clearing
     * or appending here is what changes the display. limit is the page size and offset the number
     * of rows already loaded, which is where the next page starts.
     */
    private ArrayList<TrainOrderBean> mNewsList = new ArrayList<>();
    private TrainorderAdapter yyAdapter;;
    private ImageView img_yyno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared queue that runs the get and update steps of each task item.
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_trainorder);
        // initViews chains into initEvents and then initActions, so views are bound before
        // listeners are set and before the first load.
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("医技培训订单");
        lv_main = (AbPullListView) findViewById(R.id.lv_main);
        ll_appointment = (RelativeLayout) findViewById(R.id.ll_appointment);
        ll_payment = (RelativeLayout) findViewById(R.id.ll_payment);
        ll_refund = (RelativeLayout) findViewById(R.id.ll_refund);
        tv_appointment = (TextView) findViewById(R.id.tv_appointment);
        tv_payment = (TextView) findViewById(R.id.tv_payment);
        tv_refund = (TextView) findViewById(R.id.tv_refund);
        img_yyno = (ImageView) findViewById(R.id.img_yyno);
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        lv_main.setOnItemClickListener(this);
        ll_appointment.setOnClickListener(this);
        ll_payment.setOnClickListener(this);
        ll_refund.setOnClickListener(this);
        initActions();
    }

    @Override
    protected void initActions() {
        // Without network nothing is rebuilt or fetched, and the list keeps its current rows.
        if (AbAppUtil.isNetworkAvailable(this)) {
            // getRefreshData must create item1 before it is executed below; the pull listener
            // reads item1 and item2 from their fields, so it runs whichever items exist when the
            // user pulls.
            refreshListView();
            getRefreshData();
            getMoreList();
            mAbTaskQueue.execute(item1);
        }else{

            showToast("亲，请检查您的网络设置");
        }
    }
    @Override
    public void onClick(View v) {
        // Each tab sets its status code and then calls setTitleBg, which also reloads the list for
        // that tab.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.ll_payment:
                stauts = "1";
                setTitleBg();
                break;
            case R.id.ll_refund:
                stauts = "3";
                setTitleBg();
                break;
            case R.id.ll_appointment:
                stauts = "2";
                setTitleBg();
                break;
            default:
                break;
        }
    }
    /**
     * 当ListView被点击时触发
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Highlights the tab matching stauts with the btn_tab3layer background and brown text and dims
     * the other two; an unknown status skips the styling but still resets the page size and
     * reloads.
     */
    private void setTitleBg(){
        if (stauts.equals("2")){
            ll_appointment.setBackgroundResource(R.drawable.btn_tab3layer);
            ll_payment.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_refund.setBackgroundResource(R.drawable.btn_tab2layer);

            tv_appointment.setTextColor(tv_appointment.getResources().getColor(R.color.brownBE8D38));
            tv_payment.setTextColor(tv_payment.getResources().getColor(R.color.black333333));
            tv_refund.setTextColor(tv_refund.getResources().getColor(R.color.black333333));
        }else if (stauts.equals("1")) {
            ll_appointment.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_payment.setBackgroundResource(R.drawable.btn_tab3layer);
            ll_refund.setBackgroundResource(R.drawable.btn_tab2layer);

            tv_appointment.setTextColor(tv_appointment.getResources().getColor(R.color.black333333));
            tv_payment.setTextColor(tv_payment.getResources().getColor(R.color.brownBE8D38));
            tv_refund.setTextColor(tv_refund.getResources().getColor(R.color.black333333));
        }else if (stauts.equals("3")){
            ll_appointment.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_payment.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_refund.setBackgroundResource(R.drawable.btn_tab3layer);

            tv_appointment.setTextColor(tv_appointment.getResources().getColor(R.color.black333333));
            tv_payment.setTextColor(tv_payment.getResources().getColor(R.color.black333333));
            tv_refund.setTextColor(tv_refund.getResources().getColor(R.color.brownBE8D38));
        }
        limit = 10;
        initActions();
    }

    /**
     * 刷新
     */
    private void refreshListView(){
        // 设置监听器
        lv_main.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads from offset 0.
                mAbTaskQueue.execute(item1);
            }
            @Override
            public void onLoadMore() {
                // Pull-up appends from the current offset.
                mAbTaskQueue.execute(item2);
            }
        });
    }

    /**
     * 第一次加载数据
     */
    private void getRefreshData(){
        // 刷新第一次加载的数据需要设置
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {
            @Override
            public void get() {
                // Always asks for the first page (offset 0) of the selected status with the saved
                // token; the reply lands in the shared json field for this item's update step.
                json = MaikangApplication.cRequest.get_TrainORDER(MaikangApplication.preferences.getString("token"),limit,0,stauts);
                try {
                    if (json != null && !json.equals("")){
                        message = new JSONObject(json).optString("message");
                        code = new JSONObject(json).optString("code");
                        String data = new JSONObject(json).optString("data");
                        orderlist = new Gson().fromJson(data,new TypeToken<List<TrainOrderBean>>() {
                        }.getType());
                    }else {

                        // On an empty reply orderlist keeps whatever the last update left,
                        // normally empty after its clear, so the update step shows the empty-state
                        // image.
                        showToast("亲，没有数据哦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void update() {
                // 更新界面
                mNewsList.clear();
                if(orderlist != null && orderlist.size() > 0){
                    img_yyno.setVisibility(View.GONE);
                    mNewsList.addAll(orderlist);
                    // The next load-more starts after the rows just shown: a first page of 10 sets
                    // offset to 10.
                    offset = orderlist.size();
                    yyAdapter = new TrainorderAdapter(mNewsList,TrainorderActivity.this,TrainorderActivity.this,
                            TrainorderActivity.this,stauts);
                    lv_main.setAdapter(yyAdapter);
                    // Clearing the parsed page stops a later update from adding the same rows
                    // again if its get step leaves orderlist untouched.
                    orderlist.clear();
                }else{
                    // A 401 code gets a login prompt; the empty-state image and an adapter over
                    // the now-empty list are shown either way.
                    if ("401".equals(code)) {
                        showToast("请先登录");
                    }
                    img_yyno.setVisibility(View.VISIBLE);
                    yyAdapter = new TrainorderAdapter(mNewsList,TrainorderActivity.this,TrainorderActivity.this,
                            TrainorderActivity.this,stauts);
                    lv_main.setAdapter(yyAdapter);
                }
                // Ends the pull-down indicator on both the data and the empty path.
                lv_main.stopRefresh();
            }
        };
    }

    /**
     * 加载更多的数据
     */
    private void getMoreList(){
        item2 = new AbTaskItem();
        item2.listener = new AbTaskListener() {
            @Override
            public void get() {
                // Same request as the refresh task, but starting at offset, the count of rows
                // already loaded.
                json = MaikangApplication.cRequest.get_TrainORDER(MaikangApplication.preferences.getString("token"),limit,offset,stauts);
                try {
                    if (json != null && !json.equals("")){
                        message = new JSONObject(json).optString("message");
                        code = new JSONObject(json).optString("code");
                        String data = new JSONObject(json).optString("data");
                        orderlist = new Gson().fromJson(data,new TypeToken<List<TrainOrderBean>>() {
                        }.getType());
                    }else {

                        showToast("亲，没有数据哦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void update() {
                // 更新界面
                if(orderlist != null && orderlist.size() > 0){
                    // Appends instead of replacing: with 10 rows shown and 4 returned, the list
                    // grows to 14, the selection moves to index 10 and offset becomes 14.
                    mNewsList.addAll(orderlist);
                    yyAdapter = new TrainorderAdapter(mNewsList,TrainorderActivity.this,TrainorderActivity.this,
                            TrainorderActivity.this,stauts);
                    lv_main.setAdapter(yyAdapter);
                    // Setting a new adapter resets the scroll position, so the selection is placed
                    // on the first newly loaded row before offset is advanced past it.
                    lv_main.setSelection(offset);
                    offset = mNewsList.size();
                    orderlist.clear();
                }else{

                    // An empty or missing page leaves both the list and offset unchanged.
                    showToast("没有更多了");
                }
                lv_main.stopLoadMore();
            }
        };
    }

    @Override
    public void onclIck(int position) {
        // Remembers the order for the refund task, which reads id when it runs.
        id = mNewsList.get(position).getId();
        if(stauts.equals("1")){
            // Formatting today and parsing it back drops the time of day, so the check compares
            // whole dates; when close_time equals today the refund is still offered.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date startdate = dateFormat.parse(dateFormat.format(new Date()));
                Date enddate = dateFormat.parse(mNewsList.get(position).getClose_time());
                if (startdate.getTime() <= enddate.getTime()) {
                    final CustomerDialog dialog = new CustomerDialog(this);
                    TextView tv_tishi = (TextView) dialog.findViewById(R.id.tv_tishi);
                    tv_tishi.setText("您确定要申请退款？");
                    dialog.setListener(new CustomerDialog.UpdateListener() {
                        @Override
                        public void stop() {
                            // Confirming starts the refund request, which reloads the list if it
                            // succeeds.
                            post();
                            dialog.dismiss();
                        }

                        @Override
                        public void cancle() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else {
                    final SorryDialog dialog = new SorryDialog(this);
                    TextView tv_tishi = (TextView) dialog.findViewById(R.id.tv_tishi);
                    tv_tishi.setText("您已错过了退款日期");
                    dialog.setListener(new SorryDialog.UpdateListener() {
                        @Override
                        public void stop() {
                            dialog.dismiss();
                        }

                        @Override
                        public void cancle() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else if (stauts.equals("2")){
            // The service number is fetched only while phone is empty, and the phone task's update
            // step shows the dialog; later taps reuse the cached number directly.
            if (TextUtils.isEmpty(phone)){
                // getphone, called inside loadphone, creates item3, which must exist before the
                // next line executes it.
                loadphone();
                mAbTaskQueue.execute(item3);
            }else {
                final CustomerDialog dialog = new CustomerDialog(this);
                TextView tv_phone = (TextView) dialog.findViewById(R.id.tv_phone);
                tv_phone.setText(phone);
                dialog.setListener(new CustomerDialog.UpdateListener() {
                    @Override
                    public void stop() {
                        // Confirming dials the cached number, asking for the call permission first
                        // where the platform requires it.
                        applyWritePermission();
                        dialog.dismiss();
                    }

                    @Override
                    public void cancle() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }else if (stauts.equals("3")){

        }
    }

    @Override
    public void onPointerCaptureChanged (boolean hasCapture) {

    }
    @Override
    public void ohherclIck(int position) {
        // In tab "2" the second button opens the training detail by the order's skill id; in every
        // other tab it asks to delete the order.
        if (stauts.equals("2")) {
            Intent intent = new Intent(this, TrainingdetailActivity.class);
            intent.putExtra("id", mNewsList.get(position).getSkill_id());
            intent.putExtra("type", "1");
            startActivity(intent);
        }else {
            // Stored for the delete task, which reads it when it runs.
            id = mNewsList.get(position).getId();
            final CustomerDialog dialog = new CustomerDialog(this);
            TextView tv_tishi = (TextView) dialog.findViewById(R.id.tv_tishi);
            tv_tishi.setText("您确定要删除订单？");
            dialog.setListener(new CustomerDialog.UpdateListener() {
                @Override
                public void stop() {
                    detate();
                    dialog.dismiss();
                }

                @Override
                public void cancle() {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }
    /**
     * Runs the refund task behind a progress dialog; offline it only shows a toast.
     */
    private void post(){
        if (AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(TrainorderActivity.this, new post(),"亲，正在努力加载...");
        }else {

            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Runs the delete task behind a progress dialog; offline it only shows a toast.
     */
    private void detate(){
        if (AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(TrainorderActivity.this, new delete(),"亲，正在努力加载...");
        }else {

            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Builds the phone task and, when online, also runs item1 again; the caller executes item3
     * itself.
     */
    private void loadphone(){
        if (AbAppUtil.isNetworkAvailable(this)){
            getphone();
            mAbTaskQueue.execute(item1);
        }else {

            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Task that fetches the customer-service number and, on code 200, stores it in phone and shows
     * it in a confirm dialog that leads to a call.
     */
    private void getphone(){
        item3 = new AbTaskItem();
        item3.listener = new AbTaskListener() {
            @Override
            public void get() {
                // Writes into the same json field that the list tasks use.
                json = MaikangApplication.cRequest.get_PHONE();
            }
            @Override
            public void update() {
                try {
                    if (json != null && !json.equals("")){
                        // A local code keeps the list's code field unchanged.
                        String code = new JSONObject(json).optString("code");
                        // Any code other than 200 ends without a dialog and leaves phone empty, so
                        // the next tap fetches again.
                        if (code.equals("200")){
                            phone = new JSONObject(json).optString("data");
                            final CustomerDialog dialog = new CustomerDialog(TrainorderActivity.this);
                            TextView tv_phone = (TextView) dialog.findViewById(R.id.tv_phone);
                            tv_phone.setText(phone);
                            dialog.setListener(new CustomerDialog.UpdateListener() {
                                @Override
                                public void stop() {
                                    applyWritePermission();
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancle() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("亲，没有数据哦");
                }
            }
        };
    }

    /**
     * 判断6.0权限（拨打电话权限）
     */
    public void applyWritePermission() {
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        // Runtime permission checks apply from API 23; below that the install-time grant is
        // enough. Request code 100 is matched in onRequestPermissionsResult, which places the call
        // once the user grants it.
        if (Build.VERSION.SDK_INT >= 23) {
            int check = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (check == PackageManager.PERMISSION_GRANTED) {
                //具有权限
                callPhone();
            } else {
                //不具有获取权限，需要进行权限申请
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
            }
        } else {
            // 系统低于6.0直接执行
            callPhone();
        }
    }

    //拨打电话
    private void callPhone(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // ACTION_CALL starts the call without a dialer confirmation, which is why CALL_PHONE is
        // checked first; the number is whatever phone holds at that moment.
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    //重写onRequestPermissionsResult方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the call-permission request (code 100) is handled; an empty result array counts as
        // a refusal, the same as a denied grant.
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    showToast("获取拨打电话权限失败，请手动开启");
                }
            } else {
                showToast("获取拨打电话权限失败，请手动开启");
            }
        }
    }

    /**
     * Refund request: TaskMain sends the stored order id with the saved token, and OnTaskDone then
     * handles the reply.
     */
    class post implements ThreadWithProgressDialogTask{
        /**
         * Its own json field, separate from the activity's shared one, so list tasks cannot
         * overwrite the reply.
         */
        String json;
        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.post_Trainrefund(MaikangApplication.preferences.getString("token"),id);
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
                    String data = new JSONObject(json).optString("data");
                    // Code 200 means success: the list is reloaded for the current tab, and the
                    // server message is shown in both cases.
                    if (code.equals("200")) {
                        initActions();
                        showToast(message);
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

    /**
     * Delete request, built like the refund task but with 204 as its success code.
     */
    class delete implements ThreadWithProgressDialogTask{
        String json;
        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.delete_TrainORDER(MaikangApplication.preferences.getString("token"),id);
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
                    // The server message is shown for any code; only 204 reloads the list.
                    showToast(message);
                    if (code.equals("204")) {
                        initActions();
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

}
