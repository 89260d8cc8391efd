/*
 * Shows a ranked, pageable list of doctors, filtered by region, disease category and sort order,
 * and lets the user follow or unfollow a doctor from a row. onCreate finds the views, then
 * initEvents starts the category load and calls initActions, which wires the pull list and runs
 * the first ranking request. The region popup, sort popup and category grid each set one of
 * regionid, loadtype or probookid and then call initActions again. Each request reads those shared
 * fields when it runs. limit and offset are shared by the refresh task, the load-more task and the
 * follow handler, so each entry point sets limit before it reloads.
 */
package com.jd.maikangapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.CityAdapter;
import com.jd.maikangapp.adapter.CityziAdapter;
import com.jd.maikangapp.adapter.DiseaseGridviewAdapter;
import com.jd.maikangapp.adapter.DoctorRankAdapter;
import com.jd.maikangapp.bean.CityBean;
import com.jd.maikangapp.bean.CityziBean;
import com.jd.maikangapp.bean.FamousdoctorBean;
import com.jd.maikangapp.bean.ProjectBean;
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

public class DoctorrankActivity extends BaseActivity implements
		View.OnClickListener, DoctorRankAdapter.ONCLICK,AdapterView.OnItemClickListener {

	private AbTaskQueue mAbTaskQueue = null;
	private RelativeLayout back_layout;
	private TextView title_name;
	private LinearLayout ll_tab1, ll_tab2;
	private TextView tv_city;
	private AbPullListView lv_main;
	private ImageView img_no;
	private TextView tv_sort;
	private GridView gv_main;
	private List<CityBean> clist;
	private List<FamousdoctorBean> famousdoctorlist;
	private DoctorRankAdapter hAdapter;
	/**
	 * item1 reloads the list from offset 0 and item2 appends the next page; initActions rebuilds
	 * both on every call.
	 */
	AbTaskItem item1;
	AbTaskItem item2;
	/**
	 * diseaselist holds the raw server result, while diseaseNewsList is what the grid shows, with
	 * a leading "全部" entry.
	 */
	private List<ProjectBean> diseaselist;
	private DiseaseGridviewAdapter diseaseGridviewAdapter;
	private CityAdapter cityAdapter;
	private CityziAdapter zidapter;
	private ArrayList<CityBean> citylist = new ArrayList<CityBean>();
	/**
	 * Holds the child regions of the highlighted province and is the list the one CityziAdapter is
	 * bound to, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<CityziBean> plist = new ArrayList<CityziBean>();
	private String json;
	private ArrayList<FamousdoctorBean> mNewsList = new ArrayList<FamousdoctorBean>();
	/**
	 * nItems and orderbyItems match by index: picking nItems[i] in the sort popup sends
	 * orderbyItems[i] as loadtype. Until a sort is picked, loadtype stays null.
	 */
	private String[] nItems = { "预约最多", "案例最多" };
	private String[] orderbyItems = { "0", "1" };
	private String loadtype;
	/**
	 * Page size for both tasks; onclIck raises it to the number of loaded rows so the reload after
	 * a follow change fetches every row already shown.
	 */
	private int limit = 10; // 请求多少条数据
	/**
	 * Number of rows already in mNewsList, used by item2 as the start of the next page.
	 */
	private int offset = 0;
	private String probookid;
	private String targetid;
	private ArrayList<ProjectBean> diseaseNewsList = new ArrayList<ProjectBean>();
	/**
	 * Read once from the saved city id when the activity is built; the city popup overwrites it.
	 */
	private String regionid=MaikangApplication.preferences.getString("cityid");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_doctorrank);
		// initViews chains into initEvents, which starts both network loads, so the views must be
		// found before any request can finish.
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("专家排行");
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setText(MaikangApplication.preferences.getString("cityname"));
		lv_main = (AbPullListView) findViewById(R.id.lv_main);
		img_no = (ImageView) findViewById(R.id.img_no);
		tv_sort = (TextView) findViewById(R.id.tv_sort);
		gv_main = (GridView) findViewById(R.id.gv_main);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		lv_main.setOnItemClickListener(this);
		gv_main.setOnItemClickListener(this);
		loadingLIST();
		initActions();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both the doctor list and the category grid send their clicks here, told apart by the id
		// of the adapter view.
		switch (parent.getId()) {
			case R.id.lv_main:
				Intent intent = new Intent(this,MedicinedoctordetaialActivity.class);
				// The list position is shifted down by one before indexing mNewsList, so position
				// 1 opens the first doctor.
				intent.putExtra("id",mNewsList.get(position-1).getId());
				startActivity(intent);
				break;
			case R.id.gv_main:
				// Position 0 is the "全部" entry added in loadlist, so selecting it sends that
				// entry's id. The grid highlight moves before the list reloads with the new
				// probookid.
				probookid = diseaseNewsList.get(position).getId();
				diseaseGridviewAdapter.setDefSelect(position);
				initActions();
				break;
		}
	}

	@Override
	protected void initActions() {
		// Reinstalls the pull listener and rebuilds item1 and item2, then queues item1. Any change
		// of region, sort or category therefore restarts from the first page, and the refresh
		// recomputes offset.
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
		case R.id.ll_tab1:
			// Cities are fetched only while citylist is empty; in that case the Load task opens
			// the popup itself when the fetch succeeds.
			if (citylist.size() > 0) {
				CityPopWindow cityPopWindow = new CityPopWindow(this);
				cityPopWindow.showPopupWindow(ll_tab1);
			} else {
				getdata();
			}

			break;
		case R.id.ll_tab2:
			PaixuPopWindow paixuPopWindow = new PaixuPopWindow(this);
			paixuPopWindow.showPopupWindow(ll_tab2);
			break;
		case R.id.back_layout:
			finish();
			break;
		
		}

	}

	private void refreshListView() {
		lv_main.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// Both gestures set limit back to 10, undoing the larger value onclIck may have
				// left after a follow change.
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

	private void getRefreshData() { // 下拉刷新
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				// Always starts at offset 0 and varies only limit, so after a follow change it
				// returns as many rows as were shown.
				json = MaikangApplication.cRequest
						.get_Doctorrank(
								MaikangApplication.preferences.getString("token"), regionid, loadtype, limit, 0,probookid);

				try {
					// famousdoctorlist is reassigned only when the response parses. On an empty
					// response or a JSONException, update() sees whatever the last copy left
					// behind, and update clears that list after each copy.
					if (json != null && !json.equals("")) {
						JSONObject object = new JSONObject(json);
						String datastring = object.optString("data");
						famousdoctorlist = new Gson()
								.fromJson(
										datastring,
										new TypeToken<List<FamousdoctorBean>>() {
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
				// mNewsList is cleared even when nothing came back, so an empty result shows
				// img_no and the adapter redraws an empty list.
				mNewsList.clear();
				if ((famousdoctorlist != null) && (famousdoctorlist.size() > 0)) {
					img_no.setVisibility(View.GONE);
					mNewsList.addAll(famousdoctorlist);
					// offset becomes the count just loaded. For example, 10 rows returned for a
					// limit of 10 make the next load-more start at 10.
					offset = famousdoctorlist.size();
					if (hAdapter != null) {
						hAdapter.notifyDataSetChanged();
					} else {
						hAdapter = new DoctorRankAdapter(mNewsList,
								DoctorrankActivity.this, DoctorrankActivity.this);
						lv_main.setAdapter(hAdapter);
					}
					// Cleared after copying, so a later update without new data does not add the
					// same rows twice.
					famousdoctorlist.clear();
				} else {
					img_no.setVisibility(View.VISIBLE);
					if (hAdapter != null) {
						hAdapter.notifyDataSetChanged();
					}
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
				// Same request as the refresh, but it starts at offset, the number of rows already
				// in mNewsList.
				json = MaikangApplication.cRequest
						.get_Doctorrank(
								MaikangApplication.preferences.getString("token"), regionid, loadtype, limit,
								offset,probookid);
				try {
					if (json != null && !json.equals("")) {
						JSONObject object = new JSONObject(json);
						String datastring = object.optString("data");
						famousdoctorlist = new Gson()
								.fromJson(
										datastring,
										new TypeToken<List<FamousdoctorBean>>() {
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
				if ((famousdoctorlist != null) && (famousdoctorlist.size() > 0)) {
					mNewsList.addAll(famousdoctorlist);
					// A new adapter is bound for each page, and the list scrolls to the old
					// offset, which is the first added row. For example, with 10 rows shown and 10
					// more returned, mNewsList holds 20, the selection lands on row 10 and offset
					// becomes 20.
					hAdapter = new DoctorRankAdapter(mNewsList,
							DoctorrankActivity.this, DoctorrankActivity.this);
					lv_main.setAdapter(hAdapter);
					lv_main.setSelection(offset);
					offset = mNewsList.size();
					famousdoctorlist.clear();
				} else {
					// An empty or unparsed page only shows a message; the load-more footer is
					// still stopped below.
					showToast("没有更多了");
				}
				lv_main.stopLoadMore();
			}
		};
	}

	private void loadingLIST() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(DoctorrankActivity.this, new loadlist(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}

	}

	private void getdata() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(DoctorrankActivity.this, new Load(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}

	}

	@Override
	public void onclIck(int position) {
		// The follow tasks read targetid when they run. limit is set to the number of rows shown:
		// after two load-mores (30 rows), the reload after following asks for 30 rows from offset
		// 0, so the list keeps its length.
		targetid = mNewsList.get(position).getId();
		limit = mNewsList.size();
		// getbFollow picks the request: a doctor not yet followed gets a follow, one already
		// followed gets an unfollow.
		if (!mNewsList.get(position).getbFollow()) {
			follow();
		} else {
			unfollow();
		}
	}

	private void follow() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(DoctorrankActivity.this, new follow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}

	}

	private void unfollow() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(DoctorrankActivity.this, new unfollow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Posts a follow for targetid behind a progress dialog. On code "201" it reloads the list so
	 * the row's follow state is redrawn; any other code shows the server's message.
	 */
	class follow implements ThreadWithProgressDialogTask {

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
					JSONObject object = new JSONObject(json);
					String message = object.optString("message");
					// The response is parsed a second time just to read its code; only "201"
					// counts as success here.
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
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}

	/**
	 * Counterpart of follow that sends a delete request; only code "204" triggers the reload.
	 */
	class unfollow implements ThreadWithProgressDialogTask {

		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.delete_UNFOLLOW(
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
					JSONObject object = new JSONObject(json);
					String message = object.optString("message");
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
	 * Fetches the opened cities and opens the city popup only if at least one came back. It
	 * appends to citylist, which is safe only because onClick calls it while that list is empty.
	 */
	class Load implements ThreadWithProgressDialogTask {
		@Override
		public boolean TaskMain() {
			clist = MaikangApplication.cRequest.get_CITYANOTHER();// 获取开通城市
			return true;

		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			if ((clist != null) && (clist.size() > 0)) {// 获取开通城市
				citylist.addAll(clist);
				CityPopWindow cityPopWindow = new CityPopWindow(DoctorrankActivity.this);
				cityPopWindow.showPopupWindow(ll_tab1);
			}
			return true;
		}

	}

	/**
	 * Fills the category grid after the activity starts and highlights its first entry.
	 */
	class loadlist implements ThreadWithProgressDialogTask {
		@Override
		public boolean TaskMain() {
			diseaselist = MaikangApplication.cRequest
					.get_DoctorrankDisease();
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			if ((diseaselist != null) && (diseaselist.size() > 0)) {
				// A "全部" entry with only a name is placed first, so grid position 0 is that entry
				// and positions 1 and up map to diseaselist in order.
				ProjectBean Bean = new ProjectBean();
				Bean.setName("全部");
				diseaseNewsList.add(Bean);
				diseaseNewsList.addAll(diseaselist);
				diseaseGridviewAdapter = new DiseaseGridviewAdapter(
						diseaseNewsList, DoctorrankActivity.this);
				gv_main.setAdapter(diseaseGridviewAdapter);
				diseaseGridviewAdapter.setDefSelect(0);
			}
			return true;
		}
	}

	/**
	 * Lists the sort labels from nItems, inflating a new row view on each call without reusing the
	 * recycled one.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return nItems.length;
		}

		@Override
		public Object getItem(int arg0) {
			return nItems[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = View.inflate(DoctorrankActivity.this,
					R.layout.lv_item_paixu, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(nItems[arg0]);
			return view;

		}

	}

	/**
	 * Drop-down of sort options shown under ll_tab2; picking one sets the sort and reloads the
	 * list.
	 */
	public class PaixuPopWindow extends PopupWindow {

		private View conentView;

		@SuppressLint("InflateParams")
		public PaixuPopWindow(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.popupwindow_paixu, null);
			setContentView(conentView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();

			ColorDrawable dw = new ColorDrawable(0000000000);
			setBackgroundDrawable(dw);
			setAnimationStyle(R.style.AnimationPreview);

			ListView lv_paixu = (ListView) conentView.findViewById(R.id.lv_paixu);
			lv_paixu.setAdapter(new MyAdapter());
			lv_paixu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The label and loadtype come from the same index, then limit returns to 10
					// and the list reloads from the first page.
					tv_sort.setText(nItems[position]);
					tv_sort.setTextColor(tv_sort.getResources().getColor(R.color.brownBE8D38));
					dismiss();
					loadtype = orderbyItems[position];
					limit = 10;
					initActions();
				}
			});
		}

		/**
		 * Acts as a toggle: it shows the popup below parent when hidden and dismisses it when
		 * already showing.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				// 以下拉方式显示popupwindow
				this.showAsDropDown(parent, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}

	/**
	 * Two-level region chooser: the left list shows citylist through cityAdapter, and the right
	 * list shows plist, the children of the highlighted entry.
	 */
	public class CityPopWindow extends PopupWindow {

		private View conentView;

		@SuppressLint("InflateParams")
		public CityPopWindow(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.popupwindow_city, null);
			setContentView(conentView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();

			ColorDrawable dw = new ColorDrawable(0000000000);
			setBackgroundDrawable(dw);
			setAnimationStyle(R.style.AnimationPreview);

			RelativeLayout rl_tj = (RelativeLayout) conentView
					.findViewById(R.id.rl_tj);
			ListView lv_section = (ListView) conentView
					.findViewById(R.id.lv_section);
			ListView lv_city = (ListView) conentView.findViewById(R.id.lv_city);
			// The rl_tj row is hidden in this screen.
			rl_tj.setVisibility(View.GONE);
			cityAdapter = new CityAdapter(citylist, DoctorrankActivity.this);
			lv_section.setAdapter(cityAdapter);
			lv_section.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Highlighting a province replaces plist with its child regions, and the
					// adapter bound to plist is set again so the right list redraws.
					cityAdapter.setDefSelect(position);
					plist.clear();
					plist.addAll(citylist.get(position).getChildRegions());
					if (zidapter != null) {
						lv_city.setAdapter(zidapter);
					} else {
						zidapter = new CityziAdapter(plist,
								DoctorrankActivity.this);
						lv_city.setAdapter(zidapter);
					}
					// A province without child regions is chosen directly: its name and id become
					// the filter, the popup closes and the list reloads at the default page size.
					if (plist.size() == 0) {
						tv_city.setText(citylist.get(position).getName());
						regionid = citylist.get(position).getId();
						dismiss();
						limit = 10;
						initActions();
					}
				}
			});

			lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a child region sets the shown city name and regionid, resets limit
					// and reloads from the first page.
					tv_city.setText(plist.get(position).getName());
					regionid = plist.get(position).getId();
					dismiss();
					limit = 10;

					initActions();
				}
			});

			// Before any click, the right list shows the children of the first entry in citylist.
			if (citylist.size() > 0) {
				plist.clear();
				plist.addAll(citylist.get(0).getChildRegions());// 直辖市的儿子加上
			}

			// zidapter is created once and reused by later popups, since it stays bound to the
			// same plist.
			if (zidapter != null) {
				lv_city.setAdapter(zidapter);
			} else {
				zidapter = new CityziAdapter(plist, DoctorrankActivity.this);
				lv_city.setAdapter(zidapter);
			}
		}

		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				// 以下拉方式显示popupwindow
				this.showAsDropDown(parent, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {// 回调的onActivityResult
		// A result code of 666 from an activity started here reloads the list; every result is
		// still passed to super.
		if (resultCode == 666) {
			initActions();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
