/*
 * Shows a paged, pull-to-refresh list of doctors for the signed-in user, with two tabs that send
 * type "0" or "1" to the doctor request. Setup runs as a chain: onCreate inflates the layout, and
 * initViews, initEvents and initActions each call the next, so views exist before listeners are
 * attached to them. initActions builds two task items and queues the first: one reloads the first
 * page, and one appends the next page. Each item's get stores its parsed response in the shared
 * fields doctorlist and code, and its update reads them from there. Tapping a row opens a detail
 * screen for that doctor.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.MydoctorAdapter;
import com.jd.maikangapp.bean.FollowDoctorBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MymedicalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout back_layout; //标题栏的返回
    private TextView title_name; //标题栏的title
    private AbTaskQueue mAbTaskQueue = null;
    private List<FollowDoctorBean> doctorlist;  //我的医生信息列表
    private MydoctorAdapter followDoctorAdapter;
    private AbPullListView lv_main;
    /**
     * Rows behind the adapter: a refresh replaces its contents, a load-more appends to it, and
     * onItemClick reads from it.
     */
    private ArrayList<FollowDoctorBean> doctorNewsList = new ArrayList<FollowDoctorBean>();
    AbTaskItem item1;
    AbTaskItem item2;
    private int limit = 10;
    /**
     * Start index for the next load-more request; after each successful update it equals the
     * number of rows shown, e.g. 10 after a first page of 10.
     */
    private int offset = 0;
    private LinearLayout ll_tab1;
    private LinearLayout ll_tab2;
    private TextView tv_tab1_;
    private TextView tv_tab2_;
    /**
     * Tab selector passed as the last argument of the doctor request; the request reads it when
     * the task runs, not when the task is built.
     */
    private String type="0";
    private String code;
    private String json;
    private ImageView img_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_mymedical);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout= (RelativeLayout) findViewById(R.id.back_layout);
        title_name= (TextView)findViewById(R.id.title_name);
        title_name.setText("我的医疗");
        ll_tab1= (LinearLayout)findViewById(R.id.ll_tab1);
        ll_tab2= (LinearLayout)findViewById(R.id.ll_tab2);
        tv_tab1_= (TextView)findViewById(R.id.tv_tab1_);
        tv_tab2_= (TextView)findViewById(R.id.tv_tab2_);
        img_no=(ImageView)this.findViewById(R.id.img_no);
        lv_main = (AbPullListView)findViewById(R.id.lv_main);
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        lv_main.setOnItemClickListener(this);
        initActions();
    }

    @Override
    protected void initActions() {
        // Without a network nothing is built or queued here, so the list keeps whatever it showed
        // before and only a toast appears.
        if(AbAppUtil.isNetworkAvailable(this)){
            // Order matters: getRefreshData must create item1 before it is queued below, and each
            // pass replaces both items and the pull listener.
            refreshListView();
            getRefreshData();
            getMoreList();
            mAbTaskQueue.execute(item1);
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,MedicinedoctordetaialActivity.class);
        // The list view's rows are one ahead of doctorNewsList, so a tap on position 3 opens the
        // doctor at index 2.
        intent.putExtra("id", doctorNewsList.get(position-1).getDoctorid());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_tab1:
                // type is set before setTitleBg, because setTitleBg ends by calling initActions,
                // whose request reads type.
                type="0";
                setTitleBg(type);
                break;
            case R.id.ll_tab2:
                type="1";
                setTitleBg(type);
                break;
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    private void refreshListView(){
        // These callbacks read the item1 and item2 fields at gesture time, so they use whichever
        // items the latest initActions built.
        lv_main.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                mAbTaskQueue.execute(item1);
            }

            @Override
            public void onLoadMore() {
                mAbTaskQueue.execute(item2);
            }
        });
    }

    private void getRefreshData(){
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {
            @Override
            public void get() {
                // Always asks for the first page (offset 0) of limit rows for the current tab,
                // authorised with the stored token.
                json = MaikangApplication.cRequest.get_DOCTOR(MaikangApplication.preferences.getString("token"),limit, 0,type);
                try {
                    // A null or empty body leaves doctorlist and code unchanged; otherwise the
                    // body's data field is parsed as a bean list and code is kept for the login
                    // check in update.
                    if (json != null && !json.equals("")) {
                        code = new JSONObject(json).optString("code");
                        String data = new JSONObject(json).optString("data");
                        Gson gson = new Gson();
                        doctorlist= gson.fromJson(data, new TypeToken<List<FollowDoctorBean>>() {}.getType());
                    }else{
                            showToast("亲，没有数据哦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void update() {
                // Cleared first so a refresh or tab switch never mixes old rows with the new page;
                // if nothing arrives, the list ends up empty.
                doctorNewsList.clear();
                if (doctorlist!=null&&doctorlist.size()>0) {
                    img_no.setVisibility(View.GONE);
                    doctorNewsList.addAll(doctorlist);
                    // Paging restarts after the first page, so the next load-more starts right
                    // after these rows.
                    offset=doctorlist.size();
                    followDoctorAdapter = new MydoctorAdapter(doctorNewsList,MymedicalActivity.this);
                    lv_main.setAdapter(followDoctorAdapter);
                    // Emptied after copying, so an update that follows an empty response falls
                    // into the else branch instead of adding these rows again.
                    doctorlist.clear();
                }else{
                    offset=0;
                    followDoctorAdapter = new MydoctorAdapter(doctorNewsList,MymedicalActivity.this);
                    lv_main.setAdapter(followDoctorAdapter);
                    // Code "401" is treated as not logged in, and a login prompt is shown next to
                    // the empty placeholder.
                    if("401".equals(code)){
                        MymedicalActivity.this.showToast("请先登录");
                    }
                    img_no.setVisibility(View.VISIBLE);
                }
                // Called on both branches so the pull indicator always ends.
                lv_main.stopRefresh();
            }
        };
    }

    private void getMoreList(){
        item2 = new AbTaskItem();
        item2.listener = new AbTaskListener() {
            @Override
            public void get() {
                // Unlike the refresh item, this one requests from offset, i.e. just past the rows
                // already shown.
                json = MaikangApplication.cRequest.get_DOCTOR(MaikangApplication.preferences.getString("token"),limit, offset,type);
                try {
                    if (json != null && !json.equals("")) {
                        code = new JSONObject(json).optString("code");
                        String data = new JSONObject(json).optString("data");
                        Gson gson = new Gson();
                        doctorlist= gson.fromJson(data, new TypeToken<List<FollowDoctorBean>>() {}.getType());
                    }else{
                        showToast("亲，没有数据哦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void update() {
                if (doctorlist!=null&&doctorlist.size()>0) {
                    doctorNewsList.addAll(doctorlist);
                    followDoctorAdapter = new MydoctorAdapter(doctorNewsList,MymedicalActivity.this);
                    lv_main.setAdapter(followDoctorAdapter);
                    // With 10 rows shown and 4 new ones, this scrolls to row 10 (the first new
                    // row), and offset then becomes 14 for the next request.
                    lv_main.setSelection(offset); // 定位
                    offset=doctorNewsList.size();
                    doctorlist.clear();
                }else{
                    // offset stays as it was, so a later load-more asks for the same page again.
                    MymedicalActivity.this.showToast("没有更多了");
                }
                lv_main.stopLoadMore();
            }
        };
    }


    //改变文字和背景
    private void setTitleBg(String type){
         // A type other than "0" or "1" leaves the tab styling unchanged but still reloads below.
         if(type.equals("0")){
            ll_tab1.setBackgroundResource(R.drawable.btn_tab3layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.brownBE8D38));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
        }else if (type.equals("1")){
            ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brownBE8D38));
        }
        // Rebuilds the tasks and refreshes the list for the newly chosen tab.
        initActions();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and returns false instead of passing the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MymedicalActivity.this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
