/*
 * Shows the member's posts under two tabs in a pull list, loaded a page at a time by two
 * AbTaskQueue tasks that initActions rebuilds on every reload. Both tasks call get_MYPOST and
 * parse into the shared json, code, message and postlist fields. The refresh task replaces
 * postNewsList and the load-more task appends to it; each puts up a new adapter chosen by the tab.
 * On the "1" tab a row's follow button calls onclIck, which stores the author, sets limit to the
 * rows shown and starts a follow or unfollow task. Success reloads from the top, so every row
 * shown gets its new follow state.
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
import com.jd.maikangapp.adapter.MypostAdapter;
import com.jd.maikangapp.bean.PostBean;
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
 * 我的帖子, with two tabs of get_MYPOST: "0" the member's own posts, "1" the posts he took part in,
 * whose rows show their author with a follow button. A post opens PostdetaialActivity.
 */
public class MypostActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MypostAdapter.ONCLICK {
	private RelativeLayout back_layout;
	private TextView title_name;
	private LinearLayout ll_tab1, ll_tab2;
	private TextView tv_tab1_, tv_tab2_;
	private ImageView img_no;
	private AbPullListView lv_main;
	private AbTaskQueue mAbTaskQueue = null;
	AbTaskItem item1, item2;
	private MypostAdapter postAdapter;
	/**
	 * Rows shown: a refresh replaces them and load-more appends to them.
	 */
	private ArrayList<PostBean> postNewsList = new ArrayList<PostBean>();
	/**
	 * Last page parsed; it is cleared after being copied, so a failed get adds nothing again.
	 */
	private List<PostBean> postlist;
	/**
	 * Filled by parse; message is shown when a refresh comes back empty with "401".
	 */
	private String json, code, message;
	/**
	 * Set by onclIck and read by the follow and unfollow tasks.
	 */
	private String targetid, followtype;
	/**
	 * A follow change reloads from offset 0 with limit set to the rows shown; a pull or a tab
	 * switch sets it back to 10.
	 */
	private int limit = 10, offset = 0;
	/** The tab shown, sent as get_MYPOST's type: "0" 我的帖子, "1" 参与的帖子. */
	private String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue must exist before initViews, whose chain ends in initActions executing item1.
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_mypost);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的帖子");
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);
		img_no = (ImageView) findViewById(R.id.img_no);
		lv_main = (AbPullListView) findViewById(R.id.lv_main);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		lv_main.setOnItemClickListener(this);
		// The tab styles are not set here, so the first look comes from the layout.
		initActions();
	}

	@Override
	protected void initActions() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			// Order matters: getRefreshData builds item1 before it is executed.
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
		case R.id.ll_tab1:
			// The type field is set first, because initActions and newAdapter read the field.
			type = "0";
			setTitleBg(type);
			break;
		case R.id.ll_tab2:
			type = "1";
			setTitleBg(type);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 1 is the first post: position 0 is the list's refresh header.
		Intent intent = new Intent(this, PostdetaialActivity.class);
		intent.putExtra("id", postNewsList.get(position - 1).getId());
		startActivity(intent);
	}

	// 改变tab的背景色，并重新加载该tab
	private void setTitleBg(String type) {
		// Any type other than "0" marks the second tab.
		if (type.equals("0")) {
			ll_tab1.setBackgroundResource(R.drawable.btn_tab3layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.brownBE8D38));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
		} else {
			ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brownBE8D38));
		}
		limit = 10;
		initActions();
	}

	private void refreshListView() {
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
	}

	/** The adapter for the tab shown: the "1" rows report follow taps here. */
	private MypostAdapter newAdapter() {
		if (type.equals("1")) {
			return new MypostAdapter(postNewsList, this, type, this);
		}
		return new MypostAdapter(postNewsList, this, type);
	}

	/** Reads code, message and the page of posts from json. */
	private void parse() {
		try {
			// On an empty reply the fields keep their old values; postlist was cleared by the last
			// update, so no rows are added.
			if (json != null && !json.equals("")) {
				code = new JSONObject(json).optString("code");
				message = new JSONObject(json).optString("message");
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

	// 刷新数据
	private void getRefreshData() {
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				// From offset 0 with limit rows: 10 normally, or all the rows shown after a follow
				// change.
				json = MaikangApplication.cRequest.get_MYPOST(
						MaikangApplication.preferences.getString("token"), limit, 0, type);
				parse();
			}

			@Override
			public void update() {
				postNewsList.clear();
				if (postlist != null && postlist.size() > 0) {
					img_no.setVisibility(View.GONE);
					postNewsList.addAll(postlist);
					// e.g. a follow reload of 23 rows sets offset to 23, so load-more continues
					// from there.
					offset = postlist.size();
					postlist.clear();
				} else {
					// Only "401" shows the server's message; other empty results just show img_no.
					if ("401".equals(code)) {
						showToast(message);
					}
					img_no.setVisibility(View.VISIBLE);
				}
				// A new adapter each time: the tab decides the rows' form.
				postAdapter = newAdapter();
				lv_main.setAdapter(postAdapter);
				lv_main.stopRefresh();
			}
		};
	}

	// 加载更多
	private void getMoreList() {
		item2 = new AbTaskItem();
		item2.listener = new AbTaskListener() {
			@Override
			public void get() {
				// Continues from offset, the number of rows already shown.
				json = MaikangApplication.cRequest.get_MYPOST(
						MaikangApplication.preferences.getString("token"), limit, offset, type);
				parse();
			}

			@Override
			public void update() {
				if (postlist != null && postlist.size() > 0) {
					postNewsList.addAll(postlist);
					postAdapter = newAdapter();
					lv_main.setAdapter(postAdapter);
					// Scrolls to where the old rows ended before offset moves to the new size: 10
					// shown plus 10 loaded gives selection 10 and then offset 20.
					lv_main.setSelection(offset);
					offset = postNewsList.size();
					postlist.clear();
				} else {
					// offset is unchanged, so the next load-more asks for the same page again.
					showToast("没有更多了");
				}
				lv_main.stopLoadMore();
			}
		};
	}

	/**
	 * Follow button of a "1" row: follows the post's author, or unfollows him when followed.
	 * author_type gives the follow type ("0" a doctor, "1" a member).
	 */
	@Override
	public void onclIck(int position) {
		// Here position indexes postNewsList directly, with no header shift.
		targetid = postNewsList.get(position).getAuthorid();
		followtype = postNewsList.get(position).getAuthor_type();
		// The reload after success then asks for as many rows as are shown, so rows past the first
		// page stay: with 23 rows shown it asks for 23 from offset 0.
		limit = postNewsList.size();
		// A null bFollow counts as not followed, so the tap follows.
		if (!Boolean.TRUE.equals(postNewsList.get(position).getbFollow())) {
			follow();
		} else {
			unfollow();
		}
	}

	// 关注
	private void follow() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new follow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/** "201" reloads the tab; any other code shows the server's message. */
	class follow implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			// targetid and followtype come from the last onclIck.
			json = MaikangApplication.cRequest.post_FOLLOW(MaikangApplication.preferences.getString("token"), targetid, followtype);
			return true;
		}

		public boolean OnTaskDone() {
			try {
				if (json != null && !json.equals("")) {
					if (new JSONObject(json).optString("code").equals("201")) {
						// The reload runs item1 with the limit widened by onclIck.
						initActions();
					} else {
						showToast(new JSONObject(json).optString("message"));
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

	// 取消关注
	private void unfollow() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new unfollow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/** "204" reloads the tab; any other code shows the server's message. */
	class unfollow implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			// Same target and type as the follow request, read from the last onclIck.
			json = MaikangApplication.cRequest.delete_UNFOLLOW(MaikangApplication.preferences.getString("token"), targetid, followtype);
			return true;
		}

		public boolean OnTaskDone() {
			try {
				if (json != null && !json.equals("")) {
					if (new JSONObject(json).optString("code").equals("204")) {
						// Reloads all rows shown, as the limit widened by onclIck asks.
						initActions();
					} else {
						showToast(new JSONObject(json).optString("message"));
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
