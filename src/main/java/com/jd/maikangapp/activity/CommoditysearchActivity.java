/*
 * Searches goods by keyword and shows them in a pull-to-refresh grid, one page of limit rows at a
 * time. Two queued tasks share the fields name, time, sales, price and offset: item1 fetches page
 * one and replaces the rows, while item2 fetches from offset and appends. Each task's get() stores
 * its page in commoditylist, and its update() moves that page into mNewsList, which backs the
 * adapter. The search key, a sort tab and a pull down all rerun item1, and a pull up runs item2.
 * initEvents must build both tasks before initActions first queues item1.
 */
package com.jd.maikangapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.CommodityGridviewAdapter;
import com.jd.maikangapp.bean.CommodityBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullGridListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索: the goods whose name matches the keyword "edSearch" (an empty keyword lists all goods),
 * paged, sorted by the chosen tab (newest, sales or price); a new keyword searches again.
 */
public class CommoditysearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Shared queue from AbTaskQueue.getInstance(); every search and load-more in this screen is
     * run through it.
     */
    private AbTaskQueue mAbTaskQueue = null;
    /**
     * item1 reloads the first page and item2 appends the next one; the pull listener reads them
     * from these fields when a pull fires.
     */
    AbTaskItem item1, item2;
    private RelativeLayout back_layout;
    private TextView title_name;
    private EditText edit_search;
    private LinearLayout ll_tab1, ll_tab2, ll_tab3;
    private TextView tv_tab1_, tv_tab2_, tv_tab3_;
    private AbPullGridListView gv_shop;
    private ImageView img_no;
    private CommodityGridviewAdapter hAdapter;
    /**
     * The page last fetched, written by a task's get() and read and then emptied by its update();
     * update() treats null the same as an empty page.
     */
    private List<CommodityBean> commoditylist;
    /**
     * All rows shown so far and the list each new adapter is given; grid positions index it.
     */
    private ArrayList<CommodityBean> mNewsList = new ArrayList<CommodityBean>();
    /**
     * Search keyword, trimmed; empty until the intent or the search key sets it.
     */
    private String name = "";
    /**
     * The sort: exactly one of the three is set ("desc" newest or best-selling first, "asc"
     * cheapest first), because get_TYPESHOP sends nothing when none is.
     */
    private String time = "desc", sales = "", price = "";
    /**
     * Page size sent with every request.
     */
    private int limit = 10;
    /**
     * Number of rows shown, which is where the next load-more page starts; e.g. after a full
     * refresh it is 10.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_commoditysearch);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("商品搜索");
        edit_search = (EditText) findViewById(R.id.edit_search);
        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
        tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
        tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);
        tv_tab3_ = (TextView) findViewById(R.id.tv_tab3_);
        gv_shop = (AbPullGridListView) findViewById(R.id.gv_shop);
        img_no = (ImageView) findViewById(R.id.img_no);
        // MadconpurchaseActivity passes "" when its search box is empty.
        if (getIntent().getStringExtra("edSearch") != null) {
            name = getIntent().getStringExtra("edSearch").trim();
        }
        edit_search.setText(name);
        // Only the keyboard's search action runs a new search: it hides the keyboard, takes the
        // trimmed text as the keyword and reruns item1 from page one. Returning false for other
        // actions leaves them to the default handling.
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) edit_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    name = edit_search.getText().toString().trim();
                    initActions();
                    return true;
                } else {
                    return false;
                }
            }
        });
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        gv_shop.setOnItemClickListener(this);
        refreshListView();
        // Both tasks must be built here, before initActions queues item1.
        getRefreshData();
        getMoreList();
        initActions();
    }

    @Override
    protected void initActions() {
        // Offline, nothing is queued and the grid keeps its rows; a keyword or sort just chosen
        // stays in the fields and applies to the next request.
        if (AbAppUtil.isNetworkAvailable(this)) {
            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            // Each tab sets one sort field and empties the other two before setTitleBg reruns the
            // search.
            case R.id.ll_tab1://最新
                time = "desc";
                sales = "";
                price = "";
                setTitleBg(1);
                break;
            case R.id.ll_tab2://销量
                time = "";
                sales = "desc";
                price = "";
                setTitleBg(2);
                break;
            case R.id.ll_tab3://价格
                time = "";
                sales = "";
                price = "asc";
                setTitleBg(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid adds no rows, so position indexes mNewsList.
        Intent intent = new Intent(this, CommoditydetailsActivity.class);
        intent.putExtra("id", mNewsList.get(position).getId());
        startActivity(intent);
    }

    /**
     * Colours the chosen sort tab and searches again from the first page.
     */
    private void setTitleBg(int tab) {
        // tab is 1 to 3; e.g. tab 2 colours only tv_tab2_ brown and the other two black.
        tv_tab1_.setTextColor(getResources().getColor(tab == 1 ? R.color.brownBE8D38 : R.color.black333333));
        tv_tab2_.setTextColor(getResources().getColor(tab == 2 ? R.color.brownBE8D38 : R.color.black333333));
        tv_tab3_.setTextColor(getResources().getColor(tab == 3 ? R.color.brownBE8D38 : R.color.black333333));
        initActions();
    }

    private void refreshListView() {
        gv_shop.setAbOnListViewListener(new AbOnListViewListener() {

            @Override
            public void onRefresh() {
                // A pull down reruns the first-page search with the current keyword and sort.
                mAbTaskQueue.execute(item1);
            }

            @Override
            public void onLoadMore() {
                // A pull up asks for limit rows starting after the rows already shown.
                mAbTaskQueue.execute(item2);
            }
        });
    }

    // 刷新数据
    private void getRefreshData() {
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {

            @Override
            public void get() {
                // A refresh always asks for the first page (offset 0) of the keyword and sort.
                commoditylist = MaikangApplication.cRequest.get_TYPESHOP(name, "", time, sales, price, limit, 0);
            }

            @Override
            public void update() {
                // The old rows and offset are dropped before the result is checked, so a failed or
                // empty search leaves an empty grid with img_no shown and the next load-more
                // starting at 0.
                mNewsList.clear();
                offset = 0;
                if (commoditylist != null && commoditylist.size() > 0) {
                    img_no.setVisibility(View.GONE);
                    mNewsList.addAll(commoditylist);
                    // offset becomes the page's size, e.g. 10 for a full page or 4 for a short
                    // one.
                    offset = commoditylist.size();
                    // The rows were already copied into mNewsList, so emptying the fetched list
                    // leaves the grid untouched.
                    commoditylist.clear();
                } else {
                    img_no.setVisibility(View.VISIBLE);
                }
                // Set on every refresh, also an empty one, so the grid never keeps rows the list
                // no longer holds.
                hAdapter = new CommodityGridviewAdapter(mNewsList, CommoditysearchActivity.this);
                gv_shop.setAdapter(hAdapter);
                gv_shop.stopRefresh();
            }
        };
    }

    // 加载更多
    private void getMoreList() {
        item2 = new AbTaskItem();
        item2.listener = new AbTaskListener() {

            @Override
            public void get() {
                commoditylist = MaikangApplication.cRequest.get_TYPESHOP(name, "", time, sales, price, limit, offset);
            }

            @Override
            public void update() {
                if (commoditylist != null && commoditylist.size() > 0) {
                    // Appending keeps earlier pages; e.g. 10 rows shown and 10 more arrive gives
                    // 20 rows and offset 20.
                    mNewsList.addAll(commoditylist);
                    hAdapter.notifyDataSetChanged();
                    offset = mNewsList.size();
                    commoditylist.clear();
                } else {
                    // An empty or failed page leaves offset as it was, so the next pull up asks
                    // for the same page again.
                    showToast("没有更多了");
                }
                // The footer is reset in both branches so another pull up can start.
                gv_shop.stopLoadMore();
            }
        };
    }
}
