/*
 * Shows two diary tabs. Tab "0" lists the user's own diaries in lv_main. Tab "1" lists diaries in
 * lv_diary, where each row can be praised and its member followed. Setup runs initViews,
 * initEvents and initActions as a chain. initActions builds a refresh task (item1) and a load-more
 * task (item2) for the current type and queues item1 on the shared AbTaskQueue. Each task's get()
 * stores the response in the shared json, code and parsed-list fields, and its update() moves that
 * page into the backing list, adjusts offset and stops the pull animation. Switching tabs, or a
 * successful follow or praise call, runs initActions again, so the active tab reloads from offset
 * 0.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.jd.maikangapp.adapter.DiaryAdapter;
import com.jd.maikangapp.adapter.MydiaryAdapter;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.bean.MydiaryBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DiaryAdapter.PRAISE and DiaryAdapter.CLICK itself and passes this to every
 * DiaryAdapter, so taps on praise or follow in a row arrive in praise() and clIck() with a
 * position that indexes diaryNewsList.
 */
public class MydiaryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DiaryAdapter.PRAISE, DiaryAdapter.CLICK {
    private RelativeLayout back_layout;
    private TextView title_name;
    private LinearLayout ll_mydiary, ll_diary;
    private LinearLayout ll_tab1, ll_tab2;
    private TextView tv_tab1_, tv_tab2_;
    /**
     * Obtained in onCreate before setContentView and initViews, because the initViews, initEvents,
     * initActions chain executes item1 on this queue.
     */
    private AbTaskQueue mAbTaskQueue = null;
    private AbPullListView lv_main,lv_diary;
    private MydiaryAdapter hAdapter;
    private DiaryAdapter diaryAdapter;
    /**
     * Set by praise() and clIck() just before the request tasks read them, so they hold the ids of
     * the most recently tapped row.
     */
    private String diaryid, targetid;
    /**
     * mydiaryNewsList backs lv_main and grows page by page. mydiarylist holds only the latest page
     * parsed by a task's get(); update() copies it in and then clears it.
     */
    private ArrayList<MydiaryBean> mydiaryNewsList = new ArrayList<MydiaryBean>();
    private List<MydiaryBean> mydiarylist;
    /**
     * Same split for tab 1: diaryNewsList backs lv_diary, and diaryist is the last parsed page.
     */
    private ArrayList<DiaryBean> diaryNewsList = new ArrayList<DiaryBean>();
    private List<DiaryBean> diaryist;
    /**
     * limit is the page size sent with each request. offset is the number of rows already held, so
     * it is where the next load-more page starts. praise() and clIck() raise limit to the row
     * count; setTitleBg and the lv_diary pull callbacks set it back to 10.
     */
    private int limit = 10, offset = 0;
    private ImageView img_no,img_diaryno;
    /**
     * Active tab: "0" is own diaries in lv_main, "1" is lv_diary. getRefreshData and getMoreList
     * read it when building tasks, and onItemClick reads it to open details only on tab 0.
     */
    private String type = "0";
    /**
     * Written by whichever list task ran last. update() checks code for "401" to ask for a login
     * when no rows came back.
     */
    private String json, code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_mydiary);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("我的日记");
        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);
        img_no = (ImageView) findViewById(R.id.img_no);
        img_diaryno = (ImageView) findViewById(R.id.img_diaryno);
        lv_main = (AbPullListView) findViewById(R.id.lv_main);
        lv_diary = (AbPullListView) findViewById(R.id.lv_diary);
        ll_mydiary = (LinearLayout) findViewById(R.id.ll_mydiary);
        ll_diary = (LinearLayout) findViewById(R.id.ll_diary);
        // initEvents, and initActions through it, run only after every view is found, because they
        // attach listeners to these views and load data into them.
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
        // Offline, nothing is rebuilt or loaded and the pull listeners are not registered. On
        // first launch item1 and item2 then stay null.
        if (AbAppUtil.isNetworkAvailable(this)) {
            // getRefreshData must build item1 for the current type before execute(item1) below.
            // The pull listeners read item1 and item2 only when a gesture fires, so they pick up
            // the rebuilt tasks.
            refreshListView();
            getRefreshData();
            getMoreList();
            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tab tap only sets type and calls setTitleBg, which restyles the tabs and reloads
            // through initActions.
            case R.id.ll_tab1:
                type = "0";
                setTitleBg(type);
                break;
            case R.id.ll_tab2:
                type = "1";
                setTitleBg(type);
                break;
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only tab 0 opens a detail screen. The position is shifted down by one before indexing
        // mydiaryNewsList, so position 1 maps to the first bean. Order id, project id, name,
        // creation time and image go along as extras.
        if (type.equals("0")) {
            Intent intent = new Intent(MydiaryActivity.this, MydiarysecondActivity.class);
            intent.putExtra("id", mydiaryNewsList.get(position - 1).getOrderid());
            intent.putExtra("projectid", mydiaryNewsList.get(position - 1).getProjecid());
            intent.putExtra("name", mydiaryNewsList.get(position - 1).getProjectname());
            intent.putExtra("time", mydiaryNewsList.get(position - 1).getCreateordertime());
            intent.putExtra("img", mydiaryNewsList.get(position - 1).getProjectimg());
            startActivity(intent);
        }

    }

    /**
     * Rebuilt by getRefreshData and getMoreList on every initActions call. item1 reloads the first
     * page of the current tab; item2 appends the page starting at offset.
     */
    AbTaskItem item1, item2;

    private void refreshListView() {
        // lv_main's callbacks leave limit unchanged and run whichever item1 or item2 is current
        // when the gesture fires.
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
        lv_diary.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                // Reset because praise() and clIck() may have raised limit to the full row count.
                limit=10;
                mAbTaskQueue.execute(item1);
            }

            @Override
            public void onLoadMore() {
                limit=10;
                mAbTaskQueue.execute(item2);
            }
        });
    }

    private void getRefreshData() {
        // Only one branch runs, so item1 fetches the tab that was active at the last initActions.
        // Any type other than "0" or "1" leaves item1 unchanged.
        if (type.equals("0")) {
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {
                @Override
                public void get() {
                    // A refresh always starts at offset 0. The reply's code and data fields go
                    // into the shared code field and mydiarylist.
                    json = MaikangApplication.cRequest.get_DIARY(MaikangApplication.preferences.getString("token"), limit, 0);
                    try {
                        if (json != null && !json.equals("")) {
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            mydiarylist = new Gson().fromJson(data, new
                                    TypeToken<List<MydiaryBean>>() {
                                    }.getType());
                        } else {
                            // An empty reply leaves mydiarylist as the previous update() left it,
                            // normally cleared, so update() takes the empty-state branch.
                            showToast("亲，没有数据哦");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void update() {
                    // The backing list is emptied first so a refresh replaces rows rather than
                    // appending. offset then becomes the number of rows received, e.g. 10 rows
                    // gives offset 10 for the next load-more.
                    mydiaryNewsList.clear();
                    if (mydiarylist != null && mydiarylist.size() > 0) {
                        img_no.setVisibility(View.GONE);
                        mydiaryNewsList.addAll(mydiarylist);
                        offset=mydiarylist.size();
                        hAdapter = new MydiaryAdapter(mydiaryNewsList, MydiaryActivity.this);
                        lv_main.setAdapter(hAdapter);
                        // Clearing the parsed page stops a later failed or empty fetch from
                        // re-adding these same rows.
                        mydiarylist.clear();
                    } else {
                        // A "401" code with no rows asks the user to log in. Any empty result
                        // shows the empty image and resets offset to 0.
                        if("401".equals(code)){
                            showToast("请先登录");
                        }
                        img_no.setVisibility(View.VISIBLE);
                        offset = 0;
                        if (hAdapter != null) {
                            lv_main.setAdapter(hAdapter);
                        }
                    }
                    lv_main.stopRefresh();
                }
            };
        } else if (type.equals("1")) {
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {
                @Override
                public void get() {
                    // If praise() or clIck() raised limit to the row count, e.g. 23, this refresh
                    // asks for 23 rows from offset 0, so the reload covers every row that was on
                    // screen.
                    json = MaikangApplication.cRequest.get_ADDDIARY(MaikangApplication.preferences.getString("token"), limit, 0);
                    try {
                        if (json != null && !json.equals("")) {
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            diaryist = new Gson().fromJson(data, new
                                    TypeToken<List<DiaryBean>>() {
                                    }.getType());
                        } else {
                            showToast("亲，没有数据哦");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void update() {
                    diaryNewsList.clear();
                    if (diaryist != null && diaryist.size() > 0) {
                        img_diaryno.setVisibility(View.GONE);
                        diaryNewsList.addAll(diaryist);
                        offset=diaryist.size();
                        // Unlike tab 0, an existing adapter is only notified, not replaced. A new
                        // adapter is built only on the first non-empty result.
                        if(diaryAdapter!=null){
                            diaryAdapter.notifyDataSetChanged();
                        }else{
                            diaryAdapter = new DiaryAdapter(diaryNewsList,MydiaryActivity.this,MydiaryActivity.this,MydiaryActivity.this);
                            lv_diary.setAdapter(diaryAdapter);
                        }
                        diaryist.clear();
                    } else {
                        if("401".equals(code)){
                            showToast("请先登录");
                        }
                        img_diaryno.setVisibility(View.VISIBLE);
                        offset = 0;
                        if (diaryAdapter != null) {
                            diaryAdapter.notifyDataSetChanged();
                        }
                    }
                    lv_diary.stopRefresh();
                }
            };
        }
    }

    /**
     * Picks the request by type like getRefreshData, but passes offset so each call fetches the
     * page after the rows already held.
     */
    private void getMoreList() {
        if (type.equals("0")) {
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {
                @Override
                public void get() {
                    json = MaikangApplication.cRequest.get_DIARY(MaikangApplication.preferences.getString("token"), limit, offset);
                    try {
                        if (json != null && !json.equals("")) {
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            mydiarylist = new Gson().fromJson(data, new
                                    TypeToken<List<MydiaryBean>>() {
                                    }.getType());
                        } else {
                            showToast("亲，没有数据哦");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void update() {
                    // Appends instead of clearing. The selection moves to the old offset before
                    // offset is updated, so the first new row is shown: with 10 rows held and 10
                    // received, selection goes to 10 and offset becomes 20.
                    if (mydiarylist != null && mydiarylist.size() > 0) {
                        mydiaryNewsList.addAll(mydiarylist);
                        hAdapter = new MydiaryAdapter(mydiaryNewsList, MydiaryActivity.this);
                        lv_main.setAdapter(hAdapter);
                        lv_main.setSelection(offset);
                        offset = mydiaryNewsList.size();
                        mydiarylist.clear();
                    } else {
                        // An empty page leaves offset unchanged, so the next load-more asks from
                        // the same position again.
                        showToast("没有更多了");
                    }
                    lv_main.stopLoadMore();
                }
            };
        } else if (type.equals("1")) {
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {
                @Override
                public void get() {
                    json = MaikangApplication.cRequest.get_ADDDIARY(MaikangApplication.preferences.getString("token"), limit, offset);
                    try {
                        if (json != null && !json.equals("")) {
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            diaryist = new Gson().fromJson(data, new
                                    TypeToken<List<DiaryBean>>() {
                                    }.getType());
                        } else {
                            showToast("亲，没有数据哦");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void update() {
                    if (diaryist != null && diaryist.size() > 0) {
                       // Load-more always builds a new DiaryAdapter on diaryNewsList, while
                       // refresh reuses the existing one. Selection and offset follow the same
                       // steps as tab 0.
                       diaryNewsList.addAll(diaryist);
                        diaryAdapter = new DiaryAdapter(diaryNewsList,MydiaryActivity.this,MydiaryActivity.this,MydiaryActivity.this);
                        lv_diary.setAdapter(diaryAdapter);
                        lv_diary.setSelection(offset);
                        offset = diaryNewsList.size();
                        diaryist.clear();
                    } else {
                        showToast("没有更多了");
                    }
                    lv_diary.stopLoadMore();
                }
            };
        }

    }

    // 改变tab的背景色
    private void setTitleBg(String type) {
        // Tab 0 gets the btn_tab3layer background and brown text and shows ll_mydiary. Tab 1 swaps
        // these, so one list container is visible at a time.
        if (type.equals("0")) {
            ll_tab1.setBackgroundResource(R.drawable.btn_tab3layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.brownBE8D38));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
            ll_mydiary.setVisibility(View.VISIBLE);
            ll_diary.setVisibility(View.GONE);
        } else if (type.equals("1")) {
            ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brownBE8D38));
            ll_mydiary.setVisibility(View.GONE);
            ll_diary.setVisibility(View.VISIBLE);
        }
        // Resets the page size that praise() or clIck() may have raised, then rebuilds both tasks
        // for the new type and reloads it from offset 0.
        limit = 10;
        initActions();
    }

    @Override
    public void clIck(int position) {
        // targetid takes the row's member id, and limit grows to the row count so the reload after
        // a successful call keeps all loaded rows. getbFollow chooses between follow and unfollow.
        targetid=diaryNewsList.get(position).getMemberid();
        limit=diaryNewsList.size();
        if (!diaryNewsList.get(position).getbFollow()) {
            follow();
        } else {
            unfollow();
        }
    }

    @Override
    public void praise(int position) {
        // Same pattern as clIck: the row's id goes to diaryid for Load or Cancle, and getbPraise
        // chooses between praising and cancelling.
        diaryid = diaryNewsList.get(position).getId();
        limit=diaryNewsList.size();
        if (!diaryNewsList.get(position).getbPraise()) {
            getData();
        } else {
            getCancle();
        }
    }

    // 关注
    private void follow() {
        // Offline it only shows a toast; otherwise it runs the follow task under a progress dialog
        // with a loading message.
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new follow(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }
    /**
     * TaskMain sends the follow request for targetid and keeps the reply in this task's own json
     * field, separate from the shared one the list tasks use. OnTaskDone then reads that reply.
     */
    class follow implements ThreadWithProgressDialogTask {
        String json;

        public boolean TaskMain() {
            json = MaikangApplication.cRequest.post_FOLLOW(MaikangApplication.preferences.getString("token"),targetid, "1");
            return true;
        }

        public boolean OnTaskDone() {
            String message = null;
            try {
                if (json != null && !json.equals("")) {
                    message = new JSONObject(json).optString("message");
                    // Only code "201" counts as success and triggers a full reload through
                    // initActions. Any other code shows the server's message.
                    if (new JSONObject(json).optString("code").equals("201")) {
                        initActions();
                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                // A malformed reply is logged and reported as no data, and the list is not
                // reloaded.
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            return true;
        }

        public boolean OnTaskDismissed() {
            return false;
        }
    }
    // 取消关注
    private void unfollow() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new unfollow(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }
    /**
     * Mirrors follow, but calls delete_UNFOLLOW and treats code "204" as success.
     */
    class unfollow implements ThreadWithProgressDialogTask {
        String json;

        public boolean TaskMain() {
            json = MaikangApplication.cRequest.delete_UNFOLLOW(MaikangApplication.preferences.getString("token"),targetid, "1");
            return true;
        }

        public boolean OnTaskDone() {
            String message = null;
            try {
                if (json != null && !json.equals("")) {
                    message = new JSONObject(json).optString("message");
                    if (new JSONObject(json).optString("code").equals("204")) {
                        initActions();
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

        public boolean OnTaskDismissed() {
            return false;
        }
    }

    // 点赞
    private void getData() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new Load(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }
    /**
     * Praise task: posts diaryid and, like follow, reloads on code "201".
     */
    class Load implements ThreadWithProgressDialogTask {
        String json;

        public boolean TaskMain() {
            json = MaikangApplication.cRequest.post_SPOT(MaikangApplication.preferences.getString("token"), diaryid);
            return true;
        }

        public boolean OnTaskDone() {
            String message = null;
            try {
                if (json != null && !json.equals("")) {
                    message = new JSONObject(json).optString("message");
                    if (new JSONObject(json).optString("code").equals("201")) {
                        initActions();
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

        public boolean OnTaskDismissed() {
            return false;
        }
    }

    private void getCancle() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new Cancle(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }
    /**
     * Cancels a praise on diaryid. Success is code "204", as for unfollow; any other code shows
     * the server message.
     */
    class Cancle implements ThreadWithProgressDialogTask {
        String json;

        public boolean TaskMain() {
            json = MaikangApplication.cRequest.post_CANCLESPOT(MaikangApplication.preferences.getString("token"), diaryid);
            return true;
        }

        public boolean OnTaskDone() {
            String message = null;
            try {
                if (json != null && !json.equals("")) {
                    message = new JSONObject(json).optString("message");
                    if (new JSONObject(json).optString("code").equals("204")) {
                       initActions();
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

        public boolean OnTaskDismissed() {
            return false;
        }
    }
}
