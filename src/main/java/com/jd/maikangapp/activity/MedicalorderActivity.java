/*
 * Shows the member's consultation orders in a pull list and pages through them ten at a time. Two
 * task items share the reply fields. In each, get makes the request and parses the reply into
 * orderlist, and update moves those rows into mNewsList and redraws the list. item1 replaces every
 * row with the first page, and item2 appends the page that starts at offset. initActions must
 * build the pull listener and both items before item1 first runs through the shared task queue.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.MedicalorderAdapter;
import com.jd.maikangapp.bean.MedicalorderBean;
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

/**
 * 医疗订单: the member's consultation orders of every status (get_MEDICALORORDER), paged with
 * pull-to-refresh and load-more. The rows act themselves: an unpaid order opens its payment, a
 * paid one the chat with the doctor.
 */
public class MedicalorderActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView img_no;
	private RelativeLayout back_layout;
	private TextView title_name;
	/**
	 * Shared task queue that runs item1 and item2.
	 */
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * item1 refetches the first page and item2 fetches the next one. Both are built once in
	 * initActions and re-run by the pull listener.
	 */
	AbTaskItem item1, item2;
	private AbPullListView lv_main;
	/**
	 * Rows of the last reply. get writes it and update reads it and then clears it.
	 */
	private List<MedicalorderBean> orderlist;
	private MedicalorderAdapter hAdapter;
	/**
	 * Rows on screen. Each adapter built here is handed this same list.
	 */
	private ArrayList<MedicalorderBean> mNewsList = new ArrayList<MedicalorderBean>();
	/**
	 * Last raw reply, shared by both items.
	 */
	private String json;
	/**
	 * message and code of the last parsed reply. update shows message when code is "401".
	 */
	private String message, code;
	/** Orders of every status are listed, so the status filter is left empty. */
	private String status = "";
	/**
	 * Page size sent with each request.
	 */
	private int limit = 10;
	/**
	 * Count of rows already shown, which is where the next load more starts.
	 */
	private int offset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue is obtained before initViews because initViews leads through initEvents to
		// initActions, which executes item1.
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_medicalorder);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("医疗订单");
		img_no = (ImageView) findViewById(R.id.img_no);
		lv_main = (AbPullListView) findViewById(R.id.lv_main);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		initActions();
	}

	@Override
	protected void initActions() {
		// The listener and both items must exist before item1 runs.
		if (AbAppUtil.isNetworkAvailable(MedicalorderActivity.this)) {
			refreshListView();
			getRefreshData();
			getMoreList();
			// Without a network neither the pull listener nor the items are built, so nothing is
			// fetched.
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
				// A refresh always asks for the first page.
				json = MaikangApplication.cRequest.get_MEDICALORORDER(
						MaikangApplication.preferences.getString("token"),
						limit, 0, status);
				try {
					// An empty or null reply leaves orderlist as it was, and the earlier update
					// cleared it, so update sees no rows.
					if (json != null && !json.equals("")) {
						message = new JSONObject(json).optString("message");
						code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						// Gson turns the "data" array into beans; a reply with no "data" key gives
						// an empty string here.
						orderlist = new Gson().fromJson(data,
								new TypeToken<List<MedicalorderBean>>() {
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
				// A refresh replaces every row, so the old ones go first even when the reply is
				// empty.
				mNewsList.clear();
				if (orderlist != null && orderlist.size() > 0) {
					img_no.setVisibility(View.GONE);
					mNewsList.addAll(orderlist);
					// The next load more starts right after this page.
					offset = orderlist.size();
					// A new adapter is set on each refresh, over the same mNewsList.
					hAdapter = new MedicalorderAdapter(mNewsList, MedicalorderActivity.this);
					lv_main.setAdapter(hAdapter);
					// Cleared so that a later empty reply cannot add this page again.
					orderlist.clear();
				} else {
					if (hAdapter != null) {
						// The cleared list is redrawn so the earlier rows disappear behind the
						// empty-state image.
						hAdapter.notifyDataSetChanged();
					}
					if ("401".equals(code)) {
						showToast(message);
					}
					img_no.setVisibility(View.VISIBLE);
				}
				// Ends the pull indicator whether rows came or not.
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
				// Same request as the refresh, but it starts at offset instead of 0.
				json = MaikangApplication.cRequest.get_MEDICALORORDER(
						MaikangApplication.preferences.getString("token"),
						limit, offset, status);
				try {
					if (json != null && !json.equals("")) {
						message = new JSONObject(json).optString("message");
						code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						orderlist = new Gson().fromJson(data,
								new TypeToken<List<MedicalorderBean>>() {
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
				if (orderlist != null && orderlist.size() > 0) {
					// New rows go after the ones already shown.
					mNewsList.addAll(orderlist);
					hAdapter = new MedicalorderAdapter(mNewsList, MedicalorderActivity.this);
					lv_main.setAdapter(hAdapter);
					// Back to the first new row, which sits at the old offset.
					lv_main.setSelection(offset);
					// With 10 rows shown and 7 loaded, the list selects row 10 and offset becomes
					// 17.
					offset = mNewsList.size();
					orderlist.clear();
				} else {
					// An empty or unreadable reply keeps the rows shown and offset unchanged.
					showToast("没有更多了");
				}
				// Ends the load-more indicator in both branches.
				lv_main.stopLoadMore();
			}
		};
	}
}
