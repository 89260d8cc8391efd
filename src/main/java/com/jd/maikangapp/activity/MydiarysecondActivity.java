/*
 * Shows a paginated list of diary entries for one item, whose id, name, time and image arrive as
 * intent extras. Each time the activity resumes, initActions rebuilds two queued tasks: a refresh
 * task that fetches the first page, and a load-more task that fetches from the current offset.
 * Both tasks share diraylist as a hand-off buffer: get fills it and update copies it into
 * mNewsList, the adapter's backing list. Row callbacks open editing or detail screens for the
 * entry at the tapped position.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.MydiarysecondAdapter;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的日记
 *
 */
public class MydiarysecondActivity extends BaseActivity implements
        View.OnClickListener, MydiarysecondAdapter.EDIT, MydiarysecondAdapter.CLICK {

    private AbPullListView lv_main;
    private RelativeLayout back_layout, rl_type;
    private TextView tv_project, tv_data, title_name;
    /**
     * Hand-off buffer filled by either task's get and read by its update. It is cleared after
     * copying, so one page is never appended twice.
     */
    private List<DiaryBean> diraylist;
    private MydiarysecondAdapter adapter;
    private ImageView iv_project, img_no;
    private String img, id, name, time, projectid;

    /**
     * Shared by all instances. It caches the header image in memory and on disk, so re-displaying
     * it on a later resume can skip the network.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).build();

    // 任务队列
    private AbTaskQueue mAbTaskQueue = null;
    AbTaskItem item1;
    AbTaskItem item2;
    /**
     * Backing list for the adapter; positions passed to editId and clIck index into it.
     */
    private ArrayList<DiaryBean> mNewsList = new ArrayList<DiaryBean>();
    private int limit = 10;
    /**
     * Count of entries already loaded, used as the server offset for the next load-more request.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_mydiarysecond);
        initViews();
    }

    /**
     * 初始化控件
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("我的日记");

        rl_type = (RelativeLayout) findViewById(R.id.rl_type);

        img_no = (ImageView) findViewById(R.id.img_no);

        tv_project = (TextView) findViewById(R.id.tv_project);
        tv_data = (TextView) findViewById(R.id.tv_data);
        iv_project = (ImageView) findViewById(R.id.iv_project);

        lv_main = (AbPullListView) findViewById(R.id.lv_main);

        id = getIntent().getStringExtra("id");
        projectid = getIntent().getStringExtra("projectid");
        img = getIntent().getStringExtra("img");
        name = getIntent().getStringExtra("name");
        time = getIntent().getStringExtra("time");

        tv_project.setText(name);
        tv_data.setText(time);

        // Backslashes in the stored path are turned into double slashes before being appended to
        // the base URL, e.g. a\b.jpg becomes a//b.jpg.
        ImageLoader.getInstance().displayImage(
                "http://203.0.113.10:4001/show/" + img.replace("\\", "//"),
                iv_project, mOptions);

        initEvents();
    }

    /**
     * 注册点击事件
     */
    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        rl_type.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initActions() {
        // Runs on every onResume, so returning from the write or edit screens reloads the first
        // page.
        if (AbAppUtil.isNetworkAvailable(this)) {
            // 刷新
            refreshListView();

            // Both tasks must be created before item1 is executed below and before the pull
            // listener reads item1 or item2.
            getRefreshData();
            getMoreList();

            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }

    }

    /**
     * 点击事件的监听
     */
    @Override
    public void onClick(View v) {
        Intent mIntent = null;
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.rl_type:
                mIntent = new Intent(this, WritediaryActivity.class);
                mIntent.putExtra("id", id);
                mIntent.putExtra("projectid", projectid);
                mIntent.putExtra("name", name);
                mIntent.putExtra("time", time);
                mIntent.putExtra("img", img);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * 刷新listview
     */
    private void refreshListView() {
        // 设置监听器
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
     * 获取下拉数据
     */
    private void getRefreshData() {
        // 创建一个任务
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {

            @Override
            public void get() {
                // Always requests offset 0, so a pull-to-refresh replaces the list rather than
                // extending it.
                diraylist = MaikangApplication.cRequest.get_ORDERDIARY(
                        MaikangApplication.preferences.getString("token"), id,
                        limit, 0);
            }

            @Override
            public void update() {
                // Clearing first means an empty response leaves an empty list, and the notify
                // below then shows it empty.
                mNewsList.clear();
                if (diraylist != null && diraylist.size() > 0) {
                    img_no.setVisibility(View.GONE);
                    mNewsList.addAll(diraylist);
                    // Records the first page's size as the next offset, e.g. 10 entries gives
                    // offset 10.
                    offset = diraylist.size();
                    adapter = new MydiarysecondAdapter(mNewsList, MydiarysecondActivity.this,
                            MydiarysecondActivity.this, MydiarysecondActivity.this);
                    lv_main.setAdapter(adapter);
                    diraylist.clear();
                } else {
                    img_no.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                lv_main.stopRefresh();
            }
        };
    }

    /**
     * 加载更多数据
     */
    private void getMoreList() {
        // 创建一个任务
        item2 = new AbTaskItem();
        item2.listener = new AbTaskListener() {

            @Override
            public void get() {
                // Continues from offset. With limit 10 and offset 10, this asks for entries 11 to
                // 20.
                diraylist = MaikangApplication.cRequest.get_ORDERDIARY(
                        MaikangApplication.preferences.getString("token"), id,
                        limit, offset);
            }

            @Override
            public void update() {
                if (diraylist != null && diraylist.size() > 0) {
                    // Appends rather than replaces, then rebinds a new adapter over the whole
                    // list.
                    mNewsList.addAll(diraylist);
                    adapter = new MydiarysecondAdapter(mNewsList, MydiarysecondActivity.this,
                            MydiarysecondActivity.this,  MydiarysecondActivity.this);
                    lv_main.setAdapter(adapter);
                    // Scrolls to the first new row, using the old offset before it is updated.
                    // With 10 old and 10 new entries, this selects position 10, and offset then
                    // becomes 20.
                    lv_main.setSelection(offset);
                    offset = mNewsList.size();
                    diraylist.clear();
                } else {
                    // An empty or failed page leaves offset and the list unchanged, so the next
                    // pull retries from the same offset.
                    showToast("没有更多了");
                }
                // Ends the load-more indicator in both branches, as stopRefresh does for the
                // refresh task.
                lv_main.stopLoadMore();
            }
        };
    }

    @Override
    public void editId(int position) {
        Intent mIntent = new Intent(this, EditdiaryActivity.class);
        mIntent.putExtra("id", id);
        mIntent.putExtra("projectid", projectid);
        mIntent.putExtra("name", name);
        mIntent.putExtra("time", time);
        mIntent.putExtra("img", img);
        mIntent.putExtra("mNoteContent", mNewsList.get(position).getContent());
        mIntent.putExtra("diaryid", mNewsList.get(position).getId());
        startActivity(mIntent);
    }

    @Override
    public void clIck(int position) {
        Intent mIntent = new Intent(this, DiarydetailsActivity.class);
        mIntent.putExtra("id", mNewsList.get(position).getId());
        startActivity(mIntent);
    }

    @Override
    protected void onResume() {
        initActions();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        initActions();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here by finishing directly. The false return reports the key as
        // unhandled even though the activity is closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
