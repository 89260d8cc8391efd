/*
 * Lists training items from get_Train in pages of ten and opens TrainingdetailActivity for a
 * tapped row. Two task items share the queue: item1 reloads from offset 0 and replaces the list,
 * while item2 requests from the current offset and appends. Each item's get() fills the shared
 * json, code, message and noticelist fields, and its update() then moves noticelist into
 * mNewsList, rebuilds the adapter and moves offset to the list size. onCreate leads through
 * initViews, initEvents and initActions, which builds both items before the first refresh runs.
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
import com.jd.maikangapp.adapter.TrainingAdapter;
import com.jd.maikangapp.bean.TrainBean;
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

public class TrainingActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private RelativeLayout back_layout;
	private AbPullListView lv_main;
	private TrainingAdapter hAdapter;
	private TextView title_name;
	// 与服务器交互相关
	private AbTaskQueue mAbTaskQueue = null;
	private List<TrainBean> noticelist;
	private String code, json, message;
	private ArrayList<TrainBean> mNewsList = new ArrayList<TrainBean>();
	/**
	 * limit is the page size; offset is how many items are already shown and is where the next
	 * load-more page starts.
	 */
	private int limit = 10, offset = 0;
	AbTaskItem item1, item2;
	private ImageView img_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue is fetched before initViews because the init chain ends in initActions, which
		// executes item1 on it.
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_training);
		initViews();
		instance = this;
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("医技培训");
		lv_main = (AbPullListView) findViewById(R.id.lv_main);
		img_no = (ImageView) findViewById(R.id.img_no);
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
		// The pull listener reads item1 and item2 only when a gesture fires, so it can be set
		// before they exist; item1 must be built before the execute below.
		if (AbAppUtil.isNetworkAvailable(this)) {
			refreshListView();
			getRefreshData();
			getMoreList();
			// 运行任务
			mAbTaskQueue.execute(item1);
		} else {
			showToast("亲，请检查您的网络设置");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(TrainingActivity.this,
				TrainingdetailActivity.class);
		// The row position is shifted down by one before indexing mNewsList, so position 1 opens
		// the first item.
		intent.putExtra("id", mNewsList.get(position - 1).getId());
		startActivity(intent);
	}

	/**
	 * 设置下拉刷新和加载更多的监听
	 */
	private void refreshListView() {
		lv_main.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				// 运行任务
				mAbTaskQueue.execute(item1);
			}

			@Override
			public void onLoadMore() {
				// 运行任务
				mAbTaskQueue.execute(item2);
			}
		});
	}

	/**
	 * 从服务器刷新最新数据
	 */

	private void getRefreshData() {
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				// Always asks from offset 0, however much has been loaded.
				json = MaikangApplication.cRequest.get_Train(
						MaikangApplication.getInstance().preferences
								.getString("token"), limit, 0);
				try {
					if (json != null && !json.equals("")) {
						message = new JSONObject(json).optString("message");
						code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						Gson gson = new Gson();
						noticelist = gson.fromJson(data,
								new TypeToken<List<TrainBean>>() {
								}.getType());
					} else {
						showToast("亲，没有数据哦");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void update() {
				// The list is emptied first so a refresh replaces rather than appends; an empty
				// reply leaves the list empty with the placeholder image shown.
				mNewsList.clear();
				if (noticelist != null && noticelist.size() > 0) {
					img_no.setVisibility(View.GONE);
					mNewsList.addAll(noticelist);
					// The next page starts after what was just loaded: 10 rows give offset 10.
					offset = noticelist.size();
					hAdapter = new TrainingAdapter(mNewsList,
							TrainingActivity.this);
					lv_main.setAdapter(hAdapter);
					// Clearing the shared list means that if the next get() leaves noticelist
					// untouched (empty reply or parse error), update() sees no rows instead of
					// adding these again.
					noticelist.clear();
				} else {
					// A "401" code also lands here with no rows, and the user is asked to log in.
					if ("401".equals(code)) {
						showToast("请先登录");
					}
					img_no.setVisibility(View.VISIBLE);
					if (hAdapter != null) {
						hAdapter.notifyDataSetChanged();
					}
				}
				lv_main.stopRefresh();
			}
		};
	}

	/**
	 * 从服务器动态加载数据
	 */

	private void getMoreList() {
		item2 = new AbTaskItem();
		item2.listener = new AbTaskListener() {
			@Override
			public void get() {
				json = MaikangApplication.cRequest.get_Train(
						MaikangApplication.getInstance().preferences
								.getString("token"), limit, offset);
				try {
					if (json != null && !json.equals("")) {
						message = new JSONObject(json).optString("message");
						code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						Gson gson = new Gson();
						noticelist = gson.fromJson(data,
								new TypeToken<List<TrainBean>>() {
								}.getType());
					} else {
						showToast("亲，没有数据哦");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void update() {
				if (noticelist != null && noticelist.size() > 0) {
					mNewsList.addAll(noticelist);
					hAdapter = new TrainingAdapter(mNewsList,
							TrainingActivity.this);
					lv_main.setAdapter(hAdapter);
					// Selection uses the old offset so the view lands at the first new row: with
					// 10 shown and 8 arriving, it selects 10 and offset becomes 18.
					lv_main.setSelection(offset);// 设置当前显示到哪个位置
					offset = mNewsList.size();
					noticelist.clear();
				} else {

					// An empty page, a failed parse or an empty reply all end in this toast and
					// leave offset unchanged.
					showToast("没有更多了");
				}
				lv_main.stopLoadMore();
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only if it still points here; TrainPayActivity reads it after
		// payment to finish this screen.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public static TrainingActivity instance = null;
}
