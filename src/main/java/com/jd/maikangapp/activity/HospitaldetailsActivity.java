/*
 * Shows one hospital's detail page, chosen by the "id" intent extra, together with a paged list of
 * its expert doctors. loadData fetches the hospital record behind a progress dialog, and
 * showContent fills in the header, the collapsible introduction and a horizontal image strip.
 * Separately, initEvents leads to initActions, which builds two queue tasks: item1 reloads the
 * first page of doctors, and item2 appends the next page starting at offset. Both tasks use
 * doctorList for the background result and doctorNewsList for the rows on screen. After each
 * update the ListView is resized to the full height of its rows, and tapping a row opens that
 * doctor's detail screen.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.DoctorteamAdapter;
import com.jd.maikangapp.adapter.ImageAdapter;
import com.jd.maikangapp.bean.BannerBean;
import com.jd.maikangapp.bean.FamousdoctorBean;
import com.jd.maikangapp.bean.HospitalBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.RoundImageView;
import com.jd.maikangapp.view.ScrollLitsAbPullListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院主页
 */

public class HospitaldetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout back_layout;
    private TextView title_name,tv_name,tv_address,tv_intoduce,tv_zk;
    private AbTaskQueue mAbTaskQueue = null;
    private ScrollLitsAbPullListView lv_main;
    private RoundImageView iv_headportrait;
    private HospitalBean dBean;
    private List<FamousdoctorBean> doctorList;
    private String id;
    /**
     * Static, so every instance shares one set of options; loaded images are cached both in memory
     * and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    private ImageView img_no,iv_zk;
    /**
     * item1 is the refresh task and item2 the load-more task. Both are null until getRefreshData
     * and getMoreList build them, which initActions does before executing item1.
     */
    AbTaskItem item1, item2;
    //专家团队
    private ArrayList<FamousdoctorBean> doctorNewsList = new ArrayList<FamousdoctorBean>();
    private DoctorteamAdapter doctorteamAdapter;
    /**
     * limit is the page size. offset counts the doctors already shown and is the start index for
     * the next page request.
     */
    private int limit = 10,offset = 0;
    private LinearLayout ll_open;

    private RecyclerView mRecyclerView;
    private ArrayList<BannerBean> Bannerlist = new ArrayList<BannerBean>();
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_hospitaldetail);
        initViews();
    }

    @Override
    protected void initViews() {



        back_layout=findViewById(R.id.back_layout);
        title_name=findViewById(R.id.title_name);
        title_name.setText("医院主页");
        // The id must be read before loadData and initActions, because the hospital request and
        // both doctor requests send it.
        id=getIntent().getStringExtra("id");
        iv_headportrait=findViewById(R.id.iv_headportrait);
        tv_name=findViewById(R.id.tv_name);
        tv_address=findViewById(R.id.tv_address);
        tv_intoduce=findViewById(R.id.tv_intoduce);
        lv_main=findViewById(R.id.lv_main);
        img_no=findViewById(R.id.img_no);
        tv_zk=findViewById(R.id.tv_zk);
        iv_zk=findViewById(R.id.iv_zk);
        ll_open=findViewById(R.id.ll_open);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        LinearLayoutManager Layoutmanager = new LinearLayoutManager(this);
        Layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(Layoutmanager);

        // The hospital fetch starts here, and the doctor list starts from initActions; the two
        // requests run independently and fill different views.
        loadData();
        initEvents();

    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_open.setOnClickListener(this);
        lv_main.setPullRefreshEnable(false);
        lv_main.setOnItemClickListener(this);
        initActions();
    }

    @Override
    protected void initActions() {
        if(AbAppUtil.isNetworkAvailable(this)){

            // The listener is registered and both tasks are built first, so the execute call below
            // and later load-more events never see a null item.
            refreshListView();
            this.getRefreshData();
            this.getMoreList();
            mAbTaskQueue.execute(item1);
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.ll_open:
                // The label text doubles as the state flag: the expanded state removes the
                // ellipsis, and the collapsed state limits the text to two lines ending in an
                // ellipsis.
                if (tv_zk.getText().equals("查看全部简介")){
                    tv_intoduce.setEllipsize(null);
                    tv_zk.setText("收起简介");
                    tv_intoduce.setSingleLine(false);
                    iv_zk.setImageResource(R.drawable.icon_pack_up1);
                }else {
                    tv_intoduce.setEllipsize(TextUtils.TruncateAt.END);
                    tv_zk.setText("查看全部简介");
                    tv_intoduce.setSingleLine(false);
                    tv_intoduce.setMaxLines(2);
                    iv_zk.setImageResource(R.drawable.icon_zhankai1);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(HospitaldetailsActivity.this, MedicinedoctordetaialActivity.class);
        // The click position is shifted by one before indexing doctorNewsList, so the row at
        // position 1 opens element 0.
        intent.putExtra("id",doctorNewsList.get(position-1).getId());
        startActivity(intent);
    }


    private void loadData() {
        if(AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new LoadLogin(),"亲，正在努力加载...");
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }


    /**
     * Fetches the hospital record; unlike the doctor tasks, it runs behind a progress dialog
     * rather than through the task queue.
     */
    class LoadLogin implements ThreadWithProgressDialogTask {

        String json;
        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.get_HOSPITALDETAIALS(id);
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
                    String code=new JSONObject(json).optString("code");
                    String data=new JSONObject(json).optString("data");

                    // Here "200" means success. Only then is the "data" string parsed into dBean
                    // and shown; other codes show the server message.
                    if (code.equals("200")){
                        dBean= new Gson().fromJson(data, HospitalBean.class);
                        showContent();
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

    public void showContent(){
        // Backslashes in the stored image path become "//" before the path is appended to the
        // image host; for example, "a\b.jpg" becomes "a//b.jpg".
        ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+dBean.getHeadimage().replace("\\","//"), iv_headportrait, mOptions);
        tv_name.setText(dBean.getName());
        tv_address.setText(dBean.getAddress());
        tv_intoduce.setText(dBean.getIntroduce());

        // Posting defers the check until the text has been laid out, because getLineCount is not
        // meaningful before layout.
        tv_intoduce.post(new Runnable() {
            @Override
            public void run() {
                int line = tv_intoduce.getLineCount();
                // The expand/collapse control appears only when the introduction needs more than
                // the two lines the collapsed state allows.
                if (line > 2) {
                    // 如果行数大于显示行数

                    ll_open.setVisibility(View.VISIBLE);
                } else {
                    ll_open.setVisibility(View.GONE);
                }
            }
        });



        // The images field is a comma-separated list; for example, "a.jpg,b.jpg" yields two
        // BannerBeans, and a fresh adapter replaces any earlier one.
        if(dBean.getImages()!=null){
            Bannerlist=new ArrayList<>();
            String [] strs=dBean.getImages().split(",");
            for(String substr:strs){
                BannerBean bannerBeane = new BannerBean();
                bannerBeane.setPicture(substr);
                Bannerlist.add(bannerBeane);
            }

            mAdapter =new ImageAdapter(Bannerlist);
            mRecyclerView.setAdapter(mAdapter);
        }


    }

    /**
     * Pull-to-refresh is disabled in initEvents, so in practice only onLoadMore triggers from the
     * list, running item2.
     */
    private void refreshListView(){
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

    /**
     * 加载专家数据
     */
    private void getRefreshData(){
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {
            @Override
            public void get() {
                // The refresh always asks for the first page: limit 10 starting at index 0.
                doctorList = MaikangApplication.cRequest.get_Doctorteam(id,limit,0);
            }
            @Override
            public void update() {
                // The shown list is emptied before the result is checked, so a null or empty
                // response leaves no rows and shows img_no.
                doctorNewsList.clear();
                if (doctorList!=null&&doctorList.size()>0){
                    img_no.setVisibility(View.GONE);
                    doctorNewsList.addAll(doctorList);

                    // The next page starts after the first page; for example, 10 doctors returned
                    // sets offset to 10.
                    offset = doctorList.size();

                    doctorteamAdapter = new DoctorteamAdapter(doctorNewsList, HospitaldetailsActivity.this);
                    lv_main.setAdapter(doctorteamAdapter);
                    // addAll has already copied the elements, so clearing the shared result list
                    // leaves the displayed rows intact.
                    doctorList.clear();
                    //重新计算ListView的高度
                    setListViewHeightBasedOnChildren(lv_main,doctorteamAdapter);

                }else {
                    img_no.setVisibility(View.VISIBLE);
                }
                lv_main.stopRefresh();
            }
        };
    }



    /** 获取更多数据 */
    private void getMoreList(){
        item2 = new AbTaskItem();
        item2.listener = new AbTaskListener() {
            @Override
            public void get() {
                // This uses the offset left by the last refresh or load-more, so pages follow on
                // without overlap.
                doctorList = MaikangApplication.cRequest.get_Doctorteam(id,limit,offset);
            }
            @Override
            public void update() {
                if (doctorList!=null&&doctorList.size()>0){
                    doctorNewsList.addAll(doctorList);
                    doctorteamAdapter = new DoctorteamAdapter(doctorNewsList, HospitaldetailsActivity.this);
                    lv_main.setAdapter(doctorteamAdapter);
                    // offset grows to the total shown, for example 10 + 7 = 17, and the list
                    // scrolls to that index.
                    offset = doctorNewsList.size();
                    lv_main.setSelection(offset);

                    doctorList.clear();
                    //重新计算ListView的高度
                    setListViewHeightBasedOnChildren(lv_main,doctorteamAdapter);
                }else {
                    // A null or empty page leaves the list and offset unchanged and only reports
                    // that nothing more is available.
                    showToast("没有更多了");
                }
                // Called in both branches so the footer always leaves its loading state.
                lv_main.stopLoadMore();
            }
        };
    }

    /**
     * 重新计算ListView的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView, Adapter adapter) {
        // Each row is inflated and measured with unconstrained specs, the heights are summed, and
        // one divider is added between each pair of rows; for example, three 100 px rows with a 2
        // px divider give 300 + 2×2 = 304.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
