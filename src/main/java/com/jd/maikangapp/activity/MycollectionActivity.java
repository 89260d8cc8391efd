/*
 * Shows the user's saved items in two tabs, projects in a pull list and goods in a pull grid, and
 * opens the matching detail screen when a row is tapped. onCreate chains initViews, then
 * initEvents, then initActions. initActions builds a refresh task and a load-more task for the tab
 * chosen by type, and runs the refresh on the queue from AbTaskQueue.getInstance(). Each task's
 * get() fetches a page with the stored token and parses it into a field, and its update() moves
 * that page into the adapter list and sets offset for the next load. Switching tabs restyles the
 * header and calls initActions again, which rebuilds both tasks and reloads the list.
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
import com.jd.maikangapp.adapter.CommodityGridviewAdapter;
import com.jd.maikangapp.adapter.ProjectCollectionsecondAdapter;
import com.jd.maikangapp.bean.CommodityBean;
import com.jd.maikangapp.bean.ProjectSecondBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullGridListView;
import com.jd.maikangapp.view.AbPullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MycollectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Taken from AbTaskQueue.getInstance() in onCreate; every refresh and load-more is sent
     * through execute on it.
     */
    private AbTaskQueue mAbTaskQueue = null;

    private RelativeLayout back_layout;//返回按钮
    private TextView title_name;

    /**
     * img_no is shown when the project refresh returns no rows, and imgshop_no when the goods
     * refresh does.
     */
    private ImageView img_no,imgshop_no; // 数据空

    private LinearLayout ll_tab1, ll_tab2;// 切换
    private TextView tv_tab1_, tv_tab2_;// 切换文字

    private LinearLayout ll_project, ll_shop;//切换布局
    private AbPullListView lv_main;//项目列表
    private AbPullGridListView gv_shop;//商城列表

    /**
     * Rows bound to the project adapter; onItemClick indexes into it, so it must stay in step with
     * what lv_main shows.
     */
    private ArrayList<ProjectSecondBean> projectNewsList = new ArrayList<ProjectSecondBean>();
    /**
     * Latest page parsed by a project task's get(); update() copies it into projectNewsList and
     * then clears it.
     */
    private List<ProjectSecondBean> projectlist;
    /**
     * Written by get() and read by update() of whichever task ran last; a code of "401" makes the
     * refresh show the login prompt when no rows arrived.
     */
    private String json, code;// 返回数据
    private ProjectCollectionsecondAdapter projectAdapter;
    /**
     * limit is the page size sent with each request; offset is the start index for the next
     * load-more, set to the number of rows held after each successful load.
     */
    private int limit = 10, offset = 0;// 分页查询数量，及起始条目
    /**
     * "1" selects the project tab and "2" the goods tab; getRefreshData and getMoreList read it
     * when building tasks, so it must be set before initActions runs.
     */
    private String type = "1"; //点击处
    /**
     * item1 refreshes and item2 loads the next page; both are rebuilt on every initActions call,
     * and the list listeners execute whichever pair was built last.
     */
    AbTaskItem item1;
    AbTaskItem item2;

    private CommodityGridviewAdapter hAdapter;
    /**
     * Rows bound to the goods grid adapter; onItemClick indexes into it directly.
     */
    private ArrayList<CommodityBean> goodlist = new ArrayList<CommodityBean>();
    private List<CommodityBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is fetched before initViews because initViews ends by chaining into
        // initActions, which executes item1 on it.
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_mycollection);
        initViews();
    }

    /**
     * 加载控件
     */
    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("我的收藏");

        img_no = (ImageView) findViewById(R.id.img_no);

        lv_main = (AbPullListView) findViewById(R.id.lv_main);

        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
        tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);

        ll_project = (LinearLayout) findViewById(R.id.ll_project);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        gv_shop = (AbPullGridListView) findViewById(R.id.gv_shop);
        imgshop_no = (ImageView) findViewById(R.id.imgshop_no);
        // Listeners are attached only after every view is found, and initEvents goes on to
        // initActions, so all setup and the first load happen inside this call.
        initEvents();
    }

    /**
     * 加载监听
     */
    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        lv_main.setOnItemClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        gv_shop.setOnItemClickListener(this);
        // Pull-to-refresh is off on the grid; its data is still refreshed through item1 when the
        // goods tab is selected.
        gv_shop.setPullRefreshEnable(false); // 关闭刷新
        initActions();
    }

    /**
     * 加载数据
     */
    @Override
    protected void initActions() {
        // Without a network nothing is built or run: item1 and item2 keep whatever was built
        // before, and on the first call they stay null.
        if (AbAppUtil.isNetworkAvailable(this)) {
            // The listeners read the item1 and item2 fields only when fired, so building the tasks
            // after installing them still takes effect.
            refreshListView();// 监听刷新
            getRefreshData();// 获取刷新数据
            getMoreList();// 获取加载更多
            // Runs the refresh for the current tab, so the first load and every tab switch start
            // from offset 0.
            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both views send taps here, and they are told apart by the view id.
        switch (parent.getId()) {
            case R.id.lv_main:
                //跳转的项目详情路径
                Intent deintent = new Intent(this, ProjectdetaialActivity.class);
                // Positions on lv_main are shifted by one: a tap at position 1 opens element 0 of
                // projectNewsList.
                deintent.putExtra("id", projectNewsList.get(position - 1).getId());
                startActivity(deintent);
                break;
            case R.id.gv_shop:
                //跳转的商城详情路径
                Intent goodsintent = new Intent(this, CommoditydetailsActivity.class);
                // The grid has no shift, so position 0 maps to element 0 of goodlist.
                goodsintent.putExtra("id", goodlist.get(position).getId());
                startActivity(goodsintent);
                break;
            default:
                break;
        }
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping a tab that is already selected still restyles it and reloads through
            // setTitleBg.
            case R.id.ll_tab1: // 相关项目
                type = "1";
                setTitleBg(type);
                break;
            case R.id.ll_tab2: // 相关商品
                type = "2";
                setTitleBg(type);
                break;
            case R.id.back_layout: //返回上一级
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新监听
     */
    private void refreshListView() {
        // Both views get listeners of the same form. A pull on either view fires the tasks of the
        // current type, not of the view that was pulled.
        lv_main.setAbOnListViewListener(new AbOnListViewListener() { // 设置监听器
            @Override
            public void onRefresh() {
                mAbTaskQueue.execute(item1);
            }

            @Override
            public void onLoadMore() {
                mAbTaskQueue.execute(item2);
            }
        });
        gv_shop.setAbOnListViewListener(new AbOnListViewListener() { // 设置监听器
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
     * 获取刷新数据
     */
    private void getRefreshData() {
        // Only the branch matching type is built, so item1 serves one tab at a time until the next
        // initActions call.
        if (type.equals("1")) {
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {
                @Override
                public void get() {
                    // The refresh always asks for limit rows from offset 0, using the token saved
                    // in preferences.
                    json = MaikangApplication.cRequest.get_COLLCTIONPROJECT(MaikangApplication.preferences.getString("token"), limit, 0);
                    try {
                        // An empty response leaves projectlist untouched. Because update() clears
                        // it after copying, it is then empty and the refresh falls into the
                        // no-data branch.
                        if (json != null && !json.equals("")) {
                            JSONObject jsonobj = new JSONObject(json);
                            // optString gives "" for a missing key. When the response itself is
                            // empty this line is skipped, and code keeps the value from the
                            // previous request.
                            code = jsonobj.optString("code");
                            String list = new JSONObject(json).optString("data");
                            Gson gson = new Gson();
                            // The data field is read as a JSON array of ProjectSecondBean. A
                            // JSONException is only printed, which leaves projectlist as it was.
                            projectlist = gson.fromJson(list, new TypeToken<List<ProjectSecondBean>>() {}.getType());
                        } else {
                            showToast("亲，没有数据哦");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void update() {
                    // Emptied first so that a refresh replaces the list rather than appending to
                    // it.
                    projectNewsList.clear();
                    if (projectlist != null && projectlist.size() > 0) {
                        img_no.setVisibility(View.GONE);
                        projectNewsList.addAll(projectlist);
                        // For example, a full page of 10 rows sets offset to 10, so the next
                        // load-more asks for rows starting at 10.
                        offset = projectlist.size();//偏移量  刷新时是0
                        projectAdapter = new ProjectCollectionsecondAdapter(projectNewsList, MycollectionActivity.this);
                        lv_main.setAdapter(projectAdapter);
                        // Cleared after its rows are copied, so a later get() that parses nothing
                        // cannot add them again.
                        projectlist.clear(); // 清空
                    } else {
                        if ("401".equals(code)) {
                            showToast("请先登录");

                        }
                        // Shown whether the cause is a 401, an empty response or an empty page.
                        img_no.setVisibility(View.VISIBLE);
                        offset = 0;
                        // The existing adapter is set again only if one was ever made; after a
                        // first load with no rows, lv_main has no adapter.
                        if (projectAdapter != null) {
                            lv_main.setAdapter(projectAdapter);
                        }
                    }
                    // Called in both branches, so the view leaves its refreshing state even when
                    // nothing came back.
                    lv_main.stopRefresh();// 结束下拉
                }
            };
        } else {
            // The goods refresh follows the project one, using get_SHOPCollectionlist, mList,
            // goodlist, hAdapter and imgshop_no.
            item1 = new AbTaskItem();
            item1.listener = new AbTaskListener() {
                @Override
                public void get() {
                    json = MaikangApplication.cRequest.get_SHOPCollectionlist(MaikangApplication.preferences.getString("token"), limit, 0);
                    try {
                        if (json != null && !json.equals("")) {

                            JSONObject jsonobj = new JSONObject(json);
                            code = jsonobj.optString("code");

                            String list = new JSONObject(json).optString("data");
                            Gson gson = new Gson();
                            mList = gson.fromJson(list, new TypeToken<List<CommodityBean>>() {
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
                    goodlist.clear();
                    if (mList != null && mList.size() > 0) {
                        imgshop_no.setVisibility(View.GONE);
                        goodlist.addAll(mList);
                        // Same paging rule as the project tab. offset is shared between tabs, and
                        // switching tabs resets it through this refresh, with or without data.
                        offset = mList.size();//偏移量  刷新时是0
                        hAdapter = new CommodityGridviewAdapter(goodlist, MycollectionActivity.this);
                        gv_shop.setAdapter(hAdapter);
                        mList.clear(); // 清空
                    } else {
                        if ("401".equals(code)) {
                            showToast("请先登录");
                        }
                        imgshop_no.setVisibility(View.VISIBLE);
                        offset = 0;
                        if (hAdapter != null) {
                            gv_shop.setAdapter(hAdapter);
                        }
                    }
                    gv_shop.stopRefresh();// 结束下拉
                }
            };
        }
    }

    /**
     * 获取更多数据
     */
    private void getMoreList() {
        if (type.equals("1")) {
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {
                @Override
                public void get() {
                    // Unlike the refresh, this request passes the current offset, so it continues
                    // from the last row held.
                    json = MaikangApplication.cRequest.get_COLLCTIONPROJECT(MaikangApplication.preferences.getString("token"), limit, offset);
                    try {
                        if (json != null && !json.equals("")) {
                            JSONObject jsonobj = new JSONObject(json);
                            code = jsonobj.optString("code");
                            String list = new JSONObject(json).optString("data");
                            Gson gson = new Gson();
                            projectlist = gson.fromJson(list, new TypeToken<List<ProjectSecondBean>>() {}.getType());
                        } else {
                            showToast("亲，没有数据哦");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void update() {
                    // With no rows, projectNewsList and offset stay as they are and only a toast
                    // is shown, so the next pull asks from the same start.
                    if (projectlist != null && projectlist.size() > 0) {
                        projectNewsList.addAll(projectlist);
                        projectAdapter = new ProjectCollectionsecondAdapter(projectNewsList, MycollectionActivity.this);
                        lv_main.setAdapter(projectAdapter);
                        // Selection is set to the old offset before offset is updated, so the list
                        // moves to the first new row. With 10 rows held and 10 more arriving,
                        // selection goes to 10 and offset becomes 20.
                        lv_main.setSelection(offset);
                        offset = projectNewsList.size();//偏移量
                        projectlist.clear(); // 清空
                    } else {
                        showToast("没有更多了");
                    }
                    lv_main.stopLoadMore();
                }
            };
        } else {
            item2 = new AbTaskItem();
            item2.listener = new AbTaskListener() {
                @Override
                public void get() {
                    // Same continuation rule for goods: the current offset is sent, and a tab
                    // switch sets it afresh through the refresh.
                    json = MaikangApplication.cRequest.get_SHOPCollectionlist(MaikangApplication.preferences.getString("token"), limit, offset);
                    try {
                        if (json != null && !json.equals("")) {
                            JSONObject jsonobj = new JSONObject(json);
                            code = jsonobj.optString("code");
                            String list = new JSONObject(json).optString("data");
                            Gson gson = new Gson();
                            mList = gson.fromJson(list, new TypeToken<List<CommodityBean>>() {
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
                    if (mList != null && mList.size() > 0) {
                        goodlist.addAll(mList);
                        hAdapter = new CommodityGridviewAdapter(goodlist, MycollectionActivity.this);
                        gv_shop.setAdapter(hAdapter);
                        // As with projects, the grid moves to the first appended item before
                        // offset grows to goodlist.size().
                        gv_shop.setSelection(offset);
                        offset = goodlist.size();//偏移量
                        mList.clear(); // 清空
                    } else {
                        showToast("没有更多了");
                    }
                    gv_shop.stopLoadMore();
                }
            };
        }
    }

    /**
     * 设置标题样式
     */
    private void setTitleBg(String shoptype) {
        // Only "1" and "2" change the styling; any other value skips both branches but still
        // resets limit and reloads.
        if (shoptype.equals("1")) {
            ll_tab1.setBackgroundResource(R.drawable.btn_tab3layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor((R.color.brownBE8D38)));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor((R.color.black333333)));
            ll_project.setVisibility(View.VISIBLE);
            ll_shop.setVisibility(View.GONE);
        } else if (shoptype.equals("2")) {
            ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
            ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor((R.color.black333333)));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor((R.color.brownBE8D38)));
            ll_project.setVisibility(View.GONE);
            ll_shop.setVisibility(View.VISIBLE);
        }
        // The page size goes back to 10. initActions then rebuilds item1 and item2 for the new
        // type and runs a refresh, which sets offset afresh.
        limit = 10;
        initActions();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly and returns false, so the event is reported as
        // not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
