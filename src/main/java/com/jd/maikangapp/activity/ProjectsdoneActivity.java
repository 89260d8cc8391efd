/*
 * Shows a paged list of the user's projects, fetched with the stored "token" preference, with
 * pull-to-refresh, load-more and tap-to-open detail. onCreate sets the layout and calls initViews,
 * which calls initEvents, which calls initActions. When the network is up, initActions registers
 * the list listener, builds the refresh and load-more task items, and queues the refresh one. In
 * each item, get() fetches and parses JSON into the shared fields json, code and myProjectlist.
 * Then update() merges the rows into myProjectNewsList and rebinds the adapter.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.jd.maikangapp.adapter.MyProjectAdapter;
import com.jd.maikangapp.bean.MyProjectBean;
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

public class ProjectsdoneActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout back_layout;
	private TextView title_name;
	private MyProjectAdapter myProjectAdapter;
	private AbPullListView lv_main;
	private ImageView img_no;
	private String json, code;
	private AbTaskQueue mAbTaskQueue = null;
	private List<MyProjectBean> myProjectlist;
	/**
	 * Page size sent with every request.
	 */
	private int limit = 10;
	/**
	 * Number of rows already shown, used as the server offset for the next load-more page.
	 */
	private int offset = 0;
	/**
	 * All rows loaded so far; it backs the adapter and is indexed by item clicks.
	 */
	private ArrayList<MyProjectBean> myProjectNewsList = new ArrayList<MyProjectBean>();
	AbTaskItem item1, item2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_notice);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		img_no = (ImageView) findViewById(R.id.img_no);
		title_name.setText("我做过的项目");
		lv_main = (AbPullListView) findViewById(R.id.lv_main);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		lv_main.setOnItemClickListener(this);
		initActions();
	}

	@Override
	protected void initActions() {
		// The listener is registered and both items are built before item1 is executed, because
		// executing first would pass a null item to the queue.
		if (AbAppUtil.isNetworkAvailable(ProjectsdoneActivity.this)) {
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
		case R.id.back_layout:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ProjectsdoneActivity.this,
				ProjectdetaialActivity.class);
		// position counts the list header row
		intent.putExtra("id", myProjectNewsList.get(position - 1).getProjectid());
		startActivity(intent);
	}

	private void refreshListView() {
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

	private void getRefreshData() {
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				// A refresh always asks from offset 0, so its result replaces the list rather than
				// extending it.
				json = MaikangApplication.cRequest.get_MYPROJECT(
						MaikangApplication.preferences.getString("token"),
						limit, 0);
				try {
					if (json != null && !json.equals("")) {
						code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						myProjectlist = new Gson().fromJson(data,
								new TypeToken<List<MyProjectBean>>() {
								}.getType());
					} else {
						showToast("亲，没有数据哦");
					}
				} catch (JSONException e) {
					// A parse failure is only logged, and update then sees whatever myProjectlist
					// holds, which is empty after a previous successful update cleared it.
					e.printStackTrace();
				}

			}

			@Override
			public void update() {
				// The list is cleared before the size check, so a failed or empty refresh leaves
				// an empty list and shows the img_no placeholder.
				myProjectNewsList.clear();
				if (myProjectlist != null && myProjectlist.size() > 0) {
					img_no.setVisibility(View.GONE);
					myProjectNewsList.addAll(myProjectlist);
					// For example, 10 rows returned gives offset 10, so the next load-more asks
					// for rows starting at 10.
					offset = myProjectlist.size();
					myProjectAdapter = new MyProjectAdapter(myProjectNewsList,
							ProjectsdoneActivity.this);
					lv_main.setAdapter(myProjectAdapter);
					// Clearing prevents an empty-response round from adding these same rows again,
					// since get() only reassigns myProjectlist when the body is non-empty.
					myProjectlist.clear();
				} else {
					// A "401" code means the token was rejected, so the user is also told to log
					// in.
					if ("401".equals(code)) {
						showToast("请先登录");
					}
					img_no.setVisibility(View.VISIBLE);
					if (myProjectAdapter != null) {
						myProjectAdapter.notifyDataSetChanged();
					}
				}
				lv_main.stopRefresh();
			}
		};
	}

	private void getMoreList() {
		item2 = new AbTaskItem();
		item2.listener = new AbTaskListener() {
			@Override
			public void get() {
				json = MaikangApplication.cRequest.get_MYPROJECT(
						MaikangApplication.preferences.getString("token"),
						limit, offset);
				try {
					if (json != null && !json.equals("")) {
						code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						myProjectlist = new Gson().fromJson(data,
								new TypeToken<List<MyProjectBean>>() {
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
				if (myProjectlist != null && myProjectlist.size() > 0) {
					myProjectNewsList.addAll(myProjectlist);
					myProjectAdapter = new MyProjectAdapter(myProjectNewsList,
							ProjectsdoneActivity.this);
					lv_main.setAdapter(myProjectAdapter);
					// Selection uses the old offset before it is updated, scrolling to the first
					// new row. With offset 10 and 5 new rows, row 10 is selected and offset
					// becomes 15.
					lv_main.setSelection(offset);
					offset = myProjectNewsList.size();
					myProjectlist.clear();
				} else {
					showToast("没有更多了");
				}
				// The footer spinner is stopped whether or not rows arrived.
				lv_main.stopLoadMore();
			}
		};
	}
}
