/*
 * Shows a paged list of notices in a pull-to-refresh list and opens NoticeDetaialActivity with the
 * tapped notice's id. Two task items run on the shared AbTaskQueue: item1 refetches the first page
 * and replaces the list, and item2 fetches the page starting at offset and appends it. Each item's
 * get() fetches and parses into the shared json, message, code and noticelist fields. Its update()
 * then moves noticelist into mNewsList and rebuilds the adapter. initActions must build both items
 * before the queue or the pull listener runs them.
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
import com.jd.maikangapp.adapter.NoticeAdapter;
import com.jd.maikangapp.bean.NoticeBean;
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

public class NoticeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView img_no;
	private RelativeLayout back_layout;
	private TextView title_name;
	private AbTaskQueue mAbTaskQueue = null;
	AbTaskItem item1, item2;
	private AbPullListView lv_main;
	private List<NoticeBean> noticelist;
	private NoticeAdapter hAdapter;
	private ArrayList<NoticeBean> mNewsList = new ArrayList<NoticeBean>();
	private String json;
	private String message, code;
	/**
	 * Page size for every request; offset counts the notices already held and is where the next
	 * load-more request starts.
	 */
	private int limit = 10;
	private int offset = 0;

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
		title_name.setText("通知");
		img_no = (ImageView) findViewById(R.id.img_no);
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
		if (AbAppUtil.isNetworkAvailable(NoticeActivity.this)) {
			// The listener and both items are created before item1 is queued, because onRefresh
			// and onLoadMore execute item1 and item2 directly.
			refreshListView();
			getRefreshData();
			getMoreList();
			mAbTaskQueue.execute(item1);
		} else {
			NoticeActivity.this.showToast("亲，请检查您的网络设置");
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
		Intent intent = new Intent(NoticeActivity.this,
				NoticeDetaialActivity.class);
		// The position is shifted down by one before indexing mNewsList, so position 1 opens the
		// first notice.
		intent.putExtra("id", mNewsList.get(position - 1).getId());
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

	// 刷新数据
	private void getRefreshData() {

		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {

			@Override
			public void get() {

				// Always asks for offset 0, whatever offset currently holds.
				json = MaikangApplication.cRequest.get_NPTICE(
						MaikangApplication.preferences.getString("token"),
						limit, 0);
				try {
					if (json != null && !json.equals("")) {
						message = new JSONObject(json).optString("message");
						code = new JSONObject(json).optString("code");
						String news = new JSONObject(json).optString("data");

						noticelist = new Gson().fromJson(news,
								new TypeToken<List<NoticeBean>>() {
								}.getType());
					} else {
						NoticeActivity.this.showToast("亲，没有数据哦");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void update() {
				// mNewsList is cleared even when the refresh returns nothing, so a failed refresh
				// empties the list and shows the placeholder.
				mNewsList.clear();
				if (noticelist != null && noticelist.size() > 0) {

					img_no.setVisibility(View.GONE);
					mNewsList.addAll(noticelist);
					// With a full first page of 10, offset becomes 10 and the next load-more
					// request starts at notice 10.
					offset = noticelist.size();
					hAdapter = new NoticeAdapter(mNewsList, NoticeActivity.this);
					lv_main.setAdapter(hAdapter);
					// Clearing noticelist after the copy matters when a later get() hits an empty
					// body or a JSON error and leaves it untouched. update() then sees an empty
					// list instead of re-adding the old items.
					noticelist.clear();
				} else {
					if ("401".equals(code)) {
						NoticeActivity.this.showToast(message);
					}
					offset = 0;
					hAdapter = new NoticeAdapter(mNewsList, NoticeActivity.this);
					lv_main.setAdapter(hAdapter);
					img_no.setVisibility(View.VISIBLE);
				}

				lv_main.stopRefresh();
			}
		};
	}

	// 加载更多数据
	private void getMoreList() {

		item2 = new AbTaskItem();
		item2.listener = new AbTaskListener() {

			@Override
			public void get() {

				json = MaikangApplication.cRequest.get_NPTICE(
						MaikangApplication.preferences.getString("token"),
						limit, offset);

				try {
					if (json != null && !json.equals("")) {
						message = new JSONObject(json).optString("message");
						code = new JSONObject(json).optString("code");
						String news = new JSONObject(json).optString("data");

						noticelist = new Gson().fromJson(news,
								new TypeToken<List<NoticeBean>>() {
								}.getType());
					} else {
						NoticeActivity.this.showToast("亲，没有数据哦");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void update() {

				if (noticelist != null && noticelist.size() > 0) {
					mNewsList.addAll(noticelist);
					hAdapter = new NoticeAdapter(mNewsList, NoticeActivity.this);
					lv_main.setAdapter(hAdapter);
					// Scrolls to the index equal to the count before appending, then advances
					// offset: with 10 held and 4 new, the selection is 10 and offset becomes 14.
					lv_main.setSelection(offset);
					offset = mNewsList.size();
					noticelist.clear();
				} else {
					NoticeActivity.this.showToast("没有更多通知了");
				}
				lv_main.stopLoadMore();
			}
		};
	}

	// 接收子界面返回数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 666 reruns initActions, which rebuilds both task items and refreshes from the first
		// page; 665 closes this screen.
		if (resultCode == 666) {
			initActions();
		} else {
			if (resultCode == 665) {
				NoticeActivity.this.finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
