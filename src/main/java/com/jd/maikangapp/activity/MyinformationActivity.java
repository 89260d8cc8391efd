/*
 * Shows the signed-in user's profile, and under two more tabs, paged lists of that user's diaries
 * and posts, all fetched with the token kept in preferences. Startup runs onCreate, initViews,
 * initEvents and loadData in a chain; loadData fetches the profile behind a progress dialog and
 * fills the header views through showContent. A tab click sets the shared type field and calls
 * setTitleBg, which for tabs 2 and 3 calls initActions. That call rebuilds the refresh task item1
 * and the load-more task item2 for that type, then runs item1. The tasks share the json, message,
 * code, offset and per-type list fields: a task's get fills them from a response, and its update
 * moves the parsed rows into the adapter's list and advances offset.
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
import com.jd.maikangapp.adapter.MydiaryAdapter;
import com.jd.maikangapp.adapter.MypostAdapter;
import com.jd.maikangapp.bean.MydiaryBean;
import com.jd.maikangapp.bean.PostBean;
import com.jd.maikangapp.bean.UserBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button and the three tabs and as the item listener for
 * the list, so onClick dispatches on view id and onItemClick on type.
 */
public class MyinformationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout back_layout;
    private LinearLayout ll_tab1;
    private TextView tv_tab1_;
    private LinearLayout ll_tab2;
    private TextView tv_tab2_;
    private LinearLayout ll_tab3;
    private TextView tv_tab3_;
    private LinearLayout ll_main;
    private LinearLayout ll_diary;
    private ImageView img_no;
    private AbPullListView lv_main;
    private RoundImageView iv_headportrait;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_address;
    private TextView tv_jifen;
    private TextView tv_intoduce;
    private ImageView iv_grade;
    private TextView tv_follow;
    private TextView tv_fans;
    /**
     * Raw response of the latest list request, written and parsed inside a task's get, so each
     * refresh or load-more overwrites it.
     */
    private String json;
    private UserBean dBean;
    /**
     * Set in onCreate before initViews, because every later tab switch and pull runs tasks on this
     * queue.
     */
    private AbTaskQueue mAbTaskQueue = null;
    /**
     * Page parsed by the latest diary get; update copies it into diaryNewsList and then clears it.
     */
    private List<MydiaryBean> mydiaryist;
    /**
     * Backing list given to every MydiaryAdapter built here; onItemClick reads rows from it, so it
     * must match what the list shows.
     */
    private ArrayList<MydiaryBean> diaryNewsList = new ArrayList<>();
    private MydiaryAdapter diaryAdapter;
    /**
     * Message and code of the last list response, set in get and read in the refresh update, which
     * toasts message only when code is "401".
     */
    private String message;
    private String code;

    /**
     * Post counterparts of mydiaryist and diaryNewsList, used the same way when type is "3".
     */
    private List<PostBean> postlist;
    private ArrayList<PostBean> postNewsList = new ArrayList<>();
    private MypostAdapter postadapter;

    /**
     * Selected tab: "1" profile, "2" diaries, "3" posts; it picks which tasks getRefreshData and
     * getMoreList build and which list onItemClick reads.
     */
    private String type = "1";
    /**
     * Page size sent with every list request.
     */
    private int limit = 10;
    /**
     * Start index for the next load-more request; a refresh always asks from 0 and then sets
     * offset to the number of rows it got.
     */
    private int offset = 0;

    /**
     * Static, so all instances share one options object that caches the avatar in memory and on
     * disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinformation);
        mAbTaskQueue = AbTaskQueue.getInstance();
        // initViews ends by calling initEvents, which ends by calling loadData, so the profile
        // request starts as soon as the views are bound.
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);
        ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
        tv_tab3_ = (TextView) findViewById(R.id.tv_tab3_);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_diary = (LinearLayout) findViewById(R.id.ll_diary);
        img_no = (ImageView) findViewById(R.id.img_no);
        lv_main = (AbPullListView) findViewById(R.id.lv_main);

        iv_headportrait = (RoundImageView) findViewById(R.id.iv_headportrait);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_intoduce = (TextView) findViewById(R.id.tv_intoduce);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_fans = (TextView) findViewById(R.id.tv_fans);
        // Listeners can only be attached once every view above has been found, so this call must
        // stay last.
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        lv_main.setOnItemClickListener(this);
        // Only the profile is fetched at startup; list tasks are built when tab 2 or 3 is chosen.
        loadData();
    }

    /**
     * Refresh and load-more tasks. They stay null until initActions first runs and are replaced on
     * each tab 2 or 3 selection; the listener from refreshListView reads these fields when a pull
     * happens, so it runs the latest pair.
     */
    AbTaskItem item1, item2;
    @Override
    protected void initActions() {
        // Rebuilds item1 and item2 for the current type and runs item1, so switching tabs shows
        // page one of the chosen kind; with no network it only toasts and leaves the old tasks in
        // place.
        if (AbAppUtil.isNetworkAvailable(this)) {
            // Setting the listener again on each call does no harm, since it looks up item1 and
            // item2 only when the user pulls.
            refreshListView();
            getRefreshData();
            getMoreList();
            // Loads the first page at once instead of waiting for a pull.
            mAbTaskQueue.execute(item1);
        } else{
            showToast("亲，请检查您的网络设置");
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only record the tab; setTitleBg does the restyling and decides whether data
        // is loaded.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;

            case R.id.ll_tab1:
                type = "1";
                setTitleBg(type);
                break;

            case R.id.ll_tab2:
                type = "2";
                setTitleBg(type);
                break;

            case R.id.ll_tab3:
                type = "3";
                setTitleBg(type);
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's positions run one ahead of the backing lists, so position 1 maps to index 0.
        // Rows tapped while type is "1" do nothing.
        if (type.equals("2")) {
            Intent intent = new Intent(MyinformationActivity.this, MydiarysecondActivity.class);
            // Passes the tapped diary's order id, project id, project name, order time and image
            // to the second diary screen.
            intent.putExtra("id", diaryNewsList.get(position - 1).getOrderid());
            intent.putExtra("projectid", diaryNewsList.get(position - 1).getProjecid());
            intent.putExtra("name", diaryNewsList.get(position - 1).getProjectname());
            intent.putExtra("time", diaryNewsList.get(position - 1).getCreateordertime());
            intent.putExtra("img", diaryNewsList.get(position - 1).getProjectimg());
            startActivity(intent);
        } else if (type.equals("3")) {
            Intent intent = new Intent(MyinformationActivity.this, PostdetaialActivity.class);
            intent.putExtra("id", postNewsList.get(position - 1).getId());
            startActivity(intent);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Runs LoadLogin through ThreadWithProgressDialog with a loading message; with no network
        // it toasts and the profile views stay empty.
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new LoadLogin(), "亲，正在努力加载...");
        } else{
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * 显示内容
     */
    public void showContent(UserBean userBean) {
        // The avatar path and gender come from dBean, not the argument, so dBean must be set
        // before this call, as LoadLogin does. Backslashes in the image path become "//" before it
        // is appended to the server's show path.
        ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getImg().replace("\\", "//"), iv_headportrait, mOptions);
        tv_name.setText(userBean.getName());
        tv_age.setText("年龄：" + userBean.getAge());
        tv_intoduce.setText("简介：" + userBean.getIntroduction());
        tv_jifen.setText("积分：" + userBean.getIntegral());
        tv_address.setText("地区：" + userBean.getRegionname());
        // Counts are appended straight after the label, so 3 followers shows as "关注3".
        tv_follow.setText("关注" + userBean.getFollowCount());
        tv_fans.setText("粉丝" + userBean.getFansCount());
        // Gender "0" shows female; any other value shows male.
        if (dBean.getGender().equals("0")) {
            tv_sex.setText("性别：女");
        } else {
            tv_sex.setText("性别：男");
        }

        // Levels 0 to 9 each pick icon_0 to icon_9; any other level leaves iv_grade as it was.
        if (userBean.getLevel() == 0) {
            iv_grade.setImageResource(R.drawable.icon_0);
        } else if (userBean.getLevel() == 1) {
            iv_grade.setImageResource(R.drawable.icon_1);
        } else if (userBean.getLevel() == 2) {
            iv_grade.setImageResource(R.drawable.icon_2);
        } else if (userBean.getLevel() == 3) {
            iv_grade.setImageResource(R.drawable.icon_3);
        } else if (userBean.getLevel() == 4) {
            iv_grade.setImageResource(R.drawable.icon_4);
        } else if (userBean.getLevel() == 5) {
            iv_grade.setImageResource(R.drawable.icon_5);
        } else if (userBean.getLevel() == 6) {
            iv_grade.setImageResource(R.drawable.icon_6);
        } else if (userBean.getLevel() == 7) {
            iv_grade.setImageResource(R.drawable.icon_7);
        } else if (userBean.getLevel() == 8) {
            iv_grade.setImageResource(R.drawable.icon_8);
        } else if (userBean.getLevel() == 9) {
            iv_grade.setImageResource(R.drawable.icon_9);
        }
    }

    /**
     * Profile request run by ThreadWithProgressDialog: TaskMain fetches the response with the
     * stored token and OnTaskDone parses it and fills the views. Its own json field shadows the
     * activity's, so this call cannot overwrite a list response.
     */
    class LoadLogin implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.get_DATA(MaikangApplication.preferences.getString("token"));
            // Reports success even for a null or empty response; OnTaskDone handles those cases.
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                // Only code "200" is parsed into dBean and shown; any other code toasts the server
                // message, and an empty response or bad JSON toasts the no-data message.
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    String code = new JSONObject(json).optString("code");
                    String data = new JSONObject(json).optString("data");
                    if (code.equals("200")) {
                        dBean = new Gson().fromJson(data, UserBean.class);
                        showContent(dBean);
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
            // Returns true on every path, including the failure toasts.
            return true;
        }

    }

    /**
     * 刷新
     *
     */
    private void refreshListView() {
        // 设置下拉刷新或者加载更多的监听
        lv_main.setAbOnListViewListener(new AbOnListViewListener() {

            // Pull-down reruns item1, which reloads page one in place of the shown rows.
            @Override
            public void onRefresh() {
                mAbTaskQueue.execute(item1);
            }

            // Pulling up at the end runs item2, which appends the next page after the rows already
            // shown.
            @Override
            public void onLoadMore() {
                mAbTaskQueue.execute(item2);
            }
        });
    }

    /**
     * 获取下拉列表数据
     */
    private void getRefreshData() {
        // Builds item1 for the selected list; for type "1" nothing is built and item1 keeps its
        // previous value.
        if (type.equals("2")) {
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {

                @Override
                public void get() {
                    // Always requests from offset 0 with limit rows, whatever offset holds.
                    json = MaikangApplication.cRequest.get_DIARY(MaikangApplication.preferences.getString("token"), limit, 0);
                    try {
                        if (json != null && !json.equals("")) {
                            message = new JSONObject(json).optString("message");
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            // Gson turns the data array into the diary list; an empty response
                            // skips this, so the field keeps what it held before.
                            mydiaryist = new Gson().fromJson(data, new TypeToken<List<MydiaryBean>>() {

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
                    // Clears the shown rows first, so a refresh replaces rather than appends, even
                    // when the new page is empty.
                    diaryNewsList.clear();
                    if (mydiaryist != null && mydiaryist.size() > 0) {
                        img_no.setVisibility(View.GONE);
                        diaryNewsList.addAll(mydiaryist);
                        // A full first page of 10 sets offset to 10, so the next load-more asks
                        // from row 10.
                        offset = mydiaryist.size();
                        diaryAdapter = new MydiaryAdapter(diaryNewsList, MyinformationActivity.this);
                        lv_main.setAdapter(diaryAdapter);
                        // Clearing the parsed page means a later failed get, which leaves this
                        // field untouched, yields an empty page instead of adding these rows
                        // again.
                        mydiaryist.clear();
                    } else {
                        // With no rows, a "401" code toasts the server message; the placeholder
                        // image is shown and an adapter over the empty list is bound so the old
                        // rows disappear.
                        if ("401".equals(code)) {
                            showToast(message);
                        }
                        img_no.setVisibility(View.VISIBLE);
                        offset = 0;
                        diaryAdapter = new MydiaryAdapter(diaryNewsList, MyinformationActivity.this);
                        lv_main.setAdapter(diaryAdapter);
                    }
                    // Ends the pull-down indicator in both branches.
                    lv_main.stopRefresh();
                }
            };
        } else if (type.equals("3")) {
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {

                @Override
                public void get() {
                    // Same flow as the diary task, with the extra "0" argument passed to
                    // get_MYPOST and to each MypostAdapter.
                    json = MaikangApplication.cRequest.get_MYPOST(MaikangApplication.preferences.getString("token"), limit, 0, "0");
                    try {
                        if (json != null && !json.equals("")) {
                            message = new JSONObject(json).optString("message");
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            postlist = new Gson().fromJson(data, new TypeToken<List<PostBean>>() {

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
                    // Mirrors the diary update: replace the rows, set offset to the page size, or
                    // show the placeholder when nothing came back.
                    postNewsList.clear();
                    if (postlist != null && postlist.size() > 0) {
                        img_no.setVisibility(View.GONE);
                        postNewsList.addAll(postlist);
                        offset = postlist.size();
                        postadapter = new MypostAdapter(postNewsList, MyinformationActivity.this, "0");
                        lv_main.setAdapter(postadapter);
                        postlist.clear();
                    } else {
                        if ("401".equals(code)) {
                            showToast(message);
                        }
                        img_no.setVisibility(View.VISIBLE);
                        offset = 0;
                        postadapter = new MypostAdapter(postNewsList, MyinformationActivity.this, "0");
                        lv_main.setAdapter(postadapter);
                    }
                    // Ends the pull-down indicator in both branches.
                    lv_main.stopRefresh();
                }
            };

        }
    }

    /**
     * 获取加载列表数据
     */
    private void getMoreList() {
        // Builds item2, the load-more task, for the selected list; as with item1, type "1" builds
        // nothing.
        if (type.equals("2")) {
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {

                @Override
                public void get() {
                    // Uses the current offset so the request continues after the rows already
                    // shown.
                    json = MaikangApplication.cRequest.get_DIARY(MaikangApplication.preferences.getString("token"), limit, offset);
                    try {
                        if (json != null && !json.equals("")) {
                            message = new JSONObject(json).optString("message");
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            mydiaryist = new Gson().fromJson(data, new TypeToken<List<MydiaryBean>>() {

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
                    // Appends the new page and rebinds: with 10 rows shown and 10 more fetched,
                    // setSelection(10) scrolls to the first new row and offset becomes 20.
                    if (mydiaryist != null && mydiaryist.size() > 0) {
                        diaryNewsList.addAll(mydiaryist);
                        diaryAdapter = new MydiaryAdapter(diaryNewsList, MyinformationActivity.this);
                        lv_main.setAdapter(diaryAdapter);
                        // Must run before offset is updated, since the old offset is the index of
                        // the first appended row.
                        lv_main.setSelection(offset);
                        offset = diaryNewsList.size();
                        // Cleared for the same reason as in the refresh task: a failed next
                        // request then counts as an empty page.
                        mydiaryist.clear();
                    } else {
                        // An empty page, an empty response or bad JSON all end here with the
                        // no-more toast and offset unchanged.
                        showToast("没有更多了");
                    }

                    // Ends the load-more indicator in both branches.
                    lv_main.stopLoadMore();
                }
            };

        } else if (type.equals("3")) {
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {

                @Override
                public void get() {
                    // Post load-more request, continuing from offset like the diary version.
                    json = MaikangApplication.cRequest.get_MYPOST(MaikangApplication.preferences.getString("token"), limit, offset, "0");
                    try {
                        if (json != null && !json.equals("")) {
                            message = new JSONObject(json).optString("message");
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            postlist = new Gson().fromJson(data, new TypeToken<List<PostBean>>() {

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
                    // Same append, rebind, scroll and offset steps as the diary version, using
                    // postNewsList.
                    if (postlist != null && postlist.size() > 0) {
                        postNewsList.addAll(postlist);
                        postadapter = new MypostAdapter(postNewsList, MyinformationActivity.this, "0");
                        lv_main.setAdapter(postadapter);
                        lv_main.setSelection(offset);
                        offset = postNewsList.size();
                        postlist.clear();
                    } else {
                        showToast("没有更多了");
                    }

                    lv_main.stopLoadMore();
                }
            };
        }
    }

    /**
     * Gives the chosen tab btn_tablayer and brown text and the others btn_tab2layer and dark text.
     * Tab "1" shows the profile panel; tabs "2" and "3" show the list panel and reload it through
     * initActions. Any other value changes nothing.
     */
    private void setTitleBg(String type) {
        if (type.equals("1")) {
            ll_tab1.setBackgroundResource(R.drawable.btn_tablayer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab3.setBackgroundResource(R.drawable.btn_tab2layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.brown9C482B));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
            tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.black333333));
            // Tab 1 starts no request; the profile shown is the one fetched at startup.
            ll_main.setVisibility(View.VISIBLE);
            ll_diary.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tablayer);
            ll_tab3.setBackgroundResource(R.drawable.btn_tab2layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brown9C482B));
            tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.black333333));
            ll_main.setVisibility(View.GONE);
            ll_diary.setVisibility(View.VISIBLE);
            // Each selection, even of the tab already shown, reloads page one and resets offset.
            initActions();
        } else if (type.equals("3")) {
            ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab3.setBackgroundResource(R.drawable.btn_tablayer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
            tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.brown9C482B));
            ll_main.setVisibility(View.GONE);
            ll_diary.setVisibility(View.VISIBLE);
            // Same reload as tab 2, but the tasks built are the post tasks because type is now
            // "3".
            initActions();
        }
    }
}
