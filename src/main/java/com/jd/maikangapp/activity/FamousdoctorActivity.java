/*
 * Shows a paged list of doctors filtered by a region and a disease item, with two drop-down
 * pickers that change those filters and reload the list. Loading starts in initActions, which
 * rebuilds the pull-list listener and two queued task items (item1 reloads from offset 0, item2
 * appends from offset) and then runs item1. Both pickers are fed by one Load task that fetches the
 * region tree and the disease tree together; type records which tab asked so only that popup
 * opens. Choosing a leaf in either picker, or a successful follow or unfollow, sets the filter
 * state and calls initActions again.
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
import com.jd.maikangapp.adapter.FamousdoctorAdapter;
import com.jd.maikangapp.adapter.ProjectCollectionAdapter;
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

public class FamousdoctorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,FamousdoctorAdapter.ONCLICK {
	private RelativeLayout back_layout;// 返回
	private TextView title_name;
	private LinearLayout ll_tab1, ll_tab2;
	private ImageView img_no;
	private TextView tv_city, tv_disase;
	private AbPullListView lv_main;
	private FamousdoctorAdapter hAdapter;
	private CityAdapter cityAdapter;
	private CityziAdapter zidapter;
	private DiseaseZiAdapter diseaseadapter;
	private DiseasechildryAdapter diseasechildryadapter;
	private ProjectCollectionAdapter projectcollectionAdapter;
	private TypePopWindow typePopWindow;
	/**
	 * json is shared by both task items, which each overwrite it before parsing; targetid is the
	 * doctor id set by onclIck for the follow and unfollow tasks.
	 */
	private String json,targetid;// 服务器返回json
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * Backing list owned by hAdapter; rows are only ever added to or cleared from this instance,
	 * so the adapter keeps seeing the current data.
	 */
	private ArrayList<FamousdoctorBean> mNewsList = new ArrayList<FamousdoctorBean>();
	AbTaskItem item1, item2;
	private List<FamousdoctorBean> famousdoctorlist;
	private List<CityBean> clist;
	private List<ProjectBean> projectlist;
	/**
	 * Page size passed to the request; reset to 10 on each pull or picker choice, but onclIck
	 * raises it to the number of loaded rows.
	 */
	private int limit = 10;
	/**
	 * Start index for the next item2 request; item1 always requests from 0 and then sets this to
	 * the number of rows it got.
	 */
	private int offset = 0;
	/**
	 * Region filter starts from the city stored in preferences and is replaced by the region
	 * picked in CityPopWindow.
	 */
	private String regionid = MaikangApplication.preferences
			.getString("cityid");
	private String probookid = "";
	/**
	 * "0" means the city tab was pressed last and "1" the disease tab; Load.OnTaskDone reads it to
	 * decide which popup to open.
	 */
	private String type = "0";
	private ArrayList<CityBean> citylist = new ArrayList<CityBean>();
	private ArrayList<CityziBean> plist = new ArrayList<CityziBean>();
	private ArrayList<ProjectBean> ProjectNewList = new ArrayList<>();
	private ArrayList<ProjectpecondBean> zilist = new ArrayList<>();
	/**
	 * Assigned by the DiseaseZiAdapter constructor and read by that adapter's getCount, getView
	 * and click callbacks, so it always points at the list of the most recently built adapter.
	 */
	List<ProjectpecondBean> anotherlist;
	private List<ProjectpecondBean> lastlist=new ArrayList<ProjectpecondBean>();
	/**
	 * Starts the chain onCreate, initViews, initEvents, initActions, each calling the next, so
	 * views exist before listeners are set and listeners exist before the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_famousdoctor);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("名医殿堂");
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		img_no = (ImageView) findViewById(R.id.img_no);
		tv_city = (TextView) findViewById(R.id.tv_city);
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
		// Without a network nothing is rebuilt or queued; the list keeps its current rows.
		if (AbAppUtil.isNetworkAvailable(FamousdoctorActivity.this)) {
			// The listener and both task items are recreated on every call, so each later load
			// uses the current regionid, probookid and limit.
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
			type = "0";
			// The region tree is fetched only once; after the first Load fills citylist, later
			// taps open the popup straight away.
			if (citylist.size() > 0) {
				CityPopWindow cityPopWindow = new CityPopWindow(
						FamousdoctorActivity.this);
				cityPopWindow.showPopupWindow(ll_tab1);
			} else {
				getdata();
			}
			break;
		case R.id.ll_tab2:
			type = "1";
			// Same caching rule for the disease tree held in ProjectNewList.
			if (ProjectNewList.size() > 0) {
				typePopWindow = new TypePopWindow(FamousdoctorActivity.this);
				typePopWindow.showPopupWindow(ll_tab2);
			} else {
				getdata();
			}
			break;
		case R.id.back_layout:// 返回
			FamousdoctorActivity.this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent it = new Intent(FamousdoctorActivity.this, FamousdoctoroctorDetaialActivity.class);
		// The list position is shifted down by one before indexing mNewsList, so row 1 maps to the
		// first doctor.
		it.putExtra("id", mNewsList.get(position-1).getId());
		startActivity(it);
	}

	// 刷新加载
	private void refreshListView() {
		lv_main.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				// A pull to refresh goes back to a page of 10 even if onclIck had raised limit.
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
			public void update() {
				// Cleared first so the list shows only this response; an empty or failed response
				// therefore leaves an empty list and shows img_no.
				mNewsList.clear();
				if (famousdoctorlist != null
						&&famousdoctorlist
						.size() > 0) {
					img_no.setVisibility(View.GONE);
					mNewsList.addAll(famousdoctorlist);
					// The next load-more request continues after the rows just loaded, e.g. 10
					// rows here makes item2 ask for rows from index 10.
					offset = famousdoctorlist.size();
					if (hAdapter != null) {
						hAdapter.notifyDataSetChanged();
					} else {
						hAdapter = new FamousdoctorAdapter(
								 mNewsList,FamousdoctorActivity.this,FamousdoctorActivity.this);
						lv_main.setAdapter(hAdapter);
					}
					// Emptied after copying so a later update whose get produced no new list does
					// not add these rows again.
					famousdoctorlist.clear();
				}else {
					img_no.setVisibility(View.VISIBLE);
					if (hAdapter != null) {
						hAdapter.notifyDataSetChanged();
					}
				}
				lv_main.stopRefresh();
			}

			@Override
			public void get() {
				// Always requests from index 0 with the current limit, so after onclIck set limit
				// to 30 this reloads all 30 visible rows with fresh follow flags.
				json = MaikangApplication.cRequest.get_Famousdoctor(
						MaikangApplication.preferences.getString("token"),regionid,probookid, limit, 0);
				try {
					if (json != null && !json.equals("")) {
						String data = new JSONObject(json).optString("data");
						Gson gson = new Gson();
						famousdoctorlist = gson.fromJson(data,
								new TypeToken<List<FamousdoctorBean>>() {
								}.getType());
					} else {
						showToast("亲，没有数据哦");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}

	// 加载
	private void getMoreList() {
		item2 = new AbTaskItem();
		item2.listener = new AbTaskListener() {
			@Override
			public void update() {

				if (famousdoctorlist != null
						&& famousdoctorlist
						.size() > 0) {
					// Appends rather than replaces; a new adapter is set each time and the list is
					// scrolled to the first new row.
					mNewsList.addAll(famousdoctorlist);
					hAdapter = new FamousdoctorAdapter(
							  mNewsList,FamousdoctorActivity.this,FamousdoctorActivity.this);
					lv_main.setAdapter(hAdapter);
					// Example: with 10 rows loaded offset is 10, a page of 10 more arrives, the
					// selection jumps to row 10 and offset becomes 20.
					lv_main.setSelection(offset);
					offset = mNewsList.size();
					famousdoctorlist.clear();
				} else {
					showToast("没有更多了");
				}
				lv_main.stopLoadMore();
			}

			@Override
			public void get() {
				// Same request as item1 but continuing from offset.
				json = MaikangApplication.cRequest.get_Famousdoctor(
						MaikangApplication.preferences.getString("token"),regionid,probookid, limit, offset);
				try {
					if (json != null && !json.equals("")) {
						String data = new JSONObject(json).optString("data");
						Gson gson = new Gson();
						famousdoctorlist = gson.fromJson(data,
								new TypeToken<List<FamousdoctorBean>>() {
								}.getType());
					} else {
						showToast("亲，没有数据哦");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}

	private void getdata() {
		if (AbAppUtil.isNetworkAvailable(FamousdoctorActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(FamousdoctorActivity.this, new Load(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	class Load implements ThreadWithProgressDialogTask {
		@Override
		public boolean TaskMain() {
			// Both trees are fetched in one background step, so tapping either tab also fills the
			// other picker's data.
			clist = MaikangApplication.cRequest.get_CITYANOTHER();
			projectlist = MaikangApplication.cRequest.get_ALLdisease();
			return true;
		}

		@Override
		public boolean OnTaskDone() {
			if (clist != null && clist.size() > 0) {// 获取
				citylist.clear();
				citylist.addAll(clist);
				if (type.equals("0")) {
					CityPopWindow cityPopWindow = new CityPopWindow(
							FamousdoctorActivity.this);
					cityPopWindow.showPopupWindow(ll_tab1);
				}
			}
			if (projectlist != null && projectlist.size() > 0) {// 获取
				ProjectNewList.clear();
				ProjectNewList.addAll(projectlist);
				// The first category's children are preloaded into zilist; TypePopWindow refills
				// zilist from the same first category when it is built.
				zilist.addAll(projectlist.get(0).getChildProBooks());
				// Emptied after copying into ProjectNewList so the next Load starts from what the
				// server returns.
				projectlist.clear();
				if (type.equals("1")) {
					typePopWindow = new TypePopWindow(
							FamousdoctorActivity.this);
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
	 * Two-column region picker: the left list shows top-level regions from citylist and the right
	 * list shows the chosen region's children held in plist.
	 */
	public class CityPopWindow extends PopupWindow {
		private View conentView;

		@SuppressLint("InflateParams")
		public CityPopWindow(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater
					.inflate(R.layout.popupwindow_city, null);
			setContentView(conentView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			// A transparent background drawable lets taps outside the popup close it together with
			// the focusable and outside-touchable settings.
			ColorDrawable dw = new ColorDrawable(0);
			setBackgroundDrawable(dw);
			setAnimationStyle(R.style.AnimationPreview);
			RelativeLayout rl_tj = (RelativeLayout) conentView
					.findViewById(R.id.rl_tj);
			final ListView lv_section=(ListView)conentView.findViewById(R.id.lv_section);
			final ListView lv_city=(ListView)conentView.findViewById(R.id.lv_city);
			rl_tj.setVisibility(View.GONE);
			cityAdapter = new CityAdapter(citylist, FamousdoctorActivity.this);
	        lv_section.setAdapter(cityAdapter);
	        lv_section.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Marks the tapped row in the left column before its children are loaded into
					// the right column.
					cityAdapter.setDefSelect(position);//更改色值
					plist.clear();
					plist.addAll(citylist.get(position).getChildRegions());
					// zidapter is built once around plist, and plist is refilled in place, so
					// setting the same adapter again makes the right column show the new children.
					if(zidapter!=null){
						lv_city.setAdapter(zidapter);
					}else{
						zidapter=new CityziAdapter(plist, FamousdoctorActivity.this);
						lv_city.setAdapter(zidapter);
					}
					// A region with no children is chosen directly: it becomes the filter, the
					// popup closes and the list reloads from a page of 10.
					if (plist.size()==0){//父的id上级
						tv_city.setText(citylist.get(position).getName());
						regionid=citylist.get(position).getId();
						dismiss();
						limit = 10;
						initActions();
					}
				}
			});
	        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					tv_city.setText(plist.get(position).getName());
					regionid=plist.get(position).getId();
					dismiss();
					limit = 10;
					initActions();
				}
			});
			// The right column initially shows the children of the first region, matching the
			// default left-hand selection.
			if (citylist.size() > 0) {
				plist.clear();
				plist.addAll(citylist.get(0).getChildRegions());
			}
          if(zidapter!=null){
				lv_city.setAdapter(zidapter);
			}else{
				zidapter=new CityziAdapter(plist, FamousdoctorActivity.this);
				lv_city.setAdapter(zidapter);
			}
		}
		

		/**
		 * Toggles: a second call while the popup is showing closes it instead of opening it again.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				this.showAsDropDown(parent, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}

	/**
	 * Disease picker with three levels: top categories from ProjectNewList on the left, their
	 * children in zilist on the right, and each child's own children shown in a horizontal
	 * recycler inside its row.
	 */
	public class TypePopWindow extends PopupWindow {
		private View conentView;
		@SuppressLint("InflateParams")
		public TypePopWindow(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(
					R.layout.popupwindow_type, null);
			setContentView(conentView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			ColorDrawable dw = new ColorDrawable(0);
			setBackgroundDrawable(dw);
			setAnimationStyle(R.style.AnimationPreview);

			final ListView lv_big = (ListView) conentView
					.findViewById(R.id.lv_big);
			final ListView lv_small = (ListView) conentView
					.findViewById(R.id.lv_small);
			projectcollectionAdapter = new ProjectCollectionAdapter(
					ProjectNewList, FamousdoctorActivity.this);
			lv_big.setAdapter(projectcollectionAdapter);
			lv_big.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					projectcollectionAdapter.setDefSelect(position);// 更改色值
					zilist.clear();
					// Refills zilist in place so the single diseaseadapter, reattached below,
					// shows the tapped category's children.
					zilist.addAll(ProjectNewList.get(position).getChildProBooks());
					if (diseaseadapter != null) {
						lv_small.setAdapter(diseaseadapter);
					} else {
						diseaseadapter = new DiseaseZiAdapter(
								FamousdoctorActivity.this, zilist);
						lv_small.setAdapter(diseaseadapter);
					}
				}
			});
			// Starts with the first category's children, the same default as the city picker.
			if (ProjectNewList.size() > 0) {
				zilist.clear();
				zilist.addAll(ProjectNewList.get(0).getChildProBooks());
			}

			if (diseaseadapter != null) {
				lv_small.setAdapter(diseaseadapter);
			} else {
				diseaseadapter = new DiseaseZiAdapter(
						FamousdoctorActivity.this, zilist);
				lv_small.setAdapter(diseaseadapter);
			}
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
	 * Adapter for the second level; each row inflates a fresh view and puts that item's
	 * third-level entries in its own MkRecyclerView.
	 */
	public class DiseaseZiAdapter extends BaseAdapter {
		private Context context;
		ProjectpecondBean anotherBean;
		public DiseaseZiAdapter(
				final Context _context,List<ProjectpecondBean> _list) {
			context = _context;
			// Stores the list in the outer field, so every DiseaseZiAdapter reads whichever list
			// the latest one was given; here that is always zilist.
			anotherlist = _list;
		}
		@Override
		public int getCount() {
			return anotherlist == null ? 0 : anotherlist.size();
		}
		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return anotherlist == null ? 0 : anotherlist.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.lv_item_disease, null);
			final TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
			final MkRecyclerView rc_main=(MkRecyclerView)view.findViewById(R.id.rc_main);
			MkLayoutManager manager = new MkLayoutManager(false);
			rc_main.setLayoutManager(manager);
			rc_main.setItemAnimator(new DefaultItemAnimator());
			anotherBean=anotherlist.get(position);
			tv_name.setText(anotherBean.getName());
			if(anotherBean!=null){
				if (anotherBean.getChildProBooks() != null&& anotherBean.getChildProBooks().size() > 0) {
					// Only rows with third-level entries get a click handler; tapping one of them
					// sets the disease filter.
					lastlist=anotherBean.getChildProBooks();
					diseasechildryadapter = new DiseasechildryAdapter( lastlist, FamousdoctorActivity.this);
					rc_main.setAdapter(diseasechildryadapter);
					diseasechildryadapter
							.setOnItemClickListener(new DiseasechildryAdapter.OnItemClickListener() {

								@Override
								public void onItemClick(int position_) {
									// position and position_ are looked up again in anotherlist at
									// tap time, so the name and id come from the list's contents
									// when tapped, not when the row was drawn.
									tv_disase.setText(anotherlist.get(position).getChildProBooks().get(position_).getName());
									probookid=anotherlist.get(position).getChildProBooks().get(position_).getId();
									// typePopWindow is the popup that built this adapter's rows,
									// so it is closed before reloading.
									if (typePopWindow.isShowing()) {
										typePopWindow.dismiss();
									}
										limit = 10;
										initActions();
								}
							});
				} else {
					diseasechildryadapter = new DiseasechildryAdapter(
							anotherBean.getChildProBooks(),FamousdoctorActivity.this);
					rc_main.setAdapter(diseasechildryadapter);
				}

			}
			
			return view;
		}
	}
	 @Override
	    public void onclIck(int position) {
		 targetid=mNewsList.get(position).getId();
		 // Raising limit to the loaded count makes the reload started after success refetch every
		 // visible row, e.g. 25 rows loaded means a request for 25 from index 0, so the list keeps
		 // its length.
		 limit=mNewsList.size();
		 if(!mNewsList.get(position).getbFollow()){//false 未关注
			 follow();
		 }else{
			 unfollow();
		 }
	    }
	 private void follow() {// 关注
			if (AbAppUtil.isNetworkAvailable(FamousdoctorActivity.this)) {
				ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
				tDialog.Run(FamousdoctorActivity.this, new follow(), "正在加载...");
			} else {
				showToast("亲，请检查您的网络设置");
			}
		}
		 /**
		  * Posts a follow for targetid; a response code of "201" counts as success and triggers a
		  * full reload, any other code shows the server message.
		  */
		 class follow implements ThreadWithProgressDialogTask {
			String json;

			@Override
			public boolean TaskMain() {
				json = MaikangApplication.cRequest.post_FOLLOW(
						MaikangApplication.preferences.getString("token"),
						targetid,"0");
				return true;
			}

			@Override
			public boolean OnTaskDone() {
				try {
					if (json != null && !json.equals("")) {
							String message = new JSONObject(json)
									.optString("message");
						// The response text is parsed twice, once for message and once for code; a
						// parse failure falls to the catch and shows the no-data toast.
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

			@Override
			public boolean OnTaskDismissed() {
				return false;
			}

		}

		private void unfollow() {// 取消关注
			if (AbAppUtil.isNetworkAvailable(FamousdoctorActivity.this)) {
				ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
				tDialog.Run(FamousdoctorActivity.this, new unfollow(), "正在加载...");
			} else {
				showToast("亲，请检查您的网络设置");
			}

		}

		/**
		 * Mirror of follow using the delete request; success is signalled by code "204".
		 */
		class unfollow implements ThreadWithProgressDialogTask {
			String json;
			@Override
			public boolean TaskMain() {
				json = MaikangApplication.cRequest.delete_UNFOLLOW(
						MaikangApplication.preferences.getString("token"),
						targetid,"0");
				return true;
			}

			@Override
			public boolean OnTaskDone() {
				try {
					if (json != null && !json.equals("")) {
							String message = new JSONObject(json).optString("message");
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

			@Override
			public boolean OnTaskDismissed() {
				return false;
			}

		}
		@Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if(resultCode==666){
			 initActions();
		 }
		 super.onActivityResult(requestCode, resultCode, data);
	    }
}
