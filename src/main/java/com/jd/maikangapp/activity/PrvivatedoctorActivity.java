/*
 * Shows two switchable doctor lists, private experts (type "1") and followed doctors (type "2"),
 * each with pull-to-refresh, load more, an empty-state image and follow or unfollow actions.
 * initActions is reached from onCreate through initViews and initEvents, and again after a tab
 * switch or a successful follow change. It wires both lists' listeners, builds the refresh task
 * item1 and the load-more task item2 for the current type, and runs item1 on the shared task
 * queue. Each task's get() stores the parsed response in shared fields, and its update() copies
 * that page into the list backing the adapter and moves offset. Follow and unfollow requests run
 * through ThreadWithProgressDialog, using a doctorid and limit that the row callbacks set
 * beforehand.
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
import com.jd.maikangapp.adapter.PrvivateDoctorAdapter;
import com.jd.maikangapp.adapter.PrvivateFollowDoctorAdapter;
import com.jd.maikangapp.bean.FamousdoctorBean;
import com.jd.maikangapp.bean.FollowDoctorBean;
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
 * Serves as the click listener for the tabs and back button, the item listener for both lists, and
 * the ONCLICK callback of both adapters, which report a row position for follow or unfollow.
 */
public class PrvivatedoctorActivity extends BaseActivity implements View.OnClickListener, PrvivateFollowDoctorAdapter.ONCLICK, AdapterView.OnItemClickListener, PrvivateDoctorAdapter.ONCLICK {
    private RelativeLayout back_layout;

    private TextView title_name;
    private LinearLayout ll_tab1, ll_tab2;
    private TextView tv_tab1_, tv_tab2_;
    private AbPullListView lv_main, lv_follow;
    private ImageView img_no, img_followno;
    private LinearLayout ll_private, ll_follow;
    /**
     * 任务队列
     */
    private AbTaskQueue mAbTaskQueue = null;
    /**
     * json and code hold the last list response and its code field; a task's get() writes them and
     * its update() reads them. The row callbacks set doctorid just before follow() or unfollow()
     * reads it.
     */
    private String json, doctorid, code;
    /**
     * The page parsed by the latest followed-tab get(). update() copies it into the display list
     * and then clears it, so a later update whose get() parsed nothing does not append the same
     * page again.
     */
    private List<FollowDoctorBean> doctorlist;
    /**
     * The page parsed by the latest private-tab get(), copied and cleared by update() in the same
     * way as doctorlist.
     */
    private List<FamousdoctorBean> privatedoctorlist;
    /**
     * The refresh task (item1) and the load-more task (item2), rebuilt by initActions for the
     * current type. Both lists' listeners run whichever tab's tasks were built last.
     */
    AbTaskItem item1, item2;
    /**
     * Rows shown in the followed tab. The adapter is built over this list, and item clicks and
     * adapter callbacks index into it.
     */
    private ArrayList<FollowDoctorBean> doctorNewsList = new ArrayList<FollowDoctorBean>();
    private ArrayList<FamousdoctorBean> privatedoctorNewsList = new ArrayList<FamousdoctorBean>();

    private PrvivateFollowDoctorAdapter followDoctorAdapter;
    private PrvivateDoctorAdapter prvivatedoctorAdapter;
    /**
     * The selected tab: "1" is private experts and "2" is followed doctors. Every builder and
     * handler branches on this value.
     */
    private String type = "1";
    /**
     * Page size sent with each list request. The list listeners and setTitleBg set it back to 10,
     * but the row callbacks set it to the current row count, so the reload after a follow change
     * fetches every row that was shown.
     */
    private int limit = 10;
    /**
     * Number of rows loaded, used as the next load-more offset. Refresh always requests from 0 and
     * then sets this to the size of the page it got back.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prvivatedoctor);
        // The queue must exist before initViews, because that chain ends with initActions
        // executing item1.
        mAbTaskQueue = AbTaskQueue.getInstance();
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("私人专家");
        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
        tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);
        lv_main = (AbPullListView) findViewById(R.id.lv_main);
        lv_follow = (AbPullListView) findViewById(R.id.lv_follow);
        img_no = (ImageView) findViewById(R.id.img_no);
        img_followno = (ImageView) findViewById(R.id.img_followno);
        ll_private = (LinearLayout) findViewById(R.id.ll_private);
        ll_follow = (LinearLayout) findViewById(R.id.ll_follow);
        // Chains into initEvents and then initActions, so the listeners are attached before the
        // first load.
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        lv_main.setOnItemClickListener(this);
        lv_follow.setOnItemClickListener(this);
        initActions();
    }

    @Override
    protected void initActions() {
        // Without network nothing is rebuilt or run, so item1 and item2 keep the tasks from the
        // previous call, or stay null on first launch.
        if (AbAppUtil.isNetworkAvailable(this)) {
            refreshListView();
            getRefreshData();
            getMoreList();
            // Runs the refresh task just built for the current type, loading the first page from
            // offset 0.
            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab1:
                // A tab click only sets type; setTitleBg restyles the tabs, swaps the visible
                // container and reloads.
                type = "1";
                setTitleBg(type);
                break;
            case R.id.ll_tab2:
                type = "2";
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
        // Both branches subtract one from position, so position 1 maps to the first bean. The
        // private tab sends the bean id and the followed tab its doctorid, under the same "id"
        // extra.
        if (type.equals("1")) {
            Intent intent = new Intent(this, MedicinedoctordetaialActivity.class);
            intent.putExtra("id", privatedoctorNewsList.get(position - 1).getId());
            startActivity(intent);
        } else if (type.equals("2")) {
            Intent intent = new Intent(this, MedicinedoctordetaialActivity.class);
            intent.putExtra("id", doctorNewsList.get(position - 1).getDoctorid());
            startActivity(intent);
        }
    }

    /***************************************
     *私人专家关注数据设置监听
     *****************************************
     */
    private void refreshListView() {
        // Both lists get the same behaviour: refresh runs item1 and load more runs item2, each
        // with limit reset to 10. This undoes a limit that a follow change had widened.
        lv_main.setAbOnListViewListener(new AbOnListViewListener() {

            @Override
            public void onRefresh() {
                limit = 10;
                mAbTaskQueue.execute(item1);
            }

            @Override
            public void onLoadMore() {
               limit = 10;
                mAbTaskQueue.execute(item2);
            }

        });
        lv_follow.setAbOnListViewListener(new AbOnListViewListener() {

            @Override
            public void onRefresh() {
                limit = 10;
                mAbTaskQueue.execute(item1);
            }

            @Override
            public void onLoadMore() {
                limit =  10;
                mAbTaskQueue.execute(item2);
            }

        });
    }

    /**
     * 下拉刷新
     */
    private void getRefreshData() {
        // Builds item1 for the current type only. The two branches differ in request, bean type,
        // target list, adapter and empty-state image.
        if (type.equals("1")) {
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {
                @Override
                public void get() {
                    // Always requests from offset 0 with the current limit; for example, limit 10
                    // fetches the first ten rows.
                    json = MaikangApplication.cRequest.get_Doctor(MaikangApplication.preferences.getString("token"), limit, 0);
                    try {

                        if (json != null && !json.equals("")) {
                            // optString gives an empty string for a missing key, and data is then
                            // parsed by Gson into the bean list. A JSONException is printed and
                            // leaves the page list unassigned.
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            privatedoctorlist = new Gson().fromJson(data, new TypeToken<List<FamousdoctorBean>>() {
                            }.getType());

                        } else {
                            // An empty or null body leaves privatedoctorlist as it was, which is
                            // null or already cleared, so update() takes the empty branch.
                            showToast("亲，没有数据哦");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void update() {
                    //下拉刷新业务代码
                    privatedoctorNewsList.clear();
                    // Refresh replaces rows rather than appending, because the display list was
                    // just cleared. offset becomes the page size; for example, 10 rows returned
                    // sets offset to 10 for the next load more.
                    if (privatedoctorlist != null && privatedoctorlist.size() > 0) {
                        img_no.setVisibility(View.GONE);
                        privatedoctorNewsList.addAll(privatedoctorlist);
                        offset = privatedoctorlist.size();
                        // The adapter is created on the first non-empty page and only notified
                        // afterwards, since it is built over privatedoctorNewsList, which is
                        // changed in place.
                        if (prvivatedoctorAdapter != null) {
                            prvivatedoctorAdapter.notifyDataSetChanged();
                        } else {
                            prvivatedoctorAdapter = new PrvivateDoctorAdapter(privatedoctorNewsList, PrvivatedoctorActivity.this, PrvivatedoctorActivity.this);
                            lv_main.setAdapter(prvivatedoctorAdapter);
                        }
                        privatedoctorlist.clear();
                    } else {
                        // An empty result with code 401 also prompts the user to log in. Any other
                        // empty result only shows the placeholder image and no rows.
                        if ("401".equals(code)) {
                            showToast("请先登录");
                        }
                        img_no.setVisibility(View.VISIBLE);
                        offset = 0;
                        // Notifying with the cleared list removes any rows still shown.
                        if (prvivatedoctorAdapter != null) {
                            prvivatedoctorAdapter.notifyDataSetChanged();
                        }
                    }
                    // Ends the pull-to-refresh state whether or not rows came back.
                    lv_main.stopRefresh();
                }

            };
        } else if (type.equals("2")) {
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {
                @Override
                public void get() {
                    // Same flow as the private branch but for followed doctors. The "0" argument
                    // is the same value that follow and unfollow send.
                    json = MaikangApplication.cRequest.get_FOLLOWDOCTOR(MaikangApplication.preferences.getString("token"), "0", limit, 0);
                    try {

                        if (json != null && !json.equals("")) {
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            doctorlist = new Gson().fromJson(data, new TypeToken<List<FollowDoctorBean>>() {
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
                    //下拉刷新业务代码
                    doctorNewsList.clear();
                    // Mirrors the private refresh update, using doctorNewsList,
                    // followDoctorAdapter and img_followno.
                    if (doctorlist != null && doctorlist.size() > 0) {
                        img_followno.setVisibility(View.GONE);
                        doctorNewsList.addAll(doctorlist);
                        offset = doctorlist.size();
                        if (followDoctorAdapter != null) {
                            followDoctorAdapter.notifyDataSetChanged();
                        } else {
                            followDoctorAdapter = new PrvivateFollowDoctorAdapter(doctorNewsList, PrvivatedoctorActivity.this, PrvivatedoctorActivity.this);
                            lv_follow.setAdapter(followDoctorAdapter);
                        }
                        doctorlist.clear();
                    } else {
                        if ("401".equals(code)) {
                            showToast("请先登录");
                        }
                        img_followno.setVisibility(View.VISIBLE);
                        offset = 0;
                        if (followDoctorAdapter != null) {
                            followDoctorAdapter.notifyDataSetChanged();
                        }
                    }
                    lv_follow.stopRefresh();
                }

            };
        }
    }

    /**
     * 加载更多
     */
    private void getMoreList() {

        if (type.equals("1")) {
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {
                @Override
                public void get() {
                    // Requests the next page from offset, the count already shown; for example,
                    // with 10 rows shown this asks for limit 10 at offset 10.
                    json = MaikangApplication.cRequest.get_Doctor(MaikangApplication.preferences.getString("token"), limit, offset);
                    try {
                        if (json != null && !json.equals("")) {
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            privatedoctorlist = new Gson().fromJson(data, new TypeToken<List<FamousdoctorBean>>() {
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
                    //在这里更新ui
                    //加载更多业务处理
                    if (privatedoctorlist != null && privatedoctorlist.size() > 0) {
                        // Appends the page, then builds a new adapter over the grown list and sets
                        // it. setSelection uses the old count, so the view lands on the first new
                        // row: 10 old rows plus 10 new ones scroll to position 10, and offset
                        // becomes 20.
                        privatedoctorNewsList.addAll(privatedoctorlist);
                        prvivatedoctorAdapter = new PrvivateDoctorAdapter(privatedoctorNewsList, PrvivatedoctorActivity.this, PrvivatedoctorActivity.this);
                        lv_main.setAdapter(prvivatedoctorAdapter);
                        lv_main.setSelection(offset);
                        offset = privatedoctorNewsList.size();
                        privatedoctorlist.clear();
                    } else {
                        // An empty page leaves both the list and offset untouched, so the next
                        // load more asks for the same offset again.
                        showToast("没有更多了");
                    }
                    // Ends the load-more state on both outcomes.
                    lv_main.stopLoadMore();
                }

            };
        } else if (type.equals("2")) {
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {
                @Override
                public void get() {
                    // Followed-doctor load more, with the same offset arithmetic as the private
                    // branch.
                    json = MaikangApplication.cRequest.get_FOLLOWDOCTOR(MaikangApplication.preferences.getString("token"), "0", limit, offset);
                    try {
                        if (json != null && !json.equals("")) {
                            code = new JSONObject(json).optString("code");
                            String data = new JSONObject(json).optString("data");
                            doctorlist = new Gson().fromJson(data, new TypeToken<List<FollowDoctorBean>>() {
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
                    //在这里更新ui
                    //加载更多业务处理
                    if (doctorlist != null && doctorlist.size() > 0) {
                        doctorNewsList.addAll(doctorlist);
                        // The new adapter replaces followDoctorAdapter, so a later refresh
                        // notifies this one over the same doctorNewsList.
                        followDoctorAdapter = new PrvivateFollowDoctorAdapter(doctorNewsList, PrvivatedoctorActivity.this, PrvivatedoctorActivity.this);
                        lv_follow.setAdapter(followDoctorAdapter);
                        lv_follow.setSelection(offset);
                        offset = doctorNewsList.size();
                        doctorlist.clear();
                    } else {
                        showToast("没有更多了");
                    }
                    lv_follow.stopLoadMore();
                }

            };
        }
    }

    /**
     * Highlights the chosen tab's background and text colour, shows its container and hides the
     * other. It then resets limit to 10 and reruns initActions, so item1 and item2 are rebuilt for
     * the new type and the list reloads from offset 0.
     */
    private void setTitleBg(String type) {
        if (type.equals("1")) {
            ll_tab1.setBackgroundResource(R.drawable.btn_tab3layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.brownBE8D38));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
            ll_private.setVisibility(View.VISIBLE);
            ll_follow.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brownBE8D38));
            ll_private.setVisibility(View.GONE);
            ll_follow.setVisibility(View.VISIBLE);
        }
        limit = 10;
        initActions();
    }


    @Override
    public void onclIck(int position) {
        // Followed-tab callback, which always unfollows. Here position indexes doctorNewsList
        // directly, unlike onItemClick. limit becomes the row count, so the reload after success
        // fetches all rows shown; for example, 23 rows gives limit 23 at offset 0.
        doctorid = doctorNewsList.get(position).getDoctorid();
        limit =  doctorNewsList.size();
        unfollow();
    }

    /**
     * 私人专家页面的关注
     *
     * @param position
     */
    @Override
    public void doctoronclIck(int position) {
        // Private-tab callback: the bean's follow flag picks follow or unfollow. doctorid and
        // limit are set before either call because the request and the reload both read them.
        doctorid = privatedoctorNewsList.get(position).getId();
        limit = privatedoctorNewsList.size();
        if (!privatedoctorNewsList.get(position).getbFollow()) {
            follow();
        } else {
            unfollow();
        }
    }

    /**
     * follow and unfollow differ only in the task they hand to ThreadWithProgressDialog, which
     * shows the loading message while it runs. Without network only a toast is shown.
     */
    private void follow() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new follow(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * 取关
     */
    private void unfollow() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new unfollow(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * 取关
     */
    class unfollow implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.delete_UNFOLLOW(MaikangApplication.preferences.getString("token"), doctorid, "0");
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
                    // Code "204" counts as success and reruns initActions, reloading the current
                    // tab with the limit set by the row callback. Any other code shows the
                    // server's message.
                    if (new JSONObject(json).optString("code").equals("204")) {
                        initActions();
                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                // A parse failure gets the same no-data toast as an empty reply.
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            return true;
        }

    }

    /**
     * 关注
     */
    class follow implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.post_FOLLOW(MaikangApplication.preferences.getString("token"), doctorid, "0");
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
                    // On success it reloads the current tab, so the rows, including each bean's
                    // follow flag, are parsed again from the new response.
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

    }
}
