/*
 * Shows the user's followed doctors (tab "1") and followed members (tab "2") in two pull lists,
 * with pull-to-refresh, load-more paging and an unfollow action. onCreate leads through initViews
 * and initEvents to initActions, which rebuilds a refresh task (item1) and a load-more task
 * (item2) for the current tab and runs item1 on the shared task queue. Each task's get() fetches
 * and parses a page into doctorlist or memberlist, and its update() moves that page into the list
 * backing the adapter. The fields type, limit, offset, code and message are shared by every task
 * and handler, so they always act on whichever tab was current when the tasks were last built.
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
import com.jd.maikangapp.adapter.FollowDoctorAdapter;
import com.jd.maikangapp.adapter.FollowMemberAdapter;
import com.jd.maikangapp.bean.FollowDoctorBean;
import com.jd.maikangapp.bean.FollowMemberBean;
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
 * 我的关注的界面
 */
public class FollowActivity extends BaseActivity implements View.OnClickListener, FollowDoctorAdapter.ONCLICK, FollowMemberAdapter.ONCLICK, AdapterView.OnItemClickListener {
	/**
	 * item1 is the refresh task and item2 the load-more task; they are replaced on every
	 * initActions call for the tab in type at that moment.
	 */
	AbTaskItem item1, item2;
	private AbTaskQueue mAbTaskQueue = null;

	private RelativeLayout back_layout;

	private TextView title_name;

	private LinearLayout ll_tab1, ll_tab2;
	private TextView tv_tab1_, tv_tab2_;

	private ImageView img_no;
	private ImageView img_memberno;
	private AbPullListView lv_member;
	private AbPullListView lv_main;

	private FollowDoctorAdapter followDoctorAdapter;
	private FollowMemberAdapter followMemberAdapter;
	private LinearLayout ll_doctor;
	private LinearLayout ll_member;

	/**
	 * 关注的医生集合
	 */
	private List<FollowDoctorBean> doctorlist;
	/**
	 * 存放关注医生的集合
	 */
	private ArrayList<FollowDoctorBean> doctorNewsList = new ArrayList<FollowDoctorBean>();

	/**
	 * 关注的用户集合
	 */
	private List<FollowMemberBean> memberlist;
	/**
	 * 存放关注用户的集合
	 */
	private ArrayList<FollowMemberBean> memberNewsList = new ArrayList<FollowMemberBean>();

	/**
	 * limit is the page size sent with each request; offset counts rows already shown and is where
	 * the next load-more page starts. Both are shared by the two tabs.
	 */
	private int limit = 10, offset = 0;
	private String json;

	/**
	 * "1" selects the doctor tab and "2" the member tab; every task builder and click handler
	 * branches on this value.
	 */
	private String type = "1";

	/**
	 * Holds the code and message from the last parsed reply; update() shows message only when the
	 * list is empty and code is "401".
	 */
	private String code, message;

	/**
	 * targetid and followtype are set in onclIck just before unfollow() and read by the unfollow
	 * task.
	 */
	private String targetid; // 关注目标id
	private String followtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue must exist before initViews, because the init chain ends in initActions, which
		// executes item1.
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_follow);

		initViews();

	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的关注");

		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);

		tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
		tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);

		img_no = (ImageView) findViewById(R.id.img_no);
		img_memberno = (ImageView) findViewById(R.id.img_memberno);

		lv_main = (AbPullListView) findViewById(R.id.lv_main);
		lv_member = (AbPullListView) findViewById(R.id.lv_member);
		
		ll_doctor=(LinearLayout) findViewById(R.id.ll_doctor);
		ll_member=(LinearLayout) findViewById(R.id.ll_member);

		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);

		lv_main.setOnItemClickListener(this);

		initActions();
	}

	@Override
	protected void initActions() {
		// Without a network, item1 and item2 are not rebuilt, so the pull listeners keep running
		// the tasks built last time.
		if (AbAppUtil.isNetworkAvailable(this)) {
			// Order matters: both tasks must be built for the current type before item1 is
			// executed.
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

		// Changing type and calling setTitleBg both restyles the tabs and reloads the chosen list.
		case R.id.ll_tab1:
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
		}
	}

	/**
	 * 页面上那两个按钮的背景
	 */
	private void setTitleBg(String type) {
		// Any value other than "1" or "2" changes no view but still resets limit and reloads.
		if (type.equals("1")) {
			ll_tab1.setBackgroundResource(R.drawable.btn_tab3layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.brownBE8D38));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
			ll_doctor.setVisibility(View.VISIBLE);
			ll_member.setVisibility(View.GONE);
			
		} else if (type.equals("2")) {
			ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brownBE8D38));
			ll_doctor.setVisibility(View.GONE);
			ll_member.setVisibility(View.VISIBLE);
		}
		// Resets the page size, which onclIck may have raised, then rebuilds the tasks for the new
		// tab and refreshes it from offset 0.
		limit = 10;
		initActions();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// Only the doctor list has this listener; the position is shifted by one before indexing,
		// so position 1 opens the first doctor.
		if (type.equals("1")) {
			Intent intent = new Intent(this, MedicinedoctordetaialActivity.class);
			intent.putExtra("id", doctorNewsList.get(pos - 1).getDoctorid());
			startActivity(intent);
		}
	}

	private void refreshListView() {

		/**
		 * 设置下拉刷新事件监听
		 */
		lv_main.setAbOnListViewListener(new AbOnListViewListener() {

					@Override
					public void onRefresh() {// 点击刷新的时候的执行事件

						// Both lists run the same item1 and item2, which target whichever tab type
						// held when they were built; limit goes back to 10 because onclIck may
						// have set it to the list size.
						limit = 10;
						mAbTaskQueue.execute(item1);
					}

					@Override
					public void onLoadMore() {// 加载更的时候的执行事件

						limit = 10;
						mAbTaskQueue.execute(item2);

					}
				});

		/**
		 * 设置下拉刷新事件监听
		 */
		lv_member.setAbOnListViewListener(new AbOnListViewListener() {

					@Override
					public void onRefresh() {// 点击刷新的时候的执行事件

						limit = 10;
						mAbTaskQueue.execute(item1);
					}

					@Override
					public void onLoadMore() {// 加载更的时候的执行事件

						limit = 10;
						mAbTaskQueue.execute(item2);

					}
				});

	}

	/**
	 * 获取刷新数据 1.左侧页面 2.右侧页面
	 */
	private void getRefreshData() {
		// 如果是左侧页面
		if (type.equals("1")) {
			// 开启线程执行加载数据操作(该线程执行完毕后,会直接执行 listener.update())
			item1 = new AbTaskItem();
			item1.listener = new AbTaskListener() {

				@Override
				public void get() {
					// Refresh always asks from offset 0, with the stored token and the current
					// limit.
					json = MaikangApplication.cRequest.get_FOLLOWDOCTOR(MaikangApplication.preferences.getString("token"), "0", limit, 0);
					try {
						// An empty reply or a JSONException leaves doctorlist unchanged; after a
						// successful update it has been cleared, so update() then takes the empty
						// branch.
						if (json != null && !json.equals("")) {
							message = new JSONObject(json).optString("message");
							code = new JSONObject(json).optString("code");
							String data = new JSONObject(json).optString("data");
							// Gson turns the "data" text into the page; a missing field gives
							// empty text, which Gson parses to null, so the empty state is shown.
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
					// Refresh replaces rather than appends: the list is cleared, refilled, and
					// offset set to the page size, e.g. 10 rows gives offset 10 for the next
					// load-more.
					doctorNewsList.clear();
					if (doctorlist != null && doctorlist.size() > 0) {
						img_no.setVisibility(View.GONE);
						doctorNewsList.addAll(doctorlist);

						offset = doctorlist.size();
						// 数据改变 通知Adapter更新数据
						if (followDoctorAdapter != null) {
							followDoctorAdapter.notifyDataSetChanged();
						} else {
							// The adapter is created once over doctorNewsList, so later refreshes
							// only need a notify.
							followDoctorAdapter = new FollowDoctorAdapter(doctorNewsList, FollowActivity.this, FollowActivity.this);
							lv_main.setAdapter(followDoctorAdapter);
						}
						// Clearing the parsed page stops a later update from reusing it when a
						// fetch yields nothing new.
						doctorlist.clear();

					} else {
						if ("401".equals(code)) {
							showToast(message);
						}
						// Any empty result shows the placeholder image and resets paging to the
						// start.
						img_no.setVisibility(View.VISIBLE);
						offset = 0;
						if (followDoctorAdapter != null) {
							followDoctorAdapter.notifyDataSetChanged();
						}
					}
					// 停止刷新
					lv_main.stopRefresh();
				}
			};

		} else if (type.equals("2")) { // 如果是右侧页面
			// 开启线程执行加载数据操作(该线程执行完毕后,会直接执行 listener.update())
			item1 = new AbTaskItem();
			// Mirrors the doctor branch using the member request, memberlist, memberNewsList,
			// lv_member and img_memberno.
			item1.listener = new AbTaskListener() {

				@Override
				public void get() {
					json = MaikangApplication.cRequest.get_FOLLOWMEMBER(MaikangApplication.preferences.getString("token"), "0", limit,0);
					try {
						if (json != null && !json.equals("")) {
							message = new JSONObject(json).optString("message");
							code = new JSONObject(json).optString("code");
							String data = new JSONObject(json).optString("data");
							memberlist = new Gson().fromJson(data, new TypeToken<List<FollowMemberBean>>() {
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
					memberNewsList.clear();
					if (memberlist != null && memberlist.size() > 0) {
						img_memberno.setVisibility(View.GONE);
						memberNewsList.addAll(memberlist);

						offset = memberlist.size();
						// 数据改变 通知Adapter更新数据
						if (followMemberAdapter != null) {
							followMemberAdapter.notifyDataSetChanged();
						} else {
							followMemberAdapter = new FollowMemberAdapter(memberNewsList, FollowActivity.this, FollowActivity.this);
							lv_member.setAdapter(followMemberAdapter);
						}
						memberlist.clear();
					} else {
						if ("401".equals(code)) {
							showToast(message);
						}
						img_memberno.setVisibility(View.VISIBLE);
						offset = 0;
						if (followMemberAdapter != null) {
							followMemberAdapter.notifyDataSetChanged();
						}
					}
					// 停止刷新
					lv_member.stopRefresh();
				}
			};

		}

	}

	/**
	 * 加载更多数据 1.左侧页面 2.右侧页面
	 */
	private void getMoreList() {
		if (type.equals("1")) {
			// 加载更多
			item2 = new AbTaskItem();
			item2.listener = new AbTaskListener() {

				@Override
				public void get() {
					// Load-more asks for limit rows starting at offset, the count already shown.
					json = MaikangApplication.cRequest.get_FOLLOWDOCTOR(MaikangApplication.preferences.getString("token"), "0", limit, offset);
					try {
						if (json != null && !json.equals("")) {
							message = new JSONObject(json).optString("message");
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
					// 更多数据
					if (doctorlist != null && doctorlist.size() > 0) {
						// New rows are appended and the adapter rebuilt, which resets the scroll,
						// so the selection is moved to the first new row: with 10 shown and 10
						// more loaded, selection goes to 10 and offset becomes 20.
						doctorNewsList.addAll(doctorlist);
						// 重新设置适配器
						followDoctorAdapter = new FollowDoctorAdapter(doctorNewsList, FollowActivity.this, FollowActivity.this);
						lv_main.setAdapter(followDoctorAdapter);
						// 定位到刷新之前的位置
						lv_main.setSelection(offset);
						offset = doctorNewsList.size();
						doctorlist.clear();
					} else {
						// An empty page leaves the list and offset unchanged.
						showToast("没有更多了");
					}
					// 停止刷新
					lv_main.stopLoadMore();
				}
			};

		} else if (type.equals("2")) {

			item2 = new AbTaskItem();
			// Mirrors the doctor load-more using the member request and member list views.
			item2.listener = new AbTaskListener() {

				@Override
				public void get() {
					json = MaikangApplication.cRequest.get_FOLLOWMEMBER(MaikangApplication.preferences.getString("token"), "0", limit, offset);
					try {
						if (json != null && !json.equals("")) {
							message = new JSONObject(json).optString("message");
							code = new JSONObject(json).optString("code");
							String data = new JSONObject(json).optString("data");
							memberlist = new Gson().fromJson(data, new TypeToken<List<FollowMemberBean>>() {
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
					// 更多数据
					if (memberlist != null && memberlist.size() > 0) {
						memberNewsList.addAll(memberlist);
						// 重新设置适配器
						followMemberAdapter = new FollowMemberAdapter(memberNewsList, FollowActivity.this, FollowActivity.this);
						lv_member.setAdapter(followMemberAdapter);
						// 定位到刷新之前的位置
						lv_member.setSelection(offset);
						offset = memberNewsList.size();
						memberlist.clear();
					} else {
						showToast("没有更多了");
					}
					// 停止刷新
					lv_member.stopLoadMore();
				}
			};

		}

	}

	/**
	 * ONCLICK接口 的实现方法 1.取消关注按钮
	 */
	@Override
	public void onclIck(int index) {
		// index comes from the adapter callback and is used unshifted; limit is set to the current
		// row count so the reload after a successful unfollow fetches as many rows as were shown,
		// e.g. 20 shown gives limit 20.
		if (type.equals("1")) {
			// followtype "0" is sent for a doctor and "1" for a member.
			followtype = "0";
			targetid = doctorNewsList.get(index).getDoctorid();
			limit = doctorNewsList.size();
			unfollow();
		} else if (type.equals("2")) {
			followtype = "1";
			targetid = memberNewsList.get(index).getMemberid();
			limit = memberNewsList.size();
			unfollow();
		}

	}

	private void unfollow() {
		if(AbAppUtil.isNetworkAvailable(this)){
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new unfollow(), "正在加载...");
		}else{
			showToast("亲，请检查您的网络设置");
		}

	}

	/**
	 * TaskMain sends the unfollow request and stores the reply; OnTaskDone reads it and decides
	 * whether to reload.
	 */
	class unfollow implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.delete_UNFOLLOW(MaikangApplication.preferences.getString("token"), targetid, followtype);
			// Returns true whatever the reply; success is judged only in OnTaskDone.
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
					message = new JSONObject(json).optString("message");
					// Code "204" counts as success and triggers initActions, reloading the current
					// tab with the enlarged limit; any other code shows the server message.
					if (new JSONObject(json).optString("code").equals("204")) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key closes the screen directly and reports the event as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);// 调用父类方法
		}
	}

}
