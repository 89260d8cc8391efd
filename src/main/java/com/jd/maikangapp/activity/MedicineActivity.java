/*
 * Lists doctors in a pull list, filtered by a region id and a disease id and paged from an offset.
 * item1 refetches from 0 and item2 appends, both using the current filters. The two tab popups are
 * filled by Load, which fetches the city and disease lists only while they are still empty.
 * Choosing a region, city or disease stores the id, resets limit and calls initActions, which
 * rebuilds the items and refetches the first page. The follow button posts a follow or unfollow
 * for the row's doctor, then reloads as many rows as were shown.
 */
package com.jd.maikangapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.jd.maikangapp.adapter.DiseasechildryAdapter;
import com.jd.maikangapp.adapter.ProjectCollectionAdapter;
import com.jd.maikangapp.adapter.PrvivateDoctorAdapter;
import com.jd.maikangapp.bean.CityBean;
import com.jd.maikangapp.bean.CityziBean;
import com.jd.maikangapp.bean.FamousdoctorBean;
import com.jd.maikangapp.bean.ProjectBean;
import com.jd.maikangapp.bean.ProjectpecondBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;
import com.jd.maikangapp.view.MkLayoutManager;
import com.jd.maikangapp.view.MkRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名中医: the medicine doctors (get_Medicinedoctor), paged, filtered by city and disease as the
 * famous doctors are. A row opens the doctor's page; its button follows or unfollows the doctor.
 */
public class MedicineActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PrvivateDoctorAdapter.ONCLICK {
	private RelativeLayout back_layout;// 返回
	private TextView title_name;
	private LinearLayout ll_tab1, ll_tab2;
	private ImageView img_no;
	private TextView tv_city, tv_disase;
	private AbPullListView lv_main;
	/**
	 * Built on the first refresh and then reused there. Load more replaces it.
	 */
	private PrvivateDoctorAdapter hAdapter;
	private CityAdapter cityAdapter;
	private CityziAdapter zidapter;
	/**
	 * Created once by the first disease popup and bound to zilist, which each group tap refills.
	 */
	private DiseaseZiAdapter diseaseadapter;
	private ProjectCollectionAdapter projectcollectionAdapter;
	/**
	 * Kept in a field because the disease rows of DiseaseZiAdapter dismiss it.
	 */
	private TypePopWindow typePopWindow;
	/**
	 * json and code hold the last list reply. targetid holds the doctor id set by doctoronclIck
	 * for the follow and unfollow tasks.
	 */
	private String json, code, targetid;// 服务器返回json
	private AbTaskQueue mAbTaskQueue = null;
	private ArrayList<FamousdoctorBean> mNewsList = new ArrayList<FamousdoctorBean>();
	AbTaskItem item1, item2;
	/**
	 * Rows of the last list reply. get writes it and update reads it and clears it.
	 */
	private List<FamousdoctorBean> doctorlist;
	/**
	 * Raw results of Load, copied into citylist and ProjectNewList when not empty.
	 */
	private List<CityBean> clist;
	private List<ProjectBean> projectlist;
	/**
	 * 10 for normal paging. After a follow button tap it is the count of rows shown.
	 */
	private int limit = 10;
	private int offset = 0;
	/** The list starts from the city chosen on the home tab. */
	private String regionid = MaikangApplication.preferences.getString("cityid");
	/**
	 * Empty until a disease is picked in the disease popup.
	 */
	private String probookid = "";
	/** "0" the city tab, "1" the disease tab: which popup Load opens once the filters arrive. */
	private String type = "0";
	/**
	 * Regions for the left city list. Once it has entries, the city tab opens its popup without
	 * fetching.
	 */
	private ArrayList<CityBean> citylist = new ArrayList<CityBean>();
	/**
	 * Cities of the selected region. zidapter shares this list.
	 */
	private ArrayList<CityziBean> plist = new ArrayList<CityziBean>();
	/**
	 * Disease groups for the left list. Once it has entries, the disease tab opens its popup
	 * without fetching.
	 */
	private ArrayList<ProjectBean> ProjectNewList = new ArrayList<>();
	/**
	 * Kinds of the selected disease group. diseaseadapter shares this list.
	 */
	private ArrayList<ProjectpecondBean> zilist = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_medicine);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("名中医");
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		img_no = (ImageView) findViewById(R.id.img_no);
		tv_city = (TextView) findViewById(R.id.tv_city);
		// The tab starts with the saved city name, matching the saved regionid.
		tv_city.setText(MaikangApplication.preferences.getString("cityname"));
		tv_disase = (TextView) findViewById(R.id.tv_disase);
		lv_main = (AbPullListView) findViewById(R.id.lv_main);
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
		if (AbAppUtil.isNetworkAvailable(MedicineActivity.this)) {
			refreshListView();
			getRefreshData();
			getMoreList();
			// Every call rebuilds the listener and both items, then fetches the first page with
			// the current filters and limit.
			mAbTaskQueue.execute(item1);
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tab1:
			type = "0";
			// The filters are fetched once; later taps reuse them.
			if (citylist.size() > 0) {
				CityPopWindow cityPopWindow = new CityPopWindow(MedicineActivity.this);
				cityPopWindow.showPopupWindow(ll_tab1);
			} else {
				// Fetches both filter lists. Load then opens the popup chosen by type.
				getdata();
			}
			break;
		case R.id.ll_tab2:
			type = "1";
			if (ProjectNewList.size() > 0) {
				typePopWindow = new TypePopWindow(MedicineActivity.this);
				typePopWindow.showPopupWindow(ll_tab2);
			} else {
				getdata();
			}
			break;
		case R.id.back_layout:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent it = new Intent(MedicineActivity.this, MedicinedoctordetaialActivity.class);
		// The pull list's header row comes first, so row n shows doctor n - 1.
		it.putExtra("id", mNewsList.get(position - 1).getId());
		startActivity(it);
	}

	// 刷新加载
	private void refreshListView() {
		lv_main.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				// Resets a page size that a follow may have enlarged.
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

	// 刷新
	private void getRefreshData() {
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				// The refresh always starts at row 0 and sends the current region, disease and
				// limit.
				json = MaikangApplication.cRequest.get_Medicinedoctor(
						MaikangApplication.preferences.getString("token"), regionid, probookid, limit, 0);
				try {
					if (json != null && !json.equals("")) {
						code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						doctorlist = new Gson().fromJson(data,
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
				// A refresh replaces every row, so the old ones go first even when the reply is
				// empty.
				mNewsList.clear();
				if (doctorlist != null && doctorlist.size() > 0) {
					img_no.setVisibility(View.GONE);
					mNewsList.addAll(doctorlist);
					// The next load more starts right after the rows of this refresh.
					offset = doctorlist.size();
					// The reused adapter holds mNewsList, so a redraw is enough.
					if (hAdapter != null) {
						hAdapter.notifyDataSetChanged();
					} else {
						hAdapter = new PrvivateDoctorAdapter(mNewsList, MedicineActivity.this, MedicineActivity.this);
						lv_main.setAdapter(hAdapter);
					}
					// Cleared so that a later failed fetch does not show this batch again.
					doctorlist.clear();
				} else {
					// The rows of the previous filter go too.
					if (hAdapter != null) {
						hAdapter.notifyDataSetChanged();
					}
					// A "401" reply shows a login prompt instead of rows.
					if ("401".equals(code)) {
						showToast("请先登录");
					}
					img_no.setVisibility(View.VISIBLE);
				}
				lv_main.stopRefresh();
			}
		};
	}

	// 加载
	private void getMoreList() {
		item2 = new AbTaskItem();
		item2.listener = new AbTaskListener() {
			@Override
			public void get() {
				// Same request as the refresh, but it starts at offset.
				json = MaikangApplication.cRequest.get_Medicinedoctor(
						MaikangApplication.preferences.getString("token"), regionid, probookid, limit, offset);
				try {
					if (json != null && !json.equals("")) {
						code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						doctorlist = new Gson().fromJson(data,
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
				if (doctorlist != null && doctorlist.size() > 0) {
					mNewsList.addAll(doctorlist);
					// Load more sets a new adapter over the same list, while refresh reuses
					// hAdapter.
					hAdapter = new PrvivateDoctorAdapter(mNewsList, MedicineActivity.this, MedicineActivity.this);
					lv_main.setAdapter(hAdapter);
					// Scrolls back to where the new rows start: with 10 shown and 10 more loaded it
					// selects list row 10, the last old row as the header row comes first, and
					// offset becomes 20.
					lv_main.setSelection(offset);
					offset = mNewsList.size();
					doctorlist.clear();
				} else {
					// An empty or unreadable reply keeps the rows shown and offset unchanged.
					showToast("没有更多了");
				}
				lv_main.stopLoadMore();
			}
		};
	}

	private void getdata() {
		if (AbAppUtil.isNetworkAvailable(MedicineActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			// The task runs under a progress dialog.
			tDialog.Run(MedicineActivity.this, new Load(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Fetches both filter lists, then opens the popup of the tab that asked.
	 */
	class Load implements ThreadWithProgressDialogTask {
		@Override
		public boolean TaskMain() {
			// TaskMain makes both requests and always returns true. OnTaskDone then checks each
			// result on its own.
			clist = MaikangApplication.cRequest.get_CITYANOTHER();
			projectlist = MaikangApplication.cRequest.get_ALLdisease();
			return true;
		}

		@Override
		public boolean OnTaskDone() {
			// An empty or null city reply keeps citylist as it was and opens no city popup.
			if (clist != null && clist.size() > 0) {
				citylist.clear();
				citylist.addAll(clist);
				// Both lists are refreshed, but only the popup of the tab that asked is opened.
				if (type.equals("0")) {
					CityPopWindow cityPopWindow = new CityPopWindow(MedicineActivity.this);
					cityPopWindow.showPopupWindow(ll_tab1);
				}
			}
			if (projectlist != null && projectlist.size() > 0) {
				ProjectNewList.clear();
				ProjectNewList.addAll(projectlist);
				if (type.equals("1")) {
					typePopWindow = new TypePopWindow(MedicineActivity.this);
					typePopWindow.showPopupWindow(ll_tab2);
				}
			}
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}
	}

	/**
	 * City filter: regions on the left, their cities on the right. A region without cities, or a
	 * city, becomes the filter and reloads the first page.
	 */
	public class CityPopWindow extends PopupWindow {
		private View conentView;

		@SuppressLint("InflateParams")
		public CityPopWindow(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent because the popup window hosts the view.
			conentView = inflater.inflate(R.layout.popupwindow_city, null);
			setContentView(conentView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			// A background is needed for outside touches and back to close the popup.
			setBackgroundDrawable(new ColorDrawable(0));
			setAnimationStyle(R.style.AnimationPreview);
			RelativeLayout rl_tj = (RelativeLayout) conentView.findViewById(R.id.rl_tj);
			final ListView lv_section = (ListView) conentView.findViewById(R.id.lv_section);
			final ListView lv_city = (ListView) conentView.findViewById(R.id.lv_city);
			// The row hidden here is not used by this filter.
			rl_tj.setVisibility(View.GONE);
			// Each popup gets a new adapter over the shared citylist.
			cityAdapter = new CityAdapter(citylist, MedicineActivity.this);
			lv_section.setAdapter(cityAdapter);
			lv_section.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Highlights the tapped region.
					cityAdapter.setDefSelect(position);
					// zidapter holds plist itself, so plist is refilled in place.
					plist.clear();
					plist.addAll(citylist.get(position).getChildRegions());
					// zidapter is shared by every city popup and is set again here so its list
					// shows the refilled plist.
					if (zidapter != null) {
						lv_city.setAdapter(zidapter);
					} else {
						zidapter = new CityziAdapter(plist, MedicineActivity.this);
						lv_city.setAdapter(zidapter);
					}
					// A region with no cities becomes the filter itself. A region with cities
					// waits for a city tap.
					if (plist.size() == 0) {
						tv_city.setText(citylist.get(position).getName());
						regionid = citylist.get(position).getId();
						dismiss();
						// Resets the page size before initActions fetches the first page for the
						// new region.
						limit = 10;
						initActions();
					}
				}
			});
			lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					tv_city.setText(plist.get(position).getName());
					// The tapped city's id becomes the filter and the tab shows its name.
					regionid = plist.get(position).getId();
					dismiss();
					limit = 10;
					initActions();
				}
			});
			// The first region's cities show when the popup opens.
			if (citylist.size() > 0) {
				plist.clear();
				plist.addAll(citylist.get(0).getChildRegions());
			}
			if (zidapter != null) {
				lv_city.setAdapter(zidapter);
			} else {
				zidapter = new CityziAdapter(plist, MedicineActivity.this);
				lv_city.setAdapter(zidapter);
			}
		}

		/** A second tap on the same tab closes the popup. */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				this.showAsDropDown(parent, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}

	/**
	 * Disease filter: disease groups on the left; on the right each of their kinds with its
	 * diseases, of which the one tapped becomes the filter and reloads the first page.
	 */
	public class TypePopWindow extends PopupWindow {
		private View conentView;

		@SuppressLint("InflateParams")
		public TypePopWindow(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.popupwindow_type, null);
			setContentView(conentView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			setBackgroundDrawable(new ColorDrawable(0));
			setAnimationStyle(R.style.AnimationPreview);
			final ListView lv_big = (ListView) conentView.findViewById(R.id.lv_big);
			final ListView lv_small = (ListView) conentView.findViewById(R.id.lv_small);
			// Each popup gets a new adapter over the shared group list.
			projectcollectionAdapter = new ProjectCollectionAdapter(ProjectNewList, MedicineActivity.this);
			lv_big.setAdapter(projectcollectionAdapter);
			lv_big.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					projectcollectionAdapter.setDefSelect(position);
					zilist.clear();
					// Shows the kinds of the tapped group.
					zilist.addAll(ProjectNewList.get(position).getChildProBooks());
					// By the time a tap arrives the constructor below has created diseaseadapter,
					// and setting it again redraws the refilled zilist.
					lv_small.setAdapter(diseaseadapter);
				}
			});
			// The first group's kinds show when the popup opens, as its row is highlighted.
			if (ProjectNewList.size() > 0) {
				zilist.clear();
				zilist.addAll(ProjectNewList.get(0).getChildProBooks());
			}
			// Created once and bound to zilist, so later popups refill the list instead of making
			// a new adapter.
			if (diseaseadapter == null) {
				diseaseadapter = new DiseaseZiAdapter(MedicineActivity.this, zilist);
			}
			lv_small.setAdapter(diseaseadapter);
		}

		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				this.showAsDropDown(parent, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}

	/**
	 * One row for each kind of disease: its name above its diseases.
	 */
	public class DiseaseZiAdapter extends BaseAdapter {
		private Context context;
		private List<ProjectpecondBean> anotherlist;

		public DiseaseZiAdapter(final Context _context, List<ProjectpecondBean> _list) {
			context = _context;
			anotherlist = _list;
		}

		@Override
		public int getCount() {
			return anotherlist == null ? 0 : anotherlist.size();
		}

		@Override
		public Object getItem(int i) {
			return anotherlist.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflated fresh on every call, so each row gets its own recycler view and adapter.
			View view = LayoutInflater.from(context).inflate(R.layout.lv_item_disease, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			MkRecyclerView rc_main = (MkRecyclerView) view.findViewById(R.id.rc_main);
			rc_main.setLayoutManager(new MkLayoutManager(false));
			rc_main.setItemAnimator(new DefaultItemAnimator());
			final ProjectpecondBean anotherBean = anotherlist.get(position);
			tv_name.setText(anotherBean.getName());
			// A kind without diseases shows only its name.
			if (anotherBean.getChildProBooks() != null) {
				DiseasechildryAdapter diseasechildryadapter = new DiseasechildryAdapter(anotherBean.getChildProBooks(), MedicineActivity.this);
				rc_main.setAdapter(diseasechildryadapter);
				diseasechildryadapter.setOnItemClickListener(new DiseasechildryAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(int position_) {
						// The tapped disease becomes the filter and the tab shows its name.
						tv_disase.setText(anotherBean.getChildProBooks().get(position_).getName());
						probookid = anotherBean.getChildProBooks().get(position_).getId();
						// typePopWindow is the most recently created disease popup, so this closes
						// the one the row sits in.
						if (typePopWindow.isShowing()) {
							typePopWindow.dismiss();
						}
						// Resets the page size before initActions refetches the first page for the
						// new disease.
						limit = 10;
						initActions();
					}
				});
			}
			return view;
		}
	}

	/**
	 * The follow button of a row: follows a doctor not yet followed, else unfollows.
	 */
	@Override
	public void doctoronclIck(int position) {
		// Read by the follow and unfollow tasks when they run.
		targetid = mNewsList.get(position).getId();
		// The reload after the change fetches as many rows as are shown, so the list keeps its
		// length.
		limit = mNewsList.size();
		// The row's follow flag picks the request: not followed means follow, followed means
		// unfollow.
		if (!mNewsList.get(position).getbFollow()) {
			follow();
		} else {
			unfollow();
		}
	}

	private void follow() {// 关注
		if (AbAppUtil.isNetworkAvailable(MedicineActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			// The request runs under a progress dialog.
			tDialog.Run(MedicineActivity.this, new follow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	class follow implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.post_FOLLOW(
					MaikangApplication.preferences.getString("token"), targetid, "0");
			return true;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				if (json != null && !json.equals("")) {
					String message = new JSONObject(json).optString("message");
					// "201" reloads the list so the button is redrawn.
					if (new JSONObject(json).optString("code").equals("201")) {
						// With 23 rows shown, the reload fetches rows 0 to 22 and offset becomes
						// 23. The next load more then asks for 10 rows from 23.
						initActions();
					} else {
						// Any other code shows the server's message, and the list is not reloaded.
						showToast(message);
					}
				} else {
					showToast("亲，没有数据哦");
				}
			} catch (JSONException e) {
				// A reply that is not JSON is reported as no data.
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}
	}

	private void unfollow() {// 取消关注
		if (AbAppUtil.isNetworkAvailable(MedicineActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			// The request runs under a progress dialog.
			tDialog.Run(MedicineActivity.this, new unfollow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	class unfollow implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			// Same doctor id and arguments as the follow, sent as a delete.
			json = MaikangApplication.cRequest.delete_UNFOLLOW(
					MaikangApplication.preferences.getString("token"), targetid, "0");
			return true;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				if (json != null && !json.equals("")) {
					String message = new JSONObject(json).optString("message");
					// "204" reloads the list so the button is redrawn.
					if (new JSONObject(json).optString("code").equals("204")) {
						initActions();
					} else {
						// Any other code shows the server's message, and the list is left as it
						// is.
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

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}
	}
}
