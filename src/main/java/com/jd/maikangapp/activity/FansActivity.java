/*
 * Shows the user's followers on two tabs, doctors (type "1") and members (type "2"), loaded from
 * the server in pages with pull-to-refresh and load-more. initActions rebuilds two task items for
 * the current tab and queues the first. item1 reloads from offset 0, and item2 appends from the
 * current offset. Each item's get() runs the request and parses the "data" array with Gson into
 * doctorlist or memberlist. Its update() moves those rows into the list the adapter holds and
 * refreshes the view. Tab switches and successful follow or unfollow calls all rerun initActions,
 * so the items always match the current type.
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
import com.jd.maikangapp.adapter.FansDoctorAdapter;
import com.jd.maikangapp.adapter.FansMemberAdapter;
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
 * 我的粉丝
 *
 */
public class FansActivity extends BaseActivity implements View.OnClickListener,
		FansDoctorAdapter.ONCLICK, FansMemberAdapter.ONCLICK, AdapterView.OnItemClickListener {
	private RelativeLayout back_layout;
	private TextView title_name, tv_tab1_, tv_tab2_;
	private LinearLayout ll_tab1, ll_tab2;
	private ImageView img_no,img_memberno;
	private AbPullListView lv_main,lv_member;
	private List<FollowDoctorBean> doctorlist;
	private List<FollowMemberBean> memberlist;
	private LinearLayout ll_doctor,ll_member;
	private FansDoctorAdapter fansdoctorAdapter;
	private FansMemberAdapter fansMemberAdapter;
	/**
	 * Written by the get() of whichever task ran last and read by its update() or OnTaskDone, so
	 * these values pass the server reply from request to display.
	 */
	private String code, json, message;
	/**
	 * Rebuilt for the current type on every initActions. item1 replaces the list from offset 0,
	 * and item2 appends from offset.
	 */
	AbTaskItem item1, item2;
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * The adapters are built on these lists themselves, so clearing or appending rows and then
	 * notifying the adapter changes what is shown.
	 */
	private ArrayList<FollowDoctorBean> doctorNewsList = new ArrayList<FollowDoctorBean>();
	private ArrayList<FollowMemberBean> memberNewsList = new ArrayList<FollowMemberBean>();

	/**
	 * Page size for the next request. onclIck raises it to the number of rows shown, and every
	 * refresh path sets it back to 10.
	 */
	private int limit = 10;
	/**
	 * Number of rows loaded on the current tab, used as the start of the next load-more page.
	 */
	private int offset = 0;
	private String targetid,followtype;
	/**
	 * "1" selects the doctor tab and "2" the member tab. It chooses which request, list, adapter
	 * and views every method below uses.
	 */
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_fans);
		// initViews chains to initEvents and then to initActions, so this call finds the views,
		// wires the listeners and starts the first load.
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的粉丝");
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
		tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);
		img_no = (ImageView) findViewById(R.id.img_no);
		img_memberno = (ImageView) findViewById(R.id.img_memberno);
		lv_main = (AbPullListView) findViewById(R.id.lv_main);
		lv_member = (AbPullListView) findViewById(R.id.lv_member);
		ll_doctor = (LinearLayout)findViewById(R.id.ll_doctor);
		ll_member = (LinearLayout)findViewById(R.id.ll_member);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		// Only the doctor list gets row clicks, and onItemClick acts on the doctor tab only.
		lv_main.setOnItemClickListener(this);
		initActions();
	}

	@Override
	protected void initActions() {
		// When offline, nothing is built or queued and only the toast is shown.
		if (AbAppUtil.isNetworkAvailable(FansActivity.this)) {
			// Listeners go first, then both items are built for the current type, then item1 runs.
			// The listeners read item1 and item2 when they fire, so they pick up the newly built
			// items.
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
		case R.id.ll_tab1:
			// setTitleBg both restyles the tabs and reloads, so the tab change takes effect
			// through it.
			type = "1";
			setTitleBg();
			break;
		case R.id.ll_tab2:
			type = "2";
			setTitleBg();
			break;
		case R.id.back_layout:// 统一标题返回键
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 下拉刷新，调用异步
	 */
	private void refreshListView() {
		// Both lists use the same item1 and item2. Since those are built for the current type, a
		// pull on either list runs the current tab's request.
		lv_main.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				// Resets a page size that onclIck may have raised to the full row count.
				limit = 10;
				mAbTaskQueue.execute(item1);
			}

			@Override
			public void onLoadMore() {
				limit = 10;
				mAbTaskQueue.execute(item2);
			}
		});
		lv_member.setAbOnListViewListener(new AbOnListViewListener() {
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

	private void getRefreshData() {
		// Any type other than "1" or "2" leaves item1 as it was.
		if (type.equals("1")) {
			item1 = new AbTaskItem();
			item1.listener = new AbTaskListener() {

				@Override
				public void get() {
					// Always asks from offset 0, so a refresh replaces the list with the first
					// limit rows.
					json = MaikangApplication.cRequest.get_FOLLOWDOCTOR(
							MaikangApplication.preferences.getString("token"),
							"1", limit, 0);
					try {
						if (json != null && !json.equals("")) {
							message = new JSONObject(json).optString("message");
							code = new JSONObject(json).optString("code");
							final String data = new JSONObject(json)
									.optString("data");
							// The TypeToken carries the generic element type, which Gson needs to
							// build a List of beans rather than untyped maps.
							doctorlist = new Gson().fromJson(data,
									new TypeToken<List<FollowDoctorBean>>() {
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
					// Cleared before refilling, so a refresh replaces rows instead of appending
					// them.
					doctorNewsList.clear();
					if (doctorlist != null && doctorlist.size() > 0) {
						img_no.setVisibility(View.GONE);
						doctorNewsList.addAll(doctorlist);
						// Ten rows received sets offset to 10, so the next load-more asks from row
						// 10.
						offset = doctorlist.size();
						// The adapter already holds doctorNewsList, so after the first creation a
						// notify is enough.
						if (fansdoctorAdapter != null) {
							fansdoctorAdapter.notifyDataSetChanged();
						} else {
							fansdoctorAdapter = new FansDoctorAdapter(doctorNewsList, FansActivity.this, FansActivity.this);
							lv_main.setAdapter(fansdoctorAdapter);
						}
						// The rows were copied into doctorNewsList by addAll, so clearing the
						// parsed list leaves the shown rows intact.
						doctorlist.clear(); // 释放内存
					} else {
						// A "401" code shows the server's message. Any other empty result only
						// shows the empty-state image.
						if ("401".equals(code)) {
							showToast(message);
						}
						img_no.setVisibility(View.VISIBLE);
						// With nothing loaded, the next load-more starts again from the first row.
						offset = 0;
						if (fansdoctorAdapter != null) {
							fansdoctorAdapter.notifyDataSetChanged();
						}
					}
					// Ends the pull-to-refresh state whether or not rows arrived.
					lv_main.stopRefresh();
				}

			};
		} else if (type.equals("2")) {
			// Member tab counterpart of the doctor refresh above, using the member request, list,
			// adapter and empty image.
			item1 = new AbTaskItem();
			item1.listener = new AbTaskListener() {

				@Override
				public void get() {
					json = MaikangApplication.cRequest.get_FOLLOWMEMBER(
							MaikangApplication.preferences.getString("token"),
							"1", limit, 0);
					try {
						if (json != null && !json.equals("")) {
							message = new JSONObject(json).optString("message");
							code = new JSONObject(json).optString("code");
							final String data = new JSONObject(json)
									.optString("data");
							memberlist = new Gson().fromJson(data,
									new TypeToken<List<FollowMemberBean>>() {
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
						// Offset becomes the number of member rows received, for example 10.
						offset = memberlist.size();
						if (fansMemberAdapter != null) {
							fansMemberAdapter.notifyDataSetChanged();
						} else {
							fansMemberAdapter = new FansMemberAdapter(memberNewsList, FansActivity.this, FansActivity.this);
							lv_member.setAdapter(fansMemberAdapter);
						}
						memberlist.clear(); // 释放内存
					} else {
						if ("401".equals(code)) {
							showToast(message);
						}
						img_memberno.setVisibility(View.VISIBLE);
						offset = 0;
						if (fansMemberAdapter != null) {
							fansMemberAdapter.notifyDataSetChanged();
						}
					}
					// Ends the pull-to-refresh state of the member list.
					lv_member.stopRefresh();
				}

			};
		}
	}

	/**
	 * 下拉加载更多，调用异步
	 */
	private void getMoreList() {
		if (type.equals("1")) {
			// Load-more task: asks for limit rows starting at offset and appends them.
			item2 = new AbTaskItem();
			item2.listener = new AbTaskListener() {

				@Override
				public void get() {
					json = MaikangApplication.cRequest.get_FOLLOWDOCTOR(
							MaikangApplication.preferences.getString("token"),
							"1", limit, offset);
					try {
						if (json != null && !json.equals("")) {
							message = new JSONObject(json).optString("message");
							code = new JSONObject(json).optString("code");
							final String data = new JSONObject(json)
									.optString("data");
							doctorlist = new Gson().fromJson(data,
									new TypeToken<List<FollowDoctorBean>>() {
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
					if (doctorlist != null && doctorlist.size() > 0) {
						// offset still holds the old row count here. The adapter is recreated and
						// set again, and setSelection(offset) scrolls to the first new row. For
						// example, with 10 rows shown and 10 more received, selection goes to 10
						// and offset becomes 20.
						doctorNewsList.addAll(doctorlist);
						fansdoctorAdapter = new FansDoctorAdapter(doctorNewsList, FansActivity.this, FansActivity.this);
						lv_main.setAdapter(fansdoctorAdapter);
						lv_main.setSelection(offset);
						// 设置每页定位位置
						offset = doctorNewsList.size();
						doctorlist.clear();
					} else {
						// A null or empty page appends nothing and leaves offset unchanged.
						showToast("没有更多了");
					}
					// Ends the load-more state in both branches.
					lv_main.stopLoadMore(); // 暂停刷新.
				}

			};
		} else if (type.equals("2")) {
			// Member tab counterpart of the doctor load-more, appending to memberNewsList.
			item2 = new AbTaskItem();
			item2.listener = new AbTaskListener() {

				@Override
				public void get() {
					json = MaikangApplication.cRequest.get_FOLLOWMEMBER(
							MaikangApplication.preferences.getString("token"),
							"1", limit, offset);
					try {
						if (json != null && !json.equals("")) {
							message = new JSONObject(json).optString("message");
							code = new JSONObject(json).optString("code");
							final String data = new JSONObject(json)
									.optString("data");
							memberlist = new Gson().fromJson(data,
									new TypeToken<List<FollowMemberBean>>() {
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
					if (memberlist != null && memberlist.size() > 0) {
						memberNewsList.addAll(memberlist);
						fansMemberAdapter = new FansMemberAdapter(memberNewsList, FansActivity.this, FansActivity.this);
						lv_member.setAdapter(fansMemberAdapter);
						// Same step as the doctor tab: scroll to the first newly appended member
						// row, then advance offset to the new total.
						lv_member.setSelection(offset);
						// 设置每页定位位置
						offset = memberNewsList.size();
						memberlist.clear();
					} else {
						showToast("没有更多了");
					}
					lv_member.stopLoadMore(); // 暂停刷新.
				}

			};
		}
	}

	/**
	 * The selected tab gets btn_tab3layer and brown text, and the other gets btn_tab2layer and
	 * black text. Then the matching list container is shown.
	 */
	private void setTitleBg() {
		if (type.equals("1")) {
			ll_tab1.setBackgroundResource(R.drawable.btn_tab3layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
					R.color.brownBE8D38));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
					R.color.black333333));
			ll_doctor.setVisibility(View.VISIBLE);
			ll_member.setVisibility(View.GONE);
		} else if (type.equals("2")) {
			ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
					R.color.black333333));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
					R.color.brownBE8D38));
			ll_doctor.setVisibility(View.GONE);
			ll_member.setVisibility(View.VISIBLE);
		}
		// Runs initActions after the new type is set, so the tasks are rebuilt for the new tab and
		// its first page is loaded.
		limit = 10;
		initActions();
	}

	@Override
	public void onclIck(int position) {
		if (type.equals("1")) {
			// type为followtype传值，0专家，1会员
			followtype = "0";
			// targetid为targetid传值，doctorid为专家id，id号
			targetid = doctorNewsList.get(position).getDoctorid();
			// bfollow的bool值，若为true，是已关注，则取消关注
			limit = doctorNewsList.size();
			// limit was just set to the shown row count, so the reload after success, which asks
			// from offset 0, returns every visible row. For example, 25 rows shown gives a reload
			// of 25.
			if (!doctorNewsList.get(position).getbFollow()) {
				follow();
			} else {
				unfollow();
			}
		} else if (type.equals("2")) {
			followtype = "1";
			targetid = memberNewsList.get(position).getMemberid();
			// bfollow的bool值，若为true，是已关注，则取消关注
			limit = memberNewsList.size();
			// Member rows send followtype "1" and the member id. The same follow-state check picks
			// follow or unfollow.
			if (!memberNewsList.get(position).getbFollow()) {
				follow();
			} else {
				unfollow();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position is reduced by one before indexing doctorNewsList, so list position 1 opens the
		// first doctor.
		if (type.equals("1")) {
			Intent intent = new Intent(FansActivity.this,
					MedicinedoctordetaialActivity.class);
			intent.putExtra("id", doctorNewsList.get(position - 1).getDoctorid());
			startActivity(intent);
		} 
	}

	/**
	 * TaskMain sends the follow request with the targetid and followtype that onclIck just set.
	 * OnTaskDone then reloads on success or shows the server message.
	 */
	class follow implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.post_FOLLOW(
					MaikangApplication.preferences.getString("token"), 
					targetid, followtype);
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
					// Only code "201" counts as success and triggers a reload of the current tab.
					if (new JSONObject(json).optString("code").equals("201")) {
						initActions();
					} else {
						showToast(message);
					}
				} else {
					showToast("亲，没有数据哦");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that cannot be parsed shows the same toast as an empty reply.
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}

	/**
	 * Here `new follow()` refers to the inner task class, not this method. The task runs behind a
	 * progress dialog.
	 */
	private void follow() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(FansActivity.this, new follow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Mirrors follow, but sends the unfollow request and treats code "204" as success.
	 */
	class unfollow implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.delete_UNFOLLOW(
					MaikangApplication.preferences.getString("token"),
					targetid, followtype);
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
					// Success here is "204", not the "201" used by follow.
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

	/**
	 * Here `new unfollow()` refers to the inner task class, which runs behind a progress dialog
	 * when the network is available.
	 */
	private void unfollow() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(FansActivity.this, new unfollow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * 监听物理键盘
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly instead of passing the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
