/*
 * Shows a paged, pull-to-refresh list of doctors for one of four category tabs, and lets the user
 * open a doctor's detail screen or toggle following a doctor. Startup runs onCreate, then
 * initViews, initEvents and initActions; initActions rebuilds two queue items, item1 to reload the
 * first page and item2 to append the next page, then queues item1. Each item's get() fetches and
 * parses into the shared doctorlist, and its update() moves those rows into doctorNewsList, which
 * backs the adapter. Tab clicks and successful follow or unfollow results all reload through
 * initActions, sharing the type, limit, offset, code and message fields.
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
import com.jd.maikangapp.adapter.DoorexpetdoctorAdapter;
import com.jd.maikangapp.bean.DoorexpertdoctorBean;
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

/**私人定制专家列表*/
public class DoorexpertActivity extends BaseActivity implements
		View.OnClickListener, DoorexpetdoctorAdapter.ONCLICK, AdapterView.OnItemClickListener {
	private RelativeLayout back_layout;
	private TextView title_name, tv_tab1_, tv_tab2_, tv_tab3_, tv_tab4_;
	private AbPullListView lv_main;
	private LinearLayout ll_tab1, ll_tab2, ll_tab3, ll_tab4;
	private DoorexpetdoctorAdapter adapter;
	private List<DoorexpertdoctorBean> doctorlist;
	private ImageView img_no;
	/**
	 * Obtained once in onCreate; item1 and item2 are recreated on every initActions call.
	 */
	private AbTaskQueue mAbTaskQueue = null;
	AbTaskItem item1, item2;
	/**
	 * Backs the adapter: a refresh clears and refills it, a load-more appends to it, and both
	 * click handlers index into it.
	 */
	private ArrayList<DoorexpertdoctorBean> doctorNewsList = new ArrayList<DoorexpertdoctorBean>();
	/**
	 * Category sent to the server, "0" to "3", one per tab.
	 */
	private String type;
	private String json, message, targetid, code;
	/**
	 * offset counts the rows already shown and is the start index of the next load-more request.
	 */
	private int limit = 10, offset = 0;

	// 初始化界面数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		// Must be set before initViews, because that chain ends in initActions, which sends type
		// with the first request.
		type = "0";
		this.setContentView(R.layout.activity_doorexpert);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("私人订制服务");
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
		ll_tab4 = (LinearLayout) findViewById(R.id.ll_tab4);
		tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
		tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);
		tv_tab3_ = (TextView) findViewById(R.id.tv_tab3_);
		tv_tab4_ = (TextView) findViewById(R.id.tv_tab4_);
		img_no = (ImageView) findViewById(R.id.img_no);
		lv_main = (AbPullListView) findViewById(R.id.lv_main);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		ll_tab3.setOnClickListener(this);
		ll_tab4.setOnClickListener(this);
		lv_main.setOnItemClickListener(this);
		initActions();
	}

	@Override
	protected void initActions() {
		// Each call re-sets the list listener and rebuilds both items before queuing a first-page
		// reload. Without a network, nothing is requested and the current rows stay.
		if (AbAppUtil.isNetworkAvailable(DoorexpertActivity.this)) {
			refreshListView();
			getRefreshData();
			getMoreList();
			// Only the reload is queued here; item2 runs only when the list asks for more.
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
			// Each tab stores its category, then setTitleBg recolours the tabs and reloads.
			type = "0";
			setTitleBg(type);
			break;
		case R.id.ll_tab2:
			type = "1";
			setTitleBg(type);
			break;
		case R.id.ll_tab3:
			type = "2";
			setTitleBg(type);
			break;
		case R.id.ll_tab4:
			type = "3";
			setTitleBg(type);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		Intent intent = new Intent(DoorexpertActivity.this,
				DoorexpertdetaialActivity.class);
		// List positions are one ahead of the data, so position 1 maps to doctorNewsList index 0.
		intent.putExtra("id", doctorNewsList.get(position - 1).getDoctorId());
		startActivity(intent);
	}

	private void refreshListView() {
		lv_main.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// Resets the page size, undoing the larger limit that onclIck may have set.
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
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {

				// The offset is fixed at 0, so a refresh always starts from the top and limit
				// alone decides how many rows return.
				json = MaikangApplication.cRequest.get_Doorexpert(
						MaikangApplication.preferences.getString("token"), type,
						limit, 0);
				try {
					if (json != null && !json.equals("")) {
						// optString gives an empty string for a missing key, so code and message
						// are never null here. On an empty response doctorlist keeps its last
						// value, which update() has already cleared.
						message = new JSONObject(json).optString("message");
						code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						doctorlist = new Gson().fromJson(data,
								new TypeToken<List<DoorexpertdoctorBean>>() {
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
				// Clearing first makes a reload replace the rows instead of appending. offset then
				// becomes the number returned, for example 10, so the next load-more starts at 10.
				doctorNewsList.clear();
				if (doctorlist != null && doctorlist.size() > 0) {
					img_no.setVisibility(View.GONE);
					doctorNewsList.addAll(doctorlist);
					offset = doctorlist.size();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new DoorexpetdoctorAdapter(doctorNewsList,
								DoorexpertActivity.this, DoorexpertActivity.this);
						lv_main.setAdapter(adapter);
					}
					// addAll has already copied the rows. Clearing stops a later empty response
					// from re-adding them.
					doctorlist.clear();
				} else {
					// Only code 401 shows the server message; any other empty result just shows
					// the no-data image.
					if ("401".equals(code)) {
						showToast(message);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					img_no.setVisibility(View.VISIBLE);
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
				// Continues from offset, the count of rows already in doctorNewsList.
				json = MaikangApplication.cRequest.get_Doorexpert(
						MaikangApplication.preferences.getString("token"), type,
						limit, offset);
				try {
					if (json != null && !json.equals("")) {
						message = new JSONObject(json).optString("message");
						code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						doctorlist = new Gson().fromJson(data,
								new TypeToken<List<DoorexpertdoctorBean>>() {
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
					doctorNewsList.addAll(doctorlist);
					// A new adapter is set on each page, and setSelection(offset) moves the list
					// to the first appended row. For example, with 10 shown and 10 new rows it
					// selects 10, and offset becomes 20.
					adapter = new DoorexpetdoctorAdapter(doctorNewsList,
							DoorexpertActivity.this, DoorexpertActivity.this);
					lv_main.setAdapter(adapter);
					lv_main.setSelection(offset);
					offset = doctorNewsList.size();
					doctorlist.clear();
				} else {
					showToast("没有更多了");
				}
				lv_main.stopLoadMore();
			}
		};
	}

	/**
	 * The parameter shadows the field with the same value. The chosen tab gets the highlight
	 * colour and the others grey; an unmatched value recolours nothing but still reloads.
	 */
	private void setTitleBg(String type) {
		if (type.equals("0")) {
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
					R.color.home_852004));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
					R.color.black333333));
			tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(
					R.color.black333333));
			tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(
					R.color.black333333));
		} else if (type.equals("1")) {
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
					R.color.black333333));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
					R.color.home_852004));
			tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(
					R.color.black333333));
			tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(
					R.color.black333333));
		} else if (type.equals("2")) {
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
					R.color.black333333));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
					R.color.black333333));
			tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(
					R.color.home_852004));
			tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(
					R.color.black333333));
		} else if (type.equals("3")) {
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
					R.color.black333333));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
					R.color.black333333));
			tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(
					R.color.black333333));
			tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(
					R.color.home_852004));
		}
		// Page size goes back to 10 before the first-page reload for the new category.
		limit = 10;
		initActions();
	}

	@Override
	public void onclIck(int position) {
		// Stored in a field because the follow and unfollow tasks read it inside TaskMain.
		targetid = doctorNewsList.get(position).getDoctorId();
		// The reload after a toggle asks for as many rows as are currently shown. For example, 25
		// loaded rows become one request with limit 25 at offset 0, after which offset is 25.
		limit = doctorNewsList.size();
		// The row's current follow flag decides the direction: not followed calls follow, followed
		// calls unfollow.
		if (!doctorNewsList.get(position).getFollow()) {
			follow();
		} else {
			unfollow();
		}
	}

	/***************************** 多线程运行类 **********************************/
	// 取消关注数据
	class unfollow implements ThreadWithProgressDialogTask {

		/**
		 * Shadows the activity's json field, so this task's response stays separate from the list
		 * tasks. message, however, is the shared field.
		 */
		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.delete_UNFOLLOW(
					MaikangApplication.preferences.getString("token"),
					targetid, "0");
			// Always reports true; success or failure is judged only in OnTaskDone.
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
					// Code 204 means removed, and the list reloads with the limit set in onclIck;
					// any other code shows the server message.
					if (new JSONObject(json).optString("code")
							.equals("204")) {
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

	private void unfollow() {
		if (AbAppUtil.isNetworkAvailable(DoorexpertActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(DoorexpertActivity.this, new unfollow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	// 关注数据
	class follow implements ThreadWithProgressDialogTask {

		/**
		 * Kept per task, like message in OnTaskDone below, so the shared list fields are
		 * untouched.
		 */
		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.post_FOLLOW(
					MaikangApplication.preferences.getString("token"),
					targetid, "0");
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
					String message = new JSONObject(json).optString("message");
					if (new JSONObject(json).optString("code")
							.equals("201")) {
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

	private void follow() {
		if (AbAppUtil.isNetworkAvailable(DoorexpertActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(DoorexpertActivity.this, new follow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			boolean ret = super.onKeyDown(keyCode, event);
			return ret;
		}
	}
}
