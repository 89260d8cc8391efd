/*
 * Lists community posts in a pull-to-refresh list, limit per page, and opens a post's details on
 * tap. When the network is up at start, initActions wires the list listener and builds two queued
 * tasks. item1 reloads the first page and replaces postNewsList, while item2 fetches from offset
 * and appends. Both hand the fetched page through postlist from get() to update(), and offset
 * tracks how many posts are shown.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.FindPostAdapter;
import com.jd.maikangapp.bean.PostBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 康复社区: the community's posts (get_FINDPOST), paged; a post opens PostdetaialActivity.
 */
public class CommunityActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private ImageView img_no;
	private AbPullListView lv_main;
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * item1 reloads page one and item2 appends the next; they exist only once initActions ran with
	 * the network up.
	 */
	AbTaskItem item1, item2;
	private FindPostAdapter postAdapter;
	private ArrayList<PostBean> postNewsList = new ArrayList<PostBean>();
	/**
	 * The page handed from get() to update(); update() treats null like an empty page.
	 */
	private List<PostBean> postlist;
	private int limit = 10;
	/**
	 * Number of posts shown, where the next page starts.
	 */
	private int offset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_community);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("康复社区");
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
		// Offline at start, no task is built and no pull listener is set, so only the toast
		// appears.
		if (AbAppUtil.isNetworkAvailable(this)) {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 1 is the first post: position 0 is the list's refresh header.
		Intent intent = new Intent(this, PostdetaialActivity.class);
		intent.putExtra("id", postNewsList.get(position - 1).getId());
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
				postlist = MaikangApplication.cRequest.get_FINDPOST(limit, 0);
			}

			@Override
			public void update() {
				// Cleared first so an empty or failed reload shows no posts and img_no instead.
				postNewsList.clear();
				offset = 0;
				if (postlist != null && postlist.size() > 0) {
					img_no.setVisibility(View.GONE);
					postNewsList.addAll(postlist);
					offset = postlist.size();
					// A new adapter is set on every non-empty reload.
					postAdapter = new FindPostAdapter(postNewsList, CommunityActivity.this);
					lv_main.setAdapter(postAdapter);
					postlist.clear();
				} else {
					// postAdapter is null before the first non-empty load; otherwise the existing
					// adapter is told the list was cleared.
					if (postAdapter != null) {
						postAdapter.notifyDataSetChanged();
					}
					img_no.setVisibility(View.VISIBLE);
				}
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
				postlist = MaikangApplication.cRequest.get_FINDPOST(limit, offset);
			}

			@Override
			public void update() {
				if (postlist != null && postlist.size() > 0) {
					postNewsList.addAll(postlist);
					// A new adapter is set and the list is moved to position offset, the old post
					// count, so the view lands near the end of the earlier posts. E.g. with 10
					// shown and 10 more arriving, setSelection(10) runs and offset then becomes
					// 20.
					postAdapter = new FindPostAdapter(postNewsList, CommunityActivity.this);
					lv_main.setAdapter(postAdapter);
					lv_main.setSelection(offset);
					offset = postNewsList.size();
					postlist.clear();
				} else {
					// No more posts: offset stays, so the next pull up asks for the same page.
					showToast("没有更多帖子了");
				}
				lv_main.stopLoadMore();
			}
		};
	}
}
