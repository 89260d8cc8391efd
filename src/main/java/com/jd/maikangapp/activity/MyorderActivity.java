/*
 * Lists the member's orders for one status tab, a page at a time, in a pull list whose refresh and
 * load-more gestures run two tasks through AbTaskQueue. Every load goes through initActions, which
 * rebuilds both tasks so they read the current type, limit and offset fields, and then runs the
 * first-page task. The tab handlers, onRestart, the pay-screen result and a successful cancel all
 * reload this way. Each task's get fills the shared json, code and list fields; its update moves
 * list into mNewsList and puts a fresh MyorderAdapter on the list after stopping the old adapter's
 * timers. A cancel goes from the row's tag to orderid, then to a confirm dialog, then to the
 * delete task.
 */
package com.jd.maikangapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.MyorderAdapter;
import com.jd.maikangapp.bean.MyOrderBean;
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
 * 我的订单 (project orders), one status tab at a time, paged: type "4" all, "0" to pay, "1" to use,
 * "2" to write a diary, "3" refund/after-sale; the caller's "type" extra picks the first tab. An
 * unpaid order can be cancelled here; paying it (MyorderAdapter, request code 1) reloads the list
 * when the pay screen closes.
 */
public class MyorderActivity extends BaseActivity implements View.OnClickListener,
		MyorderAdapter.MyClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private LinearLayout ll_all, ll_payment, ll_use, ll_diary, ll_refund;
	private TextView tv_all, tv_payment, tv_use, tv_diary, tv_refund;
	private ImageView img_no;
	private AbPullListView lv_main;
	/**
	 * Shared queue from AbTaskQueue.getInstance(); it runs item1 for the first page and item2 for
	 * the next one.
	 */
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * Rebuilt by every initActions; the pull listener reads these fields only when a gesture
	 * fires, so it runs the newest pair.
	 */
	AbTaskItem item1, item2;
	private MyorderAdapter hAdapter;
	/**
	 * Rows the adapter shows: a first-page load clears and refills it, and load-more appends to
	 * it.
	 */
	private ArrayList<MyOrderBean> mNewsList = new ArrayList<MyOrderBean>();
	/**
	 * Page parsed by the last get; update clears it once copied, so a later get that fails before
	 * reassigning it adds nothing a second time.
	 */
	private List<MyOrderBean> list;
	/**
	 * json and code pass from a task's get to its update; orderid is set by clickListener and read
	 * by the delete task.
	 */
	private String json, code, orderid;
	/**
	 * limit is the page size; offset counts the rows loaded and is where the next load-more page
	 * starts, e.g. 10 after a first page of 10 rows.
	 */
	private int limit = 10, offset = 0;
	/**
	 * Tab shown, and the type sent to get_MYORDER.
	 */
	private String type = "4";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue must exist before initViews, because that chain ends in initActions executing
		// item1.
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_myorder);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的订单");
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_payment = (LinearLayout) findViewById(R.id.ll_payment);
		ll_use = (LinearLayout) findViewById(R.id.ll_use);
		ll_diary = (LinearLayout) findViewById(R.id.ll_diary);
		ll_refund = (LinearLayout) findViewById(R.id.ll_refund);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		tv_use = (TextView) findViewById(R.id.tv_use);
		tv_diary = (TextView) findViewById(R.id.tv_diary);
		tv_refund = (TextView) findViewById(R.id.tv_refund);
		img_no = (ImageView) findViewById(R.id.img_no);
		lv_main = (AbPullListView) findViewById(R.id.lv_main);
		// Without the extra, the "4" tab opens.
		if (getIntent().getStringExtra("type") != null) {
			type = getIntent().getStringExtra("type");
		}
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_all.setOnClickListener(this);
		ll_payment.setOnClickListener(this);
		ll_use.setOnClickListener(this);
		ll_diary.setOnClickListener(this);
		ll_refund.setOnClickListener(this);
		// Marks the caller's tab and loads it.
		setTitleBg(type);
	}

	@Override
	protected void initActions() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			// Order matters: getRefreshData must build item1 before it is executed just below.
			refreshListView();
			getRefreshData();
			getMoreList();
			mAbTaskQueue.execute(item1);
		} else {
			// Without a network the list keeps its last rows and tasks; only the toast shows.
			showToast("亲，请检查您的网络设置");
		}
	}

	@Override
	protected void onDestroy() {
		// The unpaid rows' countdowns would otherwise tick on, holding this screen, for up to a day.
		super.onDestroy();
		if (hAdapter != null) {
			hAdapter.cancelTimers();
		}
	}

	@Override
	protected void onRestart() {
		// Back from a refund asked or revoked on a row: its order has moved on.
		super.onRestart();
		initActions();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		// Each tab sets the type field first, because initActions, reached through setTitleBg,
		// builds the tasks from the field and not from setTitleBg's argument.
		case R.id.ll_all:
			type = "4";
			setTitleBg(type);
			break;
		case R.id.ll_payment:
			type = "0";
			setTitleBg(type);
			break;
		case R.id.ll_use:
			type = "1";
			setTitleBg(type);
			break;
		case R.id.ll_diary:
			type = "2";
			setTitleBg(type);
			break;
		case R.id.ll_refund:
			type = "3";
			setTitleBg(type);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置tab样式, then reloads the first page of that tab.
	 */
	private void setTitleBg(String type) {
		// The three arrays are index-aligned: tabs[i] and texts[i] belong to types[i]. A type that
		// is not in types leaves every tab unselected but still loads.
		LinearLayout[] tabs = { ll_all, ll_payment, ll_use, ll_diary, ll_refund };
		TextView[] texts = { tv_all, tv_payment, tv_use, tv_diary, tv_refund };
		String[] types = { "4", "0", "1", "2", "3" };
		for (int i = 0; i < tabs.length; i++) {
			if (types[i].equals(type)) {
				tabs[i].setBackgroundResource(R.drawable.btn_tab3layer);
				texts[i].setTextColor(texts[i].getResources().getColor(R.color.brownBE8D38));
			} else {
				tabs[i].setBackgroundResource(R.drawable.btn_tab2layer);
				texts[i].setTextColor(texts[i].getResources().getColor(R.color.black333333));
			}
		}
		initActions();
	}

	private void refreshListView() {
		lv_main.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				// item1 and item2 are read at gesture time, so a pull uses the pair from the
				// latest initActions.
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
				// Offset 0: a refresh starts at the first page, whatever offset holds.
				json = MaikangApplication.cRequest.get_MYORDER(MaikangApplication.preferences.getString("token"), limit, 0, type);
				try {
					// On an empty reply, list and code keep their old values; list was cleared by
					// the last update, so update finds no rows.
					if (json != null && !json.equals("")) {
						code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						list = new Gson().fromJson(data, new TypeToken<List<MyOrderBean>>() {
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
				// Cleared first, so an empty or failed page shows img_no and an empty list instead
				// of the previous tab's rows.
				mNewsList.clear();
				if (list != null && list.size() > 0) {
					img_no.setVisibility(View.GONE);
					mNewsList.addAll(list);
					// The next load-more starts after this page, e.g. offset 10 when 10 rows came
					// back.
					offset = list.size();
					list.clear();
				} else {
					if ("401".equals(code)) {
						showToast("请先登录");
					}
					img_no.setVisibility(View.VISIBLE);
				}
				// The old adapter's countdowns are stopped before it is dropped.
				if (hAdapter != null) {
					hAdapter.cancelTimers();
				}
				hAdapter = new MyorderAdapter(mNewsList, MyorderActivity.this, MyorderActivity.this);
				lv_main.setAdapter(hAdapter);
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
				// Starts at offset, the number of rows already shown.
				json = MaikangApplication.cRequest.get_MYORDER(MaikangApplication.preferences.getString("token"), limit, offset, type);
				try {
					if (json != null && !json.equals("")) {
						code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						list = new Gson().fromJson(data, new TypeToken<List<MyOrderBean>>() {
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
				if (list != null && list.size() > 0) {
					mNewsList.addAll(list);
					if (hAdapter != null) {
						hAdapter.cancelTimers();
					}
					hAdapter = new MyorderAdapter(mNewsList, MyorderActivity.this, MyorderActivity.this);
					lv_main.setAdapter(hAdapter);
					// Scrolls to where the old rows ended; with 10 rows shown and 10 more loaded
					// the selection is 10, and offset then becomes 20.
					lv_main.setSelection(offset);
					offset = mNewsList.size();
					list.clear();
				} else {
					// offset is unchanged, so the next load-more asks for the same offset again.
					showToast("没有更多了");
				}
				lv_main.stopLoadMore();
			}
		};
	}

	/**
	 * 取消订单: ll_cancel of an unpaid row, whose tag is the row's position.
	 */
	@Override
	public void clickListener(View v) {
		// The tag is read as an Integer index into mNewsList.
		orderid = mNewsList.get((Integer) v.getTag()).getOrderid();
		showDialog("你确定要取消订单?");
	}

	@Override
	protected void showDialog(String title) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Neither an outside touch nor back closes the dialog; only the yes or no view does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.diagnose_dialog);
		TextView tv = (TextView) dialog.findViewById(R.id.tv);
		tv.setText(title);
		TextView btnYes = (TextView) dialog.findViewById(R.id.yes);
		TextView btnNo = (TextView) dialog.findViewById(R.id.no);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// deleteData uses orderid, which clickListener set before this dialog opened.
				deleteData();
				dialog.dismiss();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void deleteData() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new delete(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Cancels orderid; the server's message is shown, and "204" reloads the tab.
	 */
	class delete implements ThreadWithProgressDialogTask {
		/**
		 * The reply of the cancel request, kept by TaskMain for OnTaskDone.
		 */
		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.delete_MY_ORDER(MaikangApplication.preferences.getString("token"), orderid);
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
					showToast(new JSONObject(json).optString("message"));
					// Any other code leaves the list as it was, after the message toast.
					if (new JSONObject(json).optString("code").equals("204")) {
						initActions();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1: the pay screen (MyProjectpaymentActivity) closed, paid or not.
		if (requestCode == 1) {
			// Runs for any result code, because the order's state is read again from the server.
			initActions();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
