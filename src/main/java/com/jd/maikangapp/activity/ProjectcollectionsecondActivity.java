/*
 * Shows one category, identified by the "id" intent extra, as two tabs: a paged list of items and
 * a paged list of case diaries. The `type` field ("0" or "1") picks which request `getRefreshData`
 * and `getMoreList` wrap into the task items `item1` and `item2`. `initActions` rebuilds those
 * items and runs the first page on the shared `AbTaskQueue`; pull-to-refresh and load-more on
 * either list re-run them. Popup choices for city, sort order, filter flags and category are
 * written to fields that the next request reads. Follow and praise tasks reload the list through
 * `initActions` when the server answers with a success code.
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

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.CityAdapter;
import com.jd.maikangapp.adapter.CityziAdapter;
import com.jd.maikangapp.adapter.DiaryAdapter;
import com.jd.maikangapp.adapter.DiseasechildryAdapter;
import com.jd.maikangapp.adapter.ProjectCollectionAdapter;
import com.jd.maikangapp.adapter.ProjectCollectionsecondAdapter;
import com.jd.maikangapp.bean.CityBean;
import com.jd.maikangapp.bean.CityziBean;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.bean.ProjectBean;
import com.jd.maikangapp.bean.ProjectSecondBean;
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
 * Receives view clicks, list row clicks and the follow (`clIck`) and praise callbacks of
 * `DiaryAdapter`. All of these funnel into `initActions` or into a `ThreadWithProgressDialog`
 * task.
 */
public class ProjectcollectionsecondActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,DiaryAdapter.CLICK,DiaryAdapter.PRAISE{

	private RelativeLayout back_layout;
	private LinearLayout ll_tab1,ll_tab2,ll_tab3,ll_tab4,ll_tab5,ll_select,ll_project,ll_case;
	private TextView title_name,tv_tab1_,tv_tab2_,tv_tab3_,tv_tab4_,tv_content;
	private RelativeLayout rl_more,rl_top,rl_title;
	private AbPullListView lv_main,lv_case;
	private ImageView img_no,img_caseno,iv_disenceopen;
	private ProjectCollectionsecondAdapter hAdapter;
	private ProjectCollectionAdapter projectcollectionAdapter;
	private DiseaseZiAdapter diseaseadapter;
	private DiseasechildryAdapter diseasechildrydadapter;
	private DiaryAdapter diaryAdapter;
	private TypePopWindow typePopWindow;
	/**
	 * Filled in `onCreate` from `AbTaskQueue.getInstance()`. Every page load of both lists goes
	 * through this one queue.
	 */
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * Read from preferences when the activity object is constructed, before `onCreate`. A city
	 * picked in the popup overwrites it, and `SlectPopWindow` shows it in its city header.
	 */
	private String cityname = MaikangApplication.preferences.getString("cityname");	
	/**
	 * `regionid` starts as the stored city id and is sent with each item-list request. `loadtype`
	 * records which popup pane to open: "1" city, "2" sort, "3" filter, "4" category popup.
	 * `loaddata` reads it again after an async load.
	 */
	private String id,name,regionid = MaikangApplication.preferences.getString("cityid"),loadtype="0",type="0",targetid,followtype,diaryid;
	private ListView lv_small;
	private CityAdapter cityAdapter;
	private CityziAdapter cityziadapter;
	
	private ArrayList<ProjectSecondBean> mNewsList = new ArrayList<ProjectSecondBean>();
	private ArrayList<CityBean> citylist = new ArrayList<CityBean>();
	private ArrayList<CityziBean> plist=new ArrayList<CityziBean>();
	/**
	 * Parallel to `orderbyItems`: the sort row at position i shows `nItems[i]` and sends
	 * `orderbyItems[i]`. For example, position 4 sends "minprice". The two arrays must keep the
	 * same length and order.
	 */
	private String nItems[] = { "智能排序", "最新上架", "案例最多", "销量最多", "价格最低", "价格最高"};
	private String orderbyItems[] = { "brain", "new", "case", "sale", "minprice", "maxprice"};
	private ArrayList<ProjectBean> ProjectNewList = new ArrayList<ProjectBean>();
	private ArrayList<ProjectpecondBean> zilist = new ArrayList<ProjectpecondBean>();
	private ArrayList<DiaryBean> diaryNewsList = new ArrayList<DiaryBean>();
	
	private List<ProjectBean> projectlist;
	private List<ProjectSecondBean> projectsecondlist;
	private List<DiaryBean> diaryBeanList;
	/**
	 * Package-visible and reassigned by the `DiseaseZiAdapter` constructor. Row click handlers
	 * read it when the click happens, so it reflects whatever list the adapter was last built on.
	 */
	List<ProjectpecondBean> anotherlist;
	private List<ProjectpecondBean> lastlist = new ArrayList<ProjectpecondBean>();
	private List<CityBean>clist;
 
	private String orderby = "brain";// 排序
	private String bcase = "",bsafe = "",bstage = "";//筛选	
	/**
	 * `limit` is the page size sent to the server. `offset` is the index where the next load-more
	 * page starts, taken from the number of rows currently held. `clIck` and `praise` raise
	 * `limit` to the number of loaded diaries, so the reload that follows refetches all of them
	 * from offset 0: with 30 rows shown, the refresh asks for 30.
	 */
	private int limit = 10, offset = 0;
	private String bshangmen = "";// 上门选项
	AbTaskItem item1,item2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_projectcollectionsecond);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout=(RelativeLayout)findViewById(R.id.back_layout);
		title_name=(TextView)findViewById(R.id.title_name);
		ll_tab1=(LinearLayout)findViewById(R.id.ll_tab1);
		tv_tab1_=(TextView)findViewById(R.id.tv_tab1_);
		ll_tab2=(LinearLayout)findViewById(R.id.ll_tab2);
		tv_tab2_=(TextView)findViewById(R.id.tv_tab2_);
		tv_content=(TextView)findViewById(R.id.tv_content);
		rl_more=(RelativeLayout)findViewById(R.id.rl_more);
		ll_tab3=(LinearLayout)findViewById(R.id.ll_tab3);
		tv_tab3_=(TextView)findViewById(R.id.tv_tab3_);	
		tv_tab3_.setText(MaikangApplication.preferences.getString("cityname"));
		rl_top=(RelativeLayout)findViewById(R.id.rl_top);
		ll_tab4=(LinearLayout)findViewById(R.id.ll_tab4);
		ll_tab5=(LinearLayout)findViewById(R.id.ll_tab5);
		tv_tab4_=(TextView)findViewById(R.id.tv_tab4_);
		lv_main=(AbPullListView)findViewById(R.id.lv_main);
		lv_case=(AbPullListView)findViewById(R.id.lv_case);
		ll_select=(LinearLayout)findViewById(R.id.ll_select);
		img_no=(ImageView)findViewById(R.id.img_no);
		img_caseno=(ImageView)findViewById(R.id.img_caseno);
		rl_title=(RelativeLayout)findViewById(R.id.rl_title);
		iv_disenceopen=(ImageView)findViewById(R.id.iv_disenceopen);
		ll_case=(LinearLayout)findViewById(R.id.ll_case);
		ll_project=(LinearLayout)findViewById(R.id.ll_project);
		// Views must be bound before `initEvents` attaches listeners and reads the intent, and
		// that in turn runs the first load through `initActions`.
		initEvents();		
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		// The intent's "id" is the category key for every list request. A category picked in the
		// type popup replaces it later.
		id=getIntent().getStringExtra("id");
		name=getIntent().getStringExtra("name");
		title_name.setText(name);
		tv_content.setText(getIntent().getStringExtra("introduce"));
		lv_case.setOnItemClickListener(this);
		rl_more.setOnClickListener(this);
		ll_tab3.setOnClickListener(this);
		ll_tab4.setOnClickListener(this);
		ll_tab5.setOnClickListener(this);
		rl_title.setOnClickListener(this);		
		lv_main.setOnItemClickListener(this);		
		initActions();
	}

	@Override
	protected void initActions() {
		// Re-registers the list listeners, then rebuilds `item1` and `item2` for the current
		// `type` before running `item1`. Because of this order, a tab or filter change takes
		// effect on the next pull. With no network nothing is fetched and the lists keep their
		// current rows.
		if(AbAppUtil.isNetworkAvailable(this)){
			refreshListView();
			getRefreshData();
			getMoreList();	
			mAbTaskQueue.execute(item1);
		}else{
			showToast("亲，请检查您的网络设置");

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tab1:
			type="0";
			setTitleBg();
			break;	
		case R.id.ll_tab2:
			type="1";
			setTitleBg();
			break;
		case R.id.back_layout:
			finish();
			break;
		case R.id.ll_tab3:
			loadtype="1";
			// The city, sort and filter panes all need the city list. When it is empty,
			// `loadingData` fetches it, and `loaddata.OnTaskDone` opens the popup afterwards using
			// the `loadtype` set here.
			if (citylist.size() > 0){
				SlectPopWindow cityPopWindow = new SlectPopWindow(this);
				cityPopWindow.showPopupWindow(rl_top);
			} else {
				loadingData();
			}
			break;
		case R.id.ll_tab4:
			loadtype="2";
			if (citylist.size() > 0){
				SlectPopWindow cityPopWindow = new SlectPopWindow(this);
				cityPopWindow.showPopupWindow(rl_top);
			} else {
				loadingData();
			}			
			break;
		case R.id.ll_tab5:
			loadtype="3";
			if (citylist.size() > 0){
				SlectPopWindow cityPopWindow = new SlectPopWindow(this);
				cityPopWindow.showPopupWindow(rl_top);
			} else {
				loadingData();
			}				
			break;
		case R.id.rl_title:
			loadtype="4";
			// The category popup needs the project tree. When it is not loaded yet, the same async
			// load runs and opens the popup once it finishes, because `loadtype` is "4".
			if (ProjectNewList.size() > 0){				
				typePopWindow=new TypePopWindow(this);
				typePopWindow.showPopupWindow(rl_top);
			} else {
				loadingData();
			}			
			break;
		case R.id.rl_more:
			Intent intent=new Intent(this,UnderstandmoreActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One listener serves both lists, and `type` decides which data list is indexed. That
		// works because only the current tab's list is visible.
		if(type.equals("0")){
			Intent intent=new Intent(this,ProjectdetaialActivity.class);
			// Subtracts one, so list position 1 maps to the first data item and position 0 is not
			// a data row.
			intent.putExtra("id",mNewsList.get(position-1).getId());	
			startActivity(intent);
		}else if(type.equals("1")){
			Intent intent=new Intent(this,CasedetailsActivity.class);
			intent.putExtra("diaryid",diaryNewsList.get(position-1).getId());
			intent.putExtra("userid", diaryNewsList.get(position-1).getMemberid());
			intent.putExtra("projectid", diaryNewsList.get(position-1).getProjectid());
			intent.putExtra("orderid", diaryNewsList.get(position-1).getOrderid());
			startActivity(intent);
		}

	}
	
	private void loadingData() {
		if(AbAppUtil.isNetworkAvailable(this)){
			// Hands `loaddata` to `ThreadWithProgressDialog` with a wait message. `loaddata`
			// fetches in `TaskMain` and uses the results in `OnTaskDone`.
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
		}else{
			showToast("亲，请检查您的网络设置");
		}
	}
	
	private void refreshListView(){
		// The item list's handlers leave `limit` unchanged, so a larger value set by `clIck` or
		// `praise` carries over to item requests until `setTitleBg` or a popup choice resets it to
		// 10.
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
		
		// The diary list's handlers reset `limit` to 10 before running the task, so every pull or
		// load-more on this list asks for pages of 10.
		lv_case.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {	
				limit=10;
				mAbTaskQueue.execute(item1);
			}
			@Override
			public void onLoadMore() {
				limit=10;
				mAbTaskQueue.execute(item2);	
			}
		});
	}
	
	// 刷新数据
	private void getRefreshData() {		
		// Builds `item1` for the current tab. `get` fetches the first page (offset 0), and
		// `update` replaces the shown rows with it. `projectsecondlist` and `diaryBeanList` are
		// shared with `item2`, so each `update` clears them after copying.
		if (type.equals("0")) {
			item1 = new AbTaskItem();
			item1.listener = new AbTaskListener() {
				@Override
				public void get() {
					projectsecondlist = MaikangApplication.cRequest.get_PROJECTSECOND(
							MaikangApplication.preferences.getString("token"), id, regionid, orderby, bcase, bsafe, bstage, bshangmen, limit, 0);
				}
				@Override
				public void update() {
					mNewsList.clear();
					// On a non-empty page, `offset` becomes the page size. For example, 10 rows
					// gives offset 10, so the next load-more asks from row 10. The adapter is
					// rebuilt over `mNewsList` each time.
					if (null != projectsecondlist && projectsecondlist.size() > 0) {
						img_no.setVisibility(View.GONE);
						mNewsList.addAll(projectsecondlist);
						offset = projectsecondlist.size();
						hAdapter = new ProjectCollectionsecondAdapter(mNewsList, ProjectcollectionsecondActivity.this);
						lv_main.setAdapter(hAdapter);
						projectsecondlist.clear();
					} else {
						// On an empty result, `mNewsList` has already been cleared. Notifying the
						// existing adapter empties the list on screen, and the empty-state image
						// is shown.
						offset = 0;
						if (hAdapter != null) {
							hAdapter.notifyDataSetChanged();
						}
						img_no.setVisibility(View.VISIBLE);
					}
					lv_main.stopRefresh();
				}
			};

		}else if(type.equals("1")){
			item1 = new AbTaskItem();
			item1.listener = new AbTaskListener() {
				@Override
				public void get() {
					diaryBeanList = MaikangApplication.cRequest.get_PROJECTSECONDDIARY(id, 
							MaikangApplication.preferences.getString("token"), limit, 0);
				}

				@Override
				public void update() {
					diaryNewsList.clear();
					if (diaryBeanList != null && diaryBeanList.size() > 0) {						
						img_caseno.setVisibility(View.GONE);
						diaryNewsList.addAll(diaryBeanList);
						offset = diaryBeanList.size();
						// The diary adapter is built once over `diaryNewsList` and then reused.
						// Because the list is cleared and refilled in place, a notify is enough to
						// redraw it.
						if (diaryAdapter != null) {
							diaryAdapter.notifyDataSetChanged();
						} else {
							diaryAdapter = new DiaryAdapter(diaryNewsList, ProjectcollectionsecondActivity.this, ProjectcollectionsecondActivity.this, ProjectcollectionsecondActivity.this);
							lv_case.setAdapter(diaryAdapter);
						}
						diaryBeanList.clear();
					} else {
						offset = 0;
						if (diaryAdapter != null) {
							diaryAdapter.notifyDataSetChanged();
						}
						img_caseno.setVisibility(View.VISIBLE);
					}
					lv_case.stopRefresh();
				}
			};

		}	
	}
	
	// 加载更多
		private void getMoreList() {
			// Builds `item2`, which fetches `limit` rows starting at `offset` and appends them. An
			// empty page leaves the list as is and shows a "no more" toast.
			if (type.equals("0")) {
				item2 = new AbTaskItem();
				item2.listener = new AbTaskListener() {
					@Override
					public void get() {
						projectsecondlist = MaikangApplication.cRequest.get_PROJECTSECOND(
								MaikangApplication.preferences.getString("token"), id, regionid, orderby, bcase, bsafe, bstage, bshangmen, limit, offset);
					}

					@Override
					public void update() {
						if (projectsecondlist != null && projectsecondlist.size() > 0) {
							mNewsList.addAll(projectsecondlist);
							hAdapter = new ProjectCollectionsecondAdapter(mNewsList, ProjectcollectionsecondActivity.this);
							lv_main.setAdapter(hAdapter);
							// Scrolls to the old `offset`, which is the first appended row, before
							// `offset` is advanced to the new total. For example, 10 rows plus 10
							// new gives selection 10, then offset 20.
							lv_main.setSelection(offset);
							offset = mNewsList.size();
							projectsecondlist.clear();
						} else {
							showToast("没有更多了");
						}
						lv_main.stopLoadMore();
					}
				};
			}else if(type.equals("1")){
				item2 = new AbTaskItem();
				item2.listener = new AbTaskListener() {
					@Override
					public void get() {
						diaryBeanList = MaikangApplication.cRequest.get_PROJECTSECONDDIARY(id, 
								MaikangApplication.preferences.getString("token"), limit, offset);
					}

					@Override
					public void update() {
						if (diaryBeanList != null && diaryBeanList.size() > 0) {							
							diaryNewsList.addAll(diaryBeanList);
							diaryAdapter = new DiaryAdapter(diaryNewsList, ProjectcollectionsecondActivity.this, ProjectcollectionsecondActivity.this, ProjectcollectionsecondActivity.this);
							lv_case.setAdapter(diaryAdapter);
							// Same order as the item list: jump to the first appended diary, then
							// move `offset` to the full count.
							lv_case.setSelection(offset);
							offset = diaryNewsList.size();
							diaryBeanList.clear();
						} else {
							showToast("没有更多了");
						}
						lv_case.stopLoadMore();
					}
				};

			}	
		}

		@Override
		public void clIck(int position) {
			// Records the member to follow or unfollow. The diary's current `getbFollow` flag
			// picks the request, so a second tap reverses the first.
			followtype="1";
			targetid=diaryNewsList.get(position).getMemberid();
			limit = diaryNewsList.size();
			if (!diaryNewsList.get(position).getbFollow()) {
				follow();
			} else {
				unfollow();
			}
		}	
		
		private void follow() {
			if(AbAppUtil.isNetworkAvailable(this)){
				ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
				tDialog.Run(this, new follow(), "正在加载...");
			}else{
				showToast("亲，请检查您的网络设置");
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

		@Override
		public void praise(int position) {
			// Records the diary to praise or unpraise. Its `getbPraise` flag picks between the
			// `Load` and `Cancle` tasks.
			diaryid=diaryNewsList.get(position).getId();
			limit = diaryNewsList.size();
			if (!diaryNewsList.get(position).getbPraise()) {								
				getData();
			} else {			
				getCancle();
			}
		}
		
private void getData() {
	if(AbAppUtil.isNetworkAvailable(this)){
		ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
		tDialog.Run(this, new Load(), "正在加载...");
	}else{
		showToast("亲，请检查您的网络设置");
	}
}

private void getCancle() {
	if(AbAppUtil.isNetworkAvailable(this)){
		ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
		tDialog.Run(this, new Cancle(), "正在加载...");
	}else{
		showToast("亲，请检查您的网络设置");
	}
}
	
	/**
	 * Styles the two tab headers and shows the item panels for type "0" or the case panel for type
	 * "1". It then resets the page size and reloads through `initActions`, which rebuilds the
	 * tasks for the new tab.
	 */
	private void setTitleBg() {
		if(type.equals("0")){
			ll_tab1.setBackgroundResource(R.drawable.btn_tab3layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.brownBE8D38));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
			ll_select.setVisibility(View.VISIBLE);	
			ll_project.setVisibility(View.VISIBLE);
			ll_case.setVisibility(View.GONE);
		}else if(type.equals("1")){
			ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brownBE8D38));
			ll_select.setVisibility(View.GONE);		
			ll_project.setVisibility(View.GONE);
			ll_case.setVisibility(View.VISIBLE);
		}
		limit = 10;
		initActions();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// `RESULT_OK` only changes the title text from the "name" extra, while `id` and the lists
		// stay the same. Result code 666 reruns the first-page load.
		if(resultCode == RESULT_OK){
			String name = data.getExtras().getString("name");
			title_name.setText(name);
		} else if (resultCode == 666) {
			initActions();
		}
	}
	/**
	 * Loads the city list and the project tree in one task. The click that started the load is
	 * resumed from `loadtype` in `OnTaskDone`.
	 */
	class loaddata implements ThreadWithProgressDialogTask {

		@Override
		public boolean TaskMain() {
			clist = MaikangApplication.cRequest.get_CITYANOTHER();
			projectlist = MaikangApplication.cRequest.get_PROJECT();
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}
		@Override
		public boolean OnTaskDone() {
			// A synthetic first entry with a single child region is put ahead of the server's
			// cities. `citylist` is cleared first, so repeated loads do not stack entries.
			if (null != clist && clist.size() > 0) {
				CityBean cityBean=new CityBean();
				cityBean.setName("全国");
				cityBean.setId("10000000000");
				CityziBean cityziBean=new CityziBean();
				cityziBean.setName("全国地市");
				cityziBean.setId("10000");
				List<CityziBean> zzzzlist=new ArrayList<CityziBean>();
				zzzzlist.add(cityziBean);
				cityBean.setChildRegions(zzzzlist);
				citylist.clear();
				citylist.add(cityBean);				
				citylist.addAll(clist);
				// Types "1" to "3" all open the same popup. The popup itself reads `loadtype` to
				// choose which pane is visible.
				if(loadtype.equals("1")){
					SlectPopWindow cityPopWindow = new SlectPopWindow(ProjectcollectionsecondActivity.this);
					cityPopWindow.showPopupWindow(rl_top);
				}else if(loadtype.equals("2")){
					SlectPopWindow cityPopWindow = new SlectPopWindow(ProjectcollectionsecondActivity.this);
					cityPopWindow.showPopupWindow(rl_top);
				}else if(loadtype.equals("3")){
					SlectPopWindow cityPopWindow = new SlectPopWindow(ProjectcollectionsecondActivity.this);
					cityPopWindow.showPopupWindow(rl_top);
				}
							
			}
			// Replaces the category tree and seeds the second-level list with the first category's
			// children. That matches the default first row of `TypePopWindow`.
			if(null!=projectlist && projectlist.size() > 0){
				ProjectNewList.clear();
				ProjectNewList.addAll(projectlist);				
				zilist.clear();
				zilist.addAll(projectlist.get(0).getChildProBooks());
				projectlist.clear();
				if(loadtype.equals("4")){					
					typePopWindow=new TypePopWindow(ProjectcollectionsecondActivity.this);
					typePopWindow.showPopupWindow(rl_top);
				}
			}
			return true;
		}
	}
	
	/**
	 * A two-level category picker. The left list shows `ProjectNewList`; the right list shows
	 * `zilist` through the shared `diseaseadapter`. A third-level pick inside `DiseaseZiAdapter`
	 * changes the category and reloads.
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
			// Focusable and outside-touchable with a transparent background drawable, so touches
			// outside the window dismiss it.
			setOutsideTouchable(true);
			update();
			ColorDrawable dw = new ColorDrawable(0x0000);
			setBackgroundDrawable(dw);
			setAnimationStyle(R.style.AnimationPreview);
			ListView lv_big = (ListView) conentView.findViewById(R.id.lv_big);
			lv_small = (ListView) conentView.findViewById(R.id.lv_small);
			projectcollectionAdapter = new ProjectCollectionAdapter(ProjectNewList, ProjectcollectionsecondActivity.this);
			lv_big.setAdapter(projectcollectionAdapter);
			// Highlights the tapped category and refills `zilist` in place with its children.
			// Setting the adapter again redraws the right-hand list from the new contents.
			lv_big.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override  
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					projectcollectionAdapter.setDefSelect(position);
					zilist.clear();
					zilist.addAll(ProjectNewList.get(position).getChildProBooks());
					if(diseaseadapter !=null){
						lv_small.setAdapter(diseaseadapter);
					}else{
						diseaseadapter = new DiseaseZiAdapter(ProjectcollectionsecondActivity.this, zilist);
						lv_small.setAdapter(diseaseadapter);
					}
				}
			
			});	
			// Opening the popup always resets the right-hand list to the first category's
			// children.
			if(ProjectNewList.size()>0){
				zilist.clear();
				zilist.addAll(ProjectNewList.get(0).getChildProBooks());
			}
			// `diseaseadapter` outlives each popup and wraps `zilist`, so it is built once and
			// reattached to each new popup's list.
			if(diseaseadapter !=null){
				lv_small.setAdapter(diseaseadapter);
			}else{
				diseaseadapter = new DiseaseZiAdapter(ProjectcollectionsecondActivity.this, zilist);
				lv_small.setAdapter(diseaseadapter);
			}
		}

		/**
		 * Toggles the popup: it drops down under the anchor when hidden and is dismissed when
		 * already showing.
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
	 * A three-pane popup for city, sort order and filters. Each pick writes a field read by the
	 * next request and reloads through `initActions`. Filter toggles change their fields
	 * immediately, but only confirm triggers a reload.
	 */
	public class SlectPopWindow extends PopupWindow {
		private View conentView;
		@SuppressLint("InflateParams")
		public SlectPopWindow(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.popupwindow_slect, null);
			// 设置弹出窗体的View
			setContentView(conentView);
			// 设置弹出窗体的宽
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			setFocusable(true);
			setOutsideTouchable(true);
			// 刷新状态
			update();
			// 实例化一个ColorDrawable颜色为透明
			ColorDrawable dw = new ColorDrawable(0x0000);
			// 设置弹出窗体的背景
			setBackgroundDrawable(dw);
			setAnimationStyle(R.style.AnimationPreview);	
			ListView lv_section = (ListView) conentView.findViewById(R.id.lv_section);
			ListView lv_paixu = (ListView) conentView.findViewById(R.id.lv_paixu);		
			final ListView lv_another = (ListView) conentView.findViewById(R.id.lv_another);
			LinearLayout ll_city = (LinearLayout) conentView.findViewById(R.id.ll_city);
			LinearLayout ll_paixun = (LinearLayout) conentView.findViewById(R.id.ll_paixun);
			LinearLayout ll_shaixuan = (LinearLayout) conentView.findViewById(R.id.ll_shaixuan);
			LinearLayout ll_anli = (LinearLayout) conentView.findViewById(R.id.ll_anli);
			final TextView tv_city = (TextView) conentView.findViewById(R.id.tv_city);
			tv_city.setText(cityname);
			final TextView tv_paixun = (TextView) conentView.findViewById(R.id.tv_paixun);
			final TextView tv_shaixuan = (TextView) conentView.findViewById(R.id.tv_shaixuan);
			final LinearLayout ll_bsafe = (LinearLayout) conentView.findViewById(R.id.ll_bsafe);
			final LinearLayout ll_bstage = (LinearLayout) conentView.findViewById(R.id.ll_bstage);
			final LinearLayout ll_yanli = (LinearLayout) conentView.findViewById(R.id.ll_yanli);
			LinearLayout ll_cz = (LinearLayout) conentView.findViewById(R.id.ll_cz);
			LinearLayout ll_confirm = (LinearLayout) conentView.findViewById(R.id.ll_confirm);
			// 弹出选择地市排序筛选
			final RelativeLayout rl_city = (RelativeLayout) conentView.findViewById(R.id.rl_city);
			final RelativeLayout rl_paixu = (RelativeLayout) conentView.findViewById(R.id.rl_paixu);
			final RelativeLayout rl_shaixuan = (RelativeLayout) conentView.findViewById(R.id.rl_shaixuan);
			// The pane that opens first follows the header tapped on the main screen, recorded in
			// `loadtype`.
			if(loadtype.equals("1")){
				rl_city.setVisibility(View.VISIBLE);
				rl_paixu.setVisibility(View.GONE);
				rl_shaixuan.setVisibility(View.GONE);
				tv_city.setTextColor(tv_city.getResources().getColor(R.color.brownBE8D38));
				tv_paixun.setTextColor(tv_paixun.getResources().getColor(R.color.black333333));
				tv_shaixuan.setTextColor(tv_shaixuan.getResources().getColor(R.color.black333333));				
			}else if(loadtype.equals("2")){
				rl_city.setVisibility(View.GONE);
				rl_paixu.setVisibility(View.VISIBLE);
				rl_shaixuan.setVisibility(View.GONE);
				tv_city.setTextColor(tv_city.getResources().getColor(R.color.black333333));
				tv_paixun.setTextColor(tv_paixun.getResources().getColor(R.color.brownBE8D38));
				tv_shaixuan.setTextColor(tv_shaixuan.getResources().getColor(R.color.black333333));				
			}else if(loadtype.equals("3")){
				rl_city.setVisibility(View.GONE);
				rl_paixu.setVisibility(View.GONE);
				rl_shaixuan.setVisibility(View.VISIBLE);
				tv_city.setTextColor(tv_city.getResources().getColor(R.color.black333333));
				tv_paixun.setTextColor(tv_paixun.getResources().getColor(R.color.black333333));
				tv_shaixuan.setTextColor(tv_shaixuan.getResources().getColor(R.color.brownBE8D38));	
			}
			// Switches the screen to the case tab, applying the same styling and state as
			// `setTitleBg` with type "1", then loads the first page of diaries.
			ll_anli.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
					ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
					tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
					tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brownBE8D38));
					type="1";
					ll_select.setVisibility(View.GONE);
					limit = 10;
					ll_project.setVisibility(View.GONE);
					ll_case.setVisibility(View.VISIBLE);
					initActions();
				}
			});
			
			ll_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rl_city.setVisibility(View.VISIBLE);
					rl_paixu.setVisibility(View.GONE);
					rl_shaixuan.setVisibility(View.GONE);	
					tv_city.setTextColor(tv_city.getResources().getColor(R.color.brownBE8D38));
					tv_paixun.setTextColor(tv_paixun.getResources().getColor(R.color.black333333));
					tv_shaixuan.setTextColor(tv_shaixuan.getResources().getColor(R.color.black333333));					
				}
			});
			
			ll_paixun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rl_city.setVisibility(View.GONE);
					rl_paixu.setVisibility(View.VISIBLE);
					rl_shaixuan.setVisibility(View.GONE);
					tv_city.setTextColor(tv_city.getResources().getColor(R.color.black333333));
					tv_paixun.setTextColor(tv_paixun.getResources().getColor(R.color.brownBE8D38));
					tv_shaixuan.setTextColor(tv_shaixuan.getResources().getColor(R.color.black333333));
				}
			});		
			
			ll_shaixuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rl_city.setVisibility(View.GONE);
					rl_paixu.setVisibility(View.GONE);
					rl_shaixuan.setVisibility(View.VISIBLE);
					tv_city.setTextColor(tv_city.getResources().getColor(R.color.black333333));
					tv_paixun.setTextColor(tv_paixun.getResources().getColor(R.color.black333333));
					tv_shaixuan.setTextColor(tv_shaixuan.getResources().getColor(R.color.brownBE8D38));
				}
			});	
			
			// Each filter flag is either "" (off) or "1" (on). The button shows the current value
			// when the popup opens, and a tap flips both the field and the background.
			if (bsafe.equals(""))
				ll_bsafe.setBackgroundResource(R.drawable.btn_gray);
			else if (bsafe.equals("1"))
				ll_bsafe.setBackgroundResource(R.drawable.btn_slected);
			ll_bsafe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bsafe.equals("")) {
						bsafe = "1";
						ll_bsafe.setBackgroundResource(R.drawable.btn_slected);
					} else if (bsafe.equals("1")) {
						bsafe = "";
						ll_bsafe.setBackgroundResource(R.drawable.btn_gray);
					}
				}
			});
			
			if (bstage.equals(""))
				ll_bstage.setBackgroundResource(R.drawable.btn_gray);
			else if (bstage.equals("1"))
				ll_bstage.setBackgroundResource(R.drawable.btn_slected);
			ll_bstage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bstage.equals("")) {
						bstage = "1";
						ll_bstage.setBackgroundResource(R.drawable.btn_slected);
					} else if (bstage.equals("1")) {
						bstage = "";
						ll_bstage.setBackgroundResource(R.drawable.btn_gray);
					}
				}
			});		
			
			if (bcase.equals(""))
				ll_yanli.setBackgroundResource(R.drawable.btn_gray);
			else if (bcase.equals("1"))
				ll_yanli.setBackgroundResource(R.drawable.btn_slected);
			ll_yanli.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bcase.equals("")) {
						bcase = "1";
						ll_yanli.setBackgroundResource(R.drawable.btn_slected);
					} else if (bcase.equals("1")) {
						bcase = "";
						ll_yanli.setBackgroundResource(R.drawable.btn_gray);
					}
				}
			});
			
			// Clears all four filter flags, `bshangmen` included, and greys the three buttons.
			// Nothing is reloaded until confirm is pressed.
			ll_cz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bsafe = "";
					bstage = "";
					bshangmen = "";
					bcase = "";
					ll_bsafe.setBackgroundResource(R.drawable.btn_gray);
					ll_bstage.setBackgroundResource(R.drawable.btn_gray);		
					ll_yanli.setBackgroundResource(R.drawable.btn_gray);
				}
			});
			
			// Applies the filter flags already stored in the fields and loads page one with the
			// default page size.
			ll_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
	
					limit = 10;
					initActions();
				}
			});
			
			lv_paixu.setAdapter(new MyAdapter());
			// Shows the chosen label in the sort header and sends the matching `orderbyItems` key.
			// For example, row 5 sends "maxprice".
			lv_paixu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tv_tab4_.setText(nItems[position]);
					tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(R.color.brownBE8D38));
					dismiss();
					orderby = orderbyItems[position];
					limit = 10;
					initActions();
				}
			});  
			cityAdapter = new CityAdapter(citylist, ProjectcollectionsecondActivity.this);
			lv_section.setAdapter(cityAdapter);
			// Tapping a city fills the right-hand list with its child regions. If it has none, the
			// city itself becomes the chosen region and the list reloads right away.
			lv_section.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					cityAdapter.setDefSelect(position);
					plist.clear();
					plist.addAll(citylist.get(position).getChildRegions());
					cityziadapter = new CityziAdapter(plist,ProjectcollectionsecondActivity.this);
					lv_another.setAdapter(cityziadapter);
					if (plist.size()==0) {
						tv_tab3_.setText(citylist.get(position).getName());
						tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.brownBE8D38));
						dismiss();
						cityname = citylist.get(position).getName();
						regionid = citylist.get(position).getId();
						limit=10;
						initActions();
					} 
				}
			});
			
			// Picking a child region sets `regionid` and `cityname` from that row and reloads from
			// page one.
			lv_another.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tv_tab3_.setText(plist.get(position).getName());
					tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.brownBE8D38));
					dismiss();
					cityname = plist.get(position).getName();
					regionid = plist.get(position).getId();
					limit = 10;
					initActions();
				}

			});
			
			// The right-hand list defaults to the first city's children. After `loaddata` that is
			// the synthetic entry added first.
			if(citylist.size()>0){
				plist.clear();
				plist.addAll(citylist.get(0).getChildRegions());
			}
			if(cityziadapter !=null){
				lv_another.setAdapter(cityziadapter);
			}else{
				cityziadapter = new CityziAdapter(plist, ProjectcollectionsecondActivity.this);
				lv_another.setAdapter(cityziadapter);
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
	 * Lists the second-level categories. Each row holds a name and a recycler of third-level
	 * items; tapping one of those changes the screen's category.
	 */
	public class DiseaseZiAdapter extends BaseAdapter{
		ProjectpecondBean anotherBean;
		private Context context;
		public DiseaseZiAdapter(Context _context,List<ProjectpecondBean> _list){
			this.context=_context;
			// Stores the list in the activity's `anotherlist` field, not in the adapter. The click
			// handlers below read that shared field.
			anotherlist=_list;
		}
		@Override
		public int getCount() {
			return anotherlist==null?0:anotherlist.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return anotherlist==null?0:anotherlist.size();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {			
			// Inflates a new row view on every call, ignoring `convertView`, and builds a fresh
			// recycler adapter per row.
			View view = LayoutInflater.from(context).inflate(R.layout.lv_item_disease, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			MkRecyclerView rc_main = (MkRecyclerView) view.findViewById(R.id.rc_main);
			MkLayoutManager manager = new MkLayoutManager(false);
			rc_main.setLayoutManager(manager);
			rc_main.setItemAnimator(new DefaultItemAnimator());
			anotherBean = anotherlist.get(position);
			tv_name.setText(anotherBean.getName());
			if(anotherBean!=null){
				if(anotherBean.getChildProBooks()!=null && anotherBean.getChildProBooks().size()>0){
					lastlist = anotherBean.getChildProBooks();
					diseasechildrydadapter = new DiseasechildryAdapter(lastlist, ProjectcollectionsecondActivity.this);
					rc_main.setAdapter(diseasechildrydadapter);
					diseasechildrydadapter.setOnItemClickListener(new DiseasechildryAdapter.OnItemClickListener() {
						// Copies the picked item's name, id and introduction into the header and
						// the `id` field. It then closes the category popup and reloads page one
						// for the new category.
						@Override
						public void onItemClick(int post) {
							title_name.setText(anotherlist.get(position).getChildProBooks().get(post).getName());
							name=anotherlist.get(position).getChildProBooks().get(post).getName();
							id=anotherlist.get(position).getChildProBooks().get(post).getId();
							tv_content.setText(anotherlist.get(position).getChildProBooks().get(post).getIntroduce());
							if(typePopWindow.isShowing()){
								typePopWindow.dismiss();
							}
							limit = 10;
							initActions();
						}
					});
					
				}else{
					diseasechildrydadapter = new DiseasechildryAdapter(anotherBean.getChildProBooks(), ProjectcollectionsecondActivity.this);
					rc_main.setAdapter(diseasechildrydadapter);
				}
			}
			return view;
		}
		
	}
	
	/**
	 * Feeds the sort pane with the labels from `nItems`. Row positions match the indexes of
	 * `orderbyItems`.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return nItems.length;
		}
		@Override
		public Object getItem(int position) {
			return nItems[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(ProjectcollectionsecondActivity.this, R.layout.lv_item_paixu,	null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(nItems[position]);
			return view;
		}
	}
	
	/**
	 * Sends the follow request for `targetid` and `followtype` set by `clIck`. `TaskMain` stores
	 * the raw response, and `OnTaskDone` parses it.
	 */
	class follow implements ThreadWithProgressDialogTask {

	String json;

	@Override
	public boolean TaskMain() {
		json = MaikangApplication.cRequest.post_FOLLOW(
				MaikangApplication.preferences.getString("token"), targetid, followtype);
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
				// Code "201" is treated as success and reloads the diaries with `limit` equal to
				// the rows loaded, so all of them refresh. Any other code shows the server's
				// message; an empty body or bad JSON shows a generic toast.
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
	
	class unfollow implements ThreadWithProgressDialogTask {

	String json;

	@Override
	public boolean TaskMain() {
		json = MaikangApplication.cRequest.delete_UNFOLLOW(
				MaikangApplication.preferences.getString("token"), targetid, followtype);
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
				// Unfollow counts code "204" as success. The rest of the handling matches
				// `follow`.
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
	 * Sends the praise request for the diary chosen in `praise`. Code "201" reloads the list; any
	 * other code shows the server message.
	 */
	class Load implements ThreadWithProgressDialogTask {
		String json;
		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.post_SPOT(
					MaikangApplication.preferences.getString("token"), diaryid);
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
	
	class Cancle implements ThreadWithProgressDialogTask {
		String json;
		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.post_CANCLESPOT(
					MaikangApplication.preferences.getString("token"), diaryid);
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
					// Cancelling a praise counts code "204" as success, like unfollow, and then
					// reloads the diaries.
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
}
