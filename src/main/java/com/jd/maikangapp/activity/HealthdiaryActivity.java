/*
 * Shows every member's diary feed in a pull list and lets the user follow an author or praise a
 * diary from a row. Two queued task items share limit, offset, diarylist and diaryNewsList: item1
 * reloads from the start and item2 appends the next page, each get() filling diarylist before its
 * update() moves the rows into diaryNewsList. The adapter calls clIck or praise with a row
 * position; these choose the request and run it behind a progress dialog. On success the task
 * calls initActions, which rebuilds both items and reloads the feed with limit equal to the rows
 * shown.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.DiaryAdapter;
import com.jd.maikangapp.bean.DiaryBean;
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
 * 健康日记首页: the diary feed of every member (get_FINDDIARY), paged, with follow of the author and
 * praise of a diary on each row. A row opens its case (DiaryAdapter starts CasedetailsActivity).
 */
public class HealthdiaryActivity extends BaseActivity implements View.OnClickListener,
		DiaryAdapter.PRAISE, DiaryAdapter.CLICK {
	private RelativeLayout back_layout;
	private TextView title_name;
	private ImageView img_no;
	private AbPullListView lv_main;
	/**
	 * The shared queue instance, fetched in onCreate before initViews leads to initActions.
	 */
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * Rebuilt on every initActions, so each reload gets fresh listeners.
	 */
	AbTaskItem item1, item2;
	private DiaryAdapter diaryAdapter;
	/**
	 * diaryNewsList is the list the adapter holds; diarylist holds only the latest response and is
	 * cleared after its rows are copied.
	 */
	private ArrayList<DiaryBean> diaryNewsList = new ArrayList<DiaryBean>();
	private List<DiaryBean> diarylist;
	/**
	 * Set by praise and clIck just before the request task that reads them starts.
	 */
	private String diaryid, targetid;
	/**
	 * offset is the number of rows shown. A follow or praise reloads from offset 0 with limit set
	 * to the rows shown, so the user keeps his place; a pull sets it back to 10.
	 */
	private int limit = 10, offset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_healthdiary);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("健康日记");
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
		if (AbAppUtil.isNetworkAvailable(this)) {
			refreshListView();
			getRefreshData();
			getMoreList();
			// item1 must be built by getRefreshData above before it is queued here.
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
				// A pull puts the page size back to 10 after a follow or praise raised it to the
				// row count.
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

	// 刷新数据
	private void getRefreshData() {
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				// Always starts at 0; e.g. a follow with 25 rows shown reloads 25 rows, so the
				// list keeps its length.
				diarylist = MaikangApplication.cRequest.get_FINDDIARY(
						MaikangApplication.preferences.getString("token"), limit, 0);
			}

			@Override
			public void update() {
				// Cleared first, so an empty or failed response leaves the list empty and shows
				// img_no.
				diaryNewsList.clear();
				if (diarylist != null && diarylist.size() > 0) {
					img_no.setVisibility(View.GONE);
					diaryNewsList.addAll(diarylist);
					// The next load-more starts after the rows just loaded.
					offset = diarylist.size();
					// The adapter holds diaryNewsList itself, so after the first load a notify is
					// enough.
					if (diaryAdapter != null) {
						diaryAdapter.notifyDataSetChanged();
					} else {
						diaryAdapter = new DiaryAdapter(diaryNewsList, HealthdiaryActivity.this,
								HealthdiaryActivity.this, HealthdiaryActivity.this);
						lv_main.setAdapter(diaryAdapter);
					}
					diarylist.clear();
				} else {
					// Tells the adapter the list was emptied so the old rows disappear.
					if (diaryAdapter != null) {
						diaryAdapter.notifyDataSetChanged();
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
				// offset is the count shown; e.g. with 10 rows shown this asks for rows 10 to 19.
				diarylist = MaikangApplication.cRequest.get_FINDDIARY(
						MaikangApplication.preferences.getString("token"), limit, offset);
			}

			@Override
			public void update() {
				if (diarylist != null && diarylist.size() > 0) {
					diaryNewsList.addAll(diarylist);
					diaryAdapter = new DiaryAdapter(diaryNewsList, HealthdiaryActivity.this,
							HealthdiaryActivity.this, HealthdiaryActivity.this);
					lv_main.setAdapter(diaryAdapter);
					// offset still holds the old count here, so this scrolls to the first new row;
					// e.g. 10 shown plus 10 loaded selects row 10, then offset becomes 20.
					lv_main.setSelection(offset);
					offset = diaryNewsList.size();
					diarylist.clear();
				} else {
					// Reached on a null or empty page; the list is left as it was.
					showToast("没有更多了");
				}
				lv_main.stopLoadMore();
			}
		};
	}

	@Override
	public void clIck(int position) {
		// The follow targets the row's author, not the diary.
		targetid = diaryNewsList.get(position).getMemberid();
		limit = diaryNewsList.size();
		// A null bFollow counts as not followed, so the row is followed.
		if (!Boolean.TRUE.equals(diaryNewsList.get(position).getbFollow())) {
			follow();
		} else {
			unfollow();
		}
	}

	@Override
	public void praise(int position) {
		diaryid = diaryNewsList.get(position).getId();
		limit = diaryNewsList.size();
		// An unpraised diary is praised through Load, a praised one withdrawn through Cancle.
		if (!diaryNewsList.get(position).getbPraise()) {
			getData();
		} else {
			getCancle();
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

	/**
	 * Follows the author targetid (type "1", a member); "201" reloads the feed.
	 */
	class follow implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			json = MaikangApplication.cRequest.post_FOLLOW(MaikangApplication.preferences.getString("token"), targetid, "1");
			return true;
		}

		public boolean OnTaskDone() {
			try {
				if (json != null && !json.equals("")) {
					// Any other code shows the server's message and leaves the feed unchanged.
					if (new JSONObject(json).optString("code").equals("201")) {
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

	/**
	 * Unfollows the author targetid; "204" reloads the feed.
	 */
	class unfollow implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			// Uses the same type "1" as the follow request.
			json = MaikangApplication.cRequest.delete_UNFOLLOW(MaikangApplication.preferences.getString("token"), targetid, "1");
			return true;
		}

		public boolean OnTaskDone() {
			try {
				if (json != null && !json.equals("")) {
					// Unfollow and withdrawn praise succeed with "204", follow and praise with
					// "201".
					if (new JSONObject(json).optString("code").equals("204")) {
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

	// 点赞
	private void getData() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			// Load here is this activity's praise task, sending post_SPOT for diaryid.
			tDialog.Run(this, new Load(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Praises diaryid; "201" reloads the feed.
	 */
	class Load implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			json = MaikangApplication.cRequest.post_SPOT(MaikangApplication.preferences.getString("token"), diaryid);
			return true;
		}

		public boolean OnTaskDone() {
			try {
				if (json != null && !json.equals("")) {
					if (new JSONObject(json).optString("code").equals("201")) {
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

	// 取消点赞
	private void getCancle() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new Cancle(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Withdraws the praise on diaryid; "204" reloads the feed.
	 */
	class Cancle implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			// Withdraws the praise on diaryid that praise() read from the row.
			json = MaikangApplication.cRequest.post_CANCLESPOT(MaikangApplication.preferences.getString("token"), diaryid);
			return true;
		}

		public boolean OnTaskDone() {
			try {
				if (json != null && !json.equals("")) {
					if (new JSONObject(json).optString("code").equals("204")) {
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
