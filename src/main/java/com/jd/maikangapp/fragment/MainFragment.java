/*
 * Builds the app's home screen. It wires the tiles to their activities and shows a banner
 * carousel, an advert image and two lists for the current city. The city is chosen in one of three
 * ways: by location (after a coarse-location permission check), by a two-level popup picker, or by
 * a fixed default. Every path saves "cityid" (and usually "cityname") in
 * MaikangApplication.preferences and then calls getAdvertisement() and initActions(), whose
 * requests read that saved id. So the id must be stored before those calls. Each network loader
 * rebuilds the shared item1 task and queues it at once, and the unread notice badge is refreshed
 * on every resume.
 */
package com.jd.maikangapp.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.AdvertisementActivity;
import com.jd.maikangapp.activity.CanonActivity;
import com.jd.maikangapp.activity.CollegeActivity;
import com.jd.maikangapp.activity.CommunityActivity;
import com.jd.maikangapp.activity.DoctorrankActivity;
import com.jd.maikangapp.activity.FamousdoctorActivity;
import com.jd.maikangapp.activity.HealthdiaryActivity;
import com.jd.maikangapp.activity.MedicineActivity;
import com.jd.maikangapp.activity.MedicinedoctordetaialActivity;
import com.jd.maikangapp.activity.NoticeActivity;
import com.jd.maikangapp.activity.ProjectcollectionActivity;
import com.jd.maikangapp.activity.ProjectdetaialActivity;
import com.jd.maikangapp.activity.SearchActivity;
import com.jd.maikangapp.activity.TrainingActivity;
import com.jd.maikangapp.adapter.ChinesemedicineAdapter;
import com.jd.maikangapp.adapter.CityAdapter;
import com.jd.maikangapp.adapter.CityziAdapter;
import com.jd.maikangapp.adapter.LBViewPageAdapter;
import com.jd.maikangapp.adapter.ProjectCollectionsecondAdapter;
import com.jd.maikangapp.bean.BannerBean;
import com.jd.maikangapp.bean.CityBean;
import com.jd.maikangapp.bean.CityziBean;
import com.jd.maikangapp.bean.ProjectSecondBean;
import com.jd.maikangapp.net.AbHttpUtil;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.DragPointView;
import com.jd.maikangapp.view.ScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for every tile and as item listener for lv_project only, the one list
 * that registers it here.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ViewGroup group;
	/**
	 * Task shared by every queued loader; each builder method replaces it right before its caller
	 * executes it, so builder and execute must stay paired.
	 */
	AbTaskItem item1;
	private AbTaskQueue mAbTaskQueue = null;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Indicator dots for the carousel; index i is the dot for page i.
	 */
	private ImageView[] imageViews = null;
	/**
	 * Static options shared by every image load here, caching images both in memory and on disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * Banner entries written by the banner task's get() and read by its update().
	 */
	private List<BannerBean> aList;
	private ScrollViewPager mVPAD;
	private ListView lv_main;
	private LinearLayout ll_canon;
	/**健康大学*/
	private LinearLayout ll_college;
	/**康复社区*/
	private LinearLayout ll_community;
	/**公告栏*/
	private LinearLayout ll_notice;
	/**项目收集*/
	private RelativeLayout rl_projectcollection;
	
	LocalBroadcastManager mLocalBroadcastManager;
	
	private ChinesemedicineAdapter hAdapter;
	private ListView lv_project;
	
	/**
	 * Advert entries; only element 0 is displayed and opened on click.
	 */
	private ArrayList<BannerBean> doctorList = new ArrayList<>();
	private List<BannerBean> bannerBeanList;
	private ImageView iv_guanggao;
	
	/**
	 * Backing list handed to ChinesemedicineAdapter; cleared and refilled on each advert load so
	 * old-city rows go away.
	 */
	private ArrayList<BannerBean> mNewsList = new ArrayList<BannerBean>();
	private List<BannerBean> projectList;
	
	/**
	 * Rows of lv_project in adapter order, so onItemClick can index it by position.
	 */
	private ArrayList<ProjectSecondBean> projectsecondNewsList = new ArrayList<ProjectSecondBean>();
	private List<ProjectSecondBean> projectsecondlist;	
	private ProjectCollectionsecondAdapter projectsecondAdapter;
	
	private RelativeLayout rl_medicine;
	/**健康日志*/
	private RelativeLayout rl_diary;
	/**问诊排行*/
	private RelativeLayout rl_ranking;
	/**名医宫*/
	private RelativeLayout rl_palace;
	private RelativeLayout rl_prvivatedoctor;
	
	private DragPointView mUnreadNumView;
	
	private String json;
	/**城市选择*/
	private LinearLayout city_layout;
	/**
	 * Static, so it refers to the label of the most recently created instance; the popup and
	 * callbacks update it directly.
	 */
	public static TextView city_name;
	private List<CityBean> clist;
	/**
	 * Top-level regions, filled once by Load; when non-empty the city popup opens without another
	 * request.
	 */
	private ArrayList<CityBean> citylist=new ArrayList<CityBean>();
	/**
	 * Child regions of the selected top-level region; refilled in place so zidapter, which wraps
	 * this same list, shows the new entries.
	 */
	private ArrayList<CityziBean> plist=new ArrayList<CityziBean>();
	private CityAdapter cityAdapter;
	private CityziAdapter zidapter;
	
	/**搜索*/
	private LinearLayout ll_search;
	
	/**
	 * Holds the index of the last selected carousel page.
	 */
	private AtomicInteger what;
	
	private LocationClient mLocationClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		v =  inflater.inflate(R.layout.fragment_main, container, false);
		mAbTaskQueue = AbTaskQueue.getInstance();
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setDebug(true);
		what = new AtomicInteger(0);
		// The image loader must be initialised before any displayImage call in the task callbacks
		// below.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());		
		initViews();
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void initViews() {
		mVPAD = (ScrollViewPager) findViewById(R.id.vp_main);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		ll_canon = (LinearLayout) findViewById(R.id.ll_canon);
		ll_college = (LinearLayout) findViewById(R.id.ll_college);
		ll_community = (LinearLayout) findViewById(R.id.ll_community);
		ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		rl_projectcollection = (RelativeLayout) findViewById(R.id.rl_projectcollection);
		rl_medicine = (RelativeLayout) findViewById(R.id.rl_medicine);
		rl_diary = (RelativeLayout) findViewById(R.id.rl_diary);
		rl_ranking = (RelativeLayout) findViewById(R.id.rl_ranking);
		rl_palace = (RelativeLayout) findViewById(R.id.rl_palace);
		rl_prvivatedoctor = (RelativeLayout) findViewById(R.id.rl_prvivatedoctor);
		city_layout = (LinearLayout) findViewById(R.id.city_layout);
		lv_main = (ListView) findViewById(R.id.lv_main);
		city_name = (TextView) findViewById(R.id.city_name);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		iv_guanggao = (ImageView) findViewById(R.id.iv_guanggao);
		lv_project = (ListView) findViewById(R.id.lv_project);
		mUnreadNumView = (DragPointView) findViewById(R.id.seal_num);
		// Starts the location flow, which ends by choosing a city and loading the city-dependent
		// data.
		applyWritePermission();
		
		initEvents();
		
		
	}
	@Override
	protected void initEvents() {
		ll_canon.setOnClickListener(this);
		ll_college.setOnClickListener(this);
		ll_community.setOnClickListener(this);
		ll_notice.setOnClickListener(this);
		rl_projectcollection.setOnClickListener(this);
		city_layout.setOnClickListener(this);
		rl_medicine.setOnClickListener(this);
		rl_diary.setOnClickListener(this);
		rl_ranking.setOnClickListener(this);
		rl_palace.setOnClickListener(this);
		rl_prvivatedoctor.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		lv_project.setOnItemClickListener(this);
		iv_guanggao.setOnClickListener(this);
		// The banner request takes no city id, so it is started here without waiting for the
		// location flow.
		getImgData();
	}

	
	@Override
	protected void initActions() {
		// Each city change broadcasts this action on the local manager, then reloads the project
		// list for the newly saved city id.
		Intent intent=new Intent("com.jd.maikangapp.region");
		mLocalBroadcastManager.sendBroadcast(intent);
		getProject();
		
	}
	/**
	 * The listener is registered before start() so the first location fix reaches myListener.
	 */
	private void initBaiDu(){
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener);
		setLocationOption();
		mLocationClient.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_search:
			Intent intent11 =new Intent(getActivity(),SearchActivity.class);
			startActivity(intent11);
			break;
		case R.id.city_layout:
			// With cached regions the popup opens at once; otherwise getcity() fetches them and
			// Load opens the popup when they arrive.
			if (citylist.size()>0) {
				CityPopWindow cityPopWindow=new CityPopWindow(getActivity());
				cityPopWindow.showPopupWindow(city_layout);
			}else{
				getcity();
			}
			break;
		case R.id.ll_canon:
			Intent intent =new Intent(getActivity(),CanonActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_college:
			Intent intent1 =new Intent(getActivity(),CollegeActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_community:
			Intent intent2 =new Intent(getActivity(),CommunityActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_notice:
			Intent intent3 =new Intent(getActivity(),NoticeActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_projectcollection:
			Intent intent4 =new Intent(getActivity(),ProjectcollectionActivity.class);
			startActivity(intent4);
			break;
		case R.id.rl_diary:
			Intent intent7 =new Intent(getActivity(),HealthdiaryActivity.class);
			startActivity(intent7);			
			break;
		case R.id.rl_medicine:
			Intent intent6 =new Intent(getActivity(),MedicineActivity.class);
			startActivity(intent6);			
			break;
		case R.id.rl_ranking:
			Intent intent8 =new Intent(getActivity(),DoctorrankActivity.class);
			startActivity(intent8);		
			break;
		case R.id.rl_palace:
			Intent intent9 =new Intent(getActivity(),FamousdoctorActivity.class);
			startActivity(intent9);			
			break;
		case R.id.rl_prvivatedoctor:
			Intent intent10 =new Intent(getActivity(),TrainingActivity.class);
			startActivity(intent10);		
			break;
		case R.id.iv_guanggao:
			if (doctorList.size()>0) {
				// An isInline of "1" opens the doctor detail page with the doctor id; any other
				// value opens the advert page with its link path.
				if (doctorList.get(0).getIsInline().equals("1")) {
					Intent intent5 =new Intent(getActivity(),MedicinedoctordetaialActivity.class);
					intent5.putExtra("id", doctorList.get(0).getDoctorid());
					startActivity(intent5);
				}else{
					Intent intent5 =new Intent(getActivity(),AdvertisementActivity.class);
					intent5.putExtra("linkpath", doctorList.get(0).getLinkpath());
					startActivity(intent5);
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent11=new Intent(getActivity(),ProjectdetaialActivity.class);
		// position is valid because projectsecondNewsList is the list the current lv_project
		// adapter was built on.
		intent11.putExtra("id", projectsecondNewsList.get(position).getId());
		startActivity(intent11);
		
	}
	
	
	/**
	 * When offline only a toast is shown and nothing is queued; the same pattern is used by every
	 * loader below.
	 */
	private void getImgData(){
		if(AbAppUtil.isNetworkAvailable(getActivity())){
			LoadImg();
			mAbTaskQueue.execute(item1);		
		}else{
			showToast("亲，请检查您的网络设置");
		}
	}
	/**
	 * get() fetches the banners; update() builds the carousel only when at least one banner came
	 * back, so an empty result keeps any existing pages.
	 */
	private void LoadImg(){
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			
			@Override
			public void update() {
				if (aList!=null && aList.size()>0) {
					initViewPager();
				}
			}
			
			@Override
			public void get() {
				aList=MaikangApplication.cRequest.get_BANNER();
			}
		};
	}
	/**
	 * Loads the advert image and the first list for the city id currently saved in preferences.
	 */
	private void getAdvertisement(){
		if(AbAppUtil.isNetworkAvailable(getActivity())){
			Advertisement();
			mAbTaskQueue.execute(item1);		
		}else{
			showToast("亲，请检查您的网络设置");
		}
	}
	private void Advertisement(){
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			
			@Override
			public void update() {
				// Cleared before refilling, so an empty response shows the default icon and leaves
				// nothing for the advert click to open.
				doctorList.clear();
				if (bannerBeanList!=null && bannerBeanList.size()>0) {
					doctorList.addAll(bannerBeanList);						
					if (doctorList.get(0).getPicture()!=null) {
						// Backslashes in the stored path become double slashes before it is
						// appended to the server base; for example "a\b.jpg" becomes "a//b.jpg".
						ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+doctorList.get(0).getPicture().replace("\\", "//"), iv_guanggao, mOptions);
					}
				}else{
					iv_guanggao.setImageResource(R.drawable.icon_home);
				}
				mNewsList.clear();
				if (projectList!=null && projectList.size()>0) {	
					mNewsList.addAll(projectList);
					hAdapter = new ChinesemedicineAdapter(mNewsList, getActivity());
					setListViewHeightBasedOnChildren(lv_main, hAdapter);
					lv_main.setAdapter(hAdapter);
					// The fetched list is emptied after copying; mNewsList keeps the rows the
					// adapter shows.
					projectList.clear();
					} else {
					// The adapter is still rebuilt over the now empty mNewsList, so the previous
					// city's rows vanish and the list height drops to 0.
					hAdapter = new ChinesemedicineAdapter(mNewsList, getActivity());
					setListViewHeightBasedOnChildren(lv_main, hAdapter);
					lv_main.setAdapter(hAdapter);
					}
			}
			
			@Override
			public void get() {
				// Both requests read the saved "cityid", so callers must save it before calling
				// getAdvertisement().
				bannerBeanList=MaikangApplication.cRequest.getGUANGGAO(MaikangApplication.preferences.getString("cityid"));	
				projectList=MaikangApplication.cRequest.get_GAOGAOThree(MaikangApplication.preferences.getString("cityid"));
			}
		};
	}
	
	
	
	/**
	 * Creates one ImageView page per banner and one dot per page, then hands both to the pager and
	 * starts auto scrolling.
	 */
	private void initViewPager(){
		//设置每个点的圆点，部件数量
		group.removeAllViews();	
		final List<View> advPics = new ArrayList<View>();
		// An exception stops the loop early, but the dot count below follows advPics.size(), so
		// dots and pages always stay equal in number.
		try {
			for(int i = 0 ;i < aList.size(); i++){
				ImageView img= new ImageView(getActivity());
				//设置图片的url地址 并且默认显示图片
				ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+aList.get(i).getPicture().replace("\\", "//"), img, mOptions);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				advPics.add(img);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		imageViews = new ImageView[advPics.size()];
		for(int i = 0; i < advPics.size(); i++){
			ImageView imageView = new ImageView(getActivity());
			// Dot size and padding are given in pixels, as raw LayoutParams and setPadding values
			// are.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(35, 35));
			imageView.setPadding(5, 0, 5, 15);
			imageViews[i] = imageView;
			if(i == 0){
				imageViews[i].setImageResource(R.drawable.btn_lunbo1);
			}else{
				imageViews[i].setImageResource(R.drawable.btn_lunbo2);
			}
			group.addView(imageViews[i]);
		}
		mVPAD.setAdapter(new LBViewPageAdapter(getActivity(),advPics,aList,3));
		mVPAD.setOnPageChangeListener(new GuidePageChangeListener());
		mVPAD.startAutoScroll();
	}
	
	private void getcity(){
		if(AbAppUtil.isNetworkAvailable(getActivity())){
			// Load runs while a progress dialog shows the given message.
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(getActivity(), new Load(), "正在加载...");	
		}else{
			showToast("亲，请检查您的网络设置");
		}
	}
	
	class Load implements ThreadWithProgressDialogTask {

		@Override
		public boolean TaskMain() {
			clist=MaikangApplication.cRequest.get_CITYANOTHER();				
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			// Only a non-empty result is stored and shown; after an empty one citylist stays
			// empty, so the next tap on the city bar fetches again.
			if (clist!=null && clist.size()>0) {
					citylist.addAll(clist);
					CityPopWindow cityPopWindow = new CityPopWindow(getActivity());
					cityPopWindow.showPopupWindow(city_layout);
			}
			return true;
		}
		
	}	
	/** 定义页面改变的Listener，生成标记图片，并且设置按钮的背景资源 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		//剩下的两个方法为空
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int arg0) {
			// Records the current page before the dots are repainted.
			what.getAndSet(arg0);
			// Every pass marks the selected dot as active and any other dot as inactive; with
			// three pages and page 1 selected, dots 0 and 2 end up btn_lunbo2 and dot 1
			// btn_lunbo1.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setImageResource(R.drawable.btn_lunbo1);
				if (arg0 != i) {
					imageViews[i].setImageResource(R.drawable.btn_lunbo2);
				}
			}
		}
	}
	/**
	 * Two-level city picker dropped below the city bar: the left list holds regions and the right
	 * list their child regions. Picking a region that has no children, or picking a child, saves
	 * its id and name, updates city_name, reloads the city data and closes the popup.
	 */
	public class CityPopWindow extends PopupWindow {

		  private View conentView;
		   
		  @SuppressLint("InflateParams")
		public CityPopWindow(final Activity context) {
			   LayoutInflater inflater = (LayoutInflater) context
			     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   conentView = inflater.inflate(R.layout.popupwindow_city, null);
			   this.setContentView(conentView);
			   this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			   this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			   // Focusable plus outside-touchable with a background drawable set lets a tap
			   // outside the popup dismiss it.
			   this.setFocusable(true);
			   this.setOutsideTouchable(true);
			   this.update();
			   // 00000000 is an octal int literal equal to zero, so the background is a fully
			   // transparent colour.
			   ColorDrawable dw = new ColorDrawable(00000000);
			   this.setBackgroundDrawable(dw);
			   this.setAnimationStyle(R.style.AnimationPreview);

			   TextView tv_city=(TextView)conentView.findViewById(R.id.tv_city);
			   ListView lv_section=(ListView)conentView.findViewById(R.id.lv_section);
			   final ListView lv_city=(ListView)conentView.findViewById(R.id.lv_city);
			   RelativeLayout rl_tj=(RelativeLayout)conentView.findViewById(R.id.rl_tj);
				// The located-city row appears only when a location fix saved a city; otherwise
				// the whole row is hidden.
				if (!TextUtils.isEmpty(MaikangApplication.preferences.getString("locationCity"))) {
					tv_city.setText(MaikangApplication.preferences.getString("locationCity"));
				} else {
					rl_tj.setVisibility(View.GONE);
				}	
			    cityAdapter=new CityAdapter(citylist, getActivity());
			    lv_section.setAdapter(cityAdapter);
			    lv_section.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                        // Highlights the tapped region, then swaps its children into plist.
                        cityAdapter.setDefSelect(position);
                        plist.clear();
						plist.addAll(citylist.get(position).getChildRegions());
						// The adapter is reused because it already wraps plist; setting it again
						// makes the list redraw with the new children.
						if(zidapter!=null){
							lv_city.setAdapter(zidapter);
						} else {
							zidapter=new CityziAdapter(plist, getActivity());
							lv_city.setAdapter(zidapter);
						}
						// A region without children is chosen directly, taking the same
						// save-and-reload path as a child pick.
						if(plist.size()==0){
							city_name.setText(citylist.get(position).getName());
							MaikangApplication.preferences.saveString("cityid", citylist.get(position).getId());
							MaikangApplication.preferences.saveString("cityname", citylist.get(position).getName());
							getAdvertisement();
							initActions();
							dismiss();
						}	
					}
				}); 
			    lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						city_name.setText(plist.get(position).getName());
						MaikangApplication.preferences.saveString("cityid", plist.get(position).getId());
						MaikangApplication.preferences.saveString("cityname", plist.get(position).getName());
						getAdvertisement();
						initActions();
						dismiss();
					}
				});   
			    //页面一开始执行
				    if (citylist.size()>0) {
				    	plist.clear();
				    	plist.addAll(citylist.get(0).getChildRegions());			
				    }
				    if(zidapter!=null){
						lv_city.setAdapter(zidapter);
					} else {
						zidapter=new CityziAdapter(plist, getActivity());
						lv_city.setAdapter(zidapter);
					}
		  }
		   
		  /**
		   * Toggles: a second call while the popup is showing closes it.
		   */
		  public void showPopupWindow(View parent) {
		   if (!this.isShowing()) {
		    // 以下拉方式显示popupwindow
		    showAsDropDown(parent, 0, 0);		    
		   } else {
		    this.dismiss();
		   }
		  }
		}

	private void getProject(){
		if(AbAppUtil.isNetworkAvailable(getActivity())){				
			project();
			mAbTaskQueue.execute(item1);		
		}else{
			showToast("亲，请检查您的网络设置");
		}
	}
	/**
	 * Loads the project list for the saved city id; an empty result still sets an empty adapter so
	 * old rows are removed.
	 */
	private void project(){
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			
			@Override
			public void update() {
				projectsecondNewsList.clear();
				if (projectsecondlist!=null && projectsecondlist.size()>0) {						
					projectsecondNewsList.addAll(projectsecondlist);
						projectsecondAdapter = new ProjectCollectionsecondAdapter(projectsecondNewsList, getActivity());
						setListViewHeightBasedOnChildren(lv_project, projectsecondAdapter);
						lv_project.setAdapter(projectsecondAdapter);
						// The fetched list is emptied after copying, while projectsecondNewsList
						// keeps the rows that onItemClick indexes.
						projectsecondlist.clear();
				} else {
					projectsecondAdapter = new ProjectCollectionsecondAdapter(projectsecondNewsList, getActivity());
					setListViewHeightBasedOnChildren(lv_project, projectsecondAdapter);
					lv_project.setAdapter(projectsecondAdapter);
					}
				}
			
			
			@Override
			public void get() {
				projectsecondlist=MaikangApplication.cRequest.getPROJECT(MaikangApplication.preferences.getString("cityid"));
			}
		};
	}
	private void getnotice(){
		if(AbAppUtil.isNetworkAvailable(getActivity())){				
			notice();
			mAbTaskQueue.execute(item1);		
		}else{
			showToast("亲，请检查您的网络设置");
		}
	}
	
	/**
	 * Fetches the unread notice count using the saved token; on code "200", data is parsed as an
	 * int. A count of 0 hides the badge, 1 to 99 shows the number, and any other value shows
	 * "...".
	 */
	private void notice(){
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void update() {

				try {
					if (json!= null && !json.equals("")) {
						if ((new JSONObject(json).optString("code")).equals("200")) {
							String bean = new JSONObject(json).optString("data");
							int mUnread = Integer.parseInt(bean);

							
							if (mUnread==0) {
								mUnreadNumView.setVisibility(View.GONE);
							}else if (mUnread>0 && mUnread<100) {
								mUnreadNumView.setVisibility(View.VISIBLE);
								mUnreadNumView.setText(String.valueOf(mUnread));
							}else {
								mUnreadNumView.setVisibility(View.VISIBLE);
								mUnreadNumView.setText("...");
							}
						} 
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
							
			@Override
			public void get() {
				json=MaikangApplication.cRequest.get_NPTICENUMBER(MaikangApplication.preferences.getString("token"));
				
			}
		};
	}
	private void loadregionCode(){
		if(AbAppUtil.isNetworkAvailable(getActivity())){
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(getActivity(), new LoadregionCode(), "亲，正在努力加载...");	
		}else{
			showToast("亲，请检查您的网络设置");
		}	
	}
	/**
	 * Resolves the saved city name to a city id. Its own json field shadows the fragment's, so
	 * this lookup never changes the notice response.
	 */
	class LoadregionCode implements ThreadWithProgressDialogTask{
		String json;
		@Override
		public boolean TaskMain() {
			json=MaikangApplication.cRequest.get_regionCode(MaikangApplication.preferences.getString("cityname"));			
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				if (json!= null && !json.equals("")) {
					// On code "200", data is itself a JSON object whose "id" becomes the city id.
					// Any other code or an empty response falls back to a fixed default name and
					// id.
					if ((new JSONObject(json).optString("code")).equals("200")) {
						String data = new JSONObject(json).optString("data");
						String cityid = new JSONObject(data).optString("id");
						MaikangApplication.preferences.saveString("cityid", cityid);
						city_name.setText(MaikangApplication.preferences.getString("cityname"));
						getAdvertisement();
						initActions();
					} else {
						city_name.setText("北京市");
						MaikangApplication.preferences.saveString("cityname", "北京市");
						MaikangApplication.preferences.saveString("cityid", "111");
						getAdvertisement();
						initActions();
					}
				} else {
					city_name.setText("北京市");
					MaikangApplication.preferences.saveString("cityname", "北京市");
					MaikangApplication.preferences.saveString("cityid", "111");
					getAdvertisement();
					initActions();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}
			return true;
		}
		
	}
	 
	/**
	 * 定位设置
	 */
	private void setLocationOption() {
		// Address type "all" is what makes getCity() return a value in the listener below.
		LocationClientOption option = new LocationClientOption();
		
		option.setOpenGps(true);// 打开gps

		option.setServiceName("com.baidu.location.service_v2.9");
		
		option.setAddrType("all");// 设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
		
		option.setPriority(2); // 设置网络优先
		
		option.setPriority(1); // gps
		
		option.disableCache(true);// 禁止启用缓存定位
		
		mLocationClient.setLocOption(option);
		
	}
	/**
	 * Handles the first location fix and then stops the client.
	 */
	public class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
		// A known city is saved both as locationCity, shown in the popup's recommended row, and as
		// cityname; the id is then looked up by that name. Without a city, a fixed id is saved and
		// cityname is left unchanged.
		if (location.getCity()!=null) {
				String locationCity = location.getCity();
				MaikangApplication.preferences.saveString("locationCity", locationCity);
				MaikangApplication.preferences.saveString("cityname", locationCity);
				loadregionCode();
			} else {
				MaikangApplication.preferences.saveString("cityid", "3");
				getAdvertisement();
				initActions();
			}
			// Stopping after the first callback means only one fix drives city selection.
			mLocationClient.stop();
		}
	}

	/**
	 * Sets the list height to the sum of every row's measured height plus one divider between each
	 * pair of rows, so the list shows every row without scrolling itself. For example, three rows
	 * of 100 px with a 2 px divider give 300 + 2*2 = 304; with no rows, Math.max keeps the divider
	 * term at 0.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView, Adapter adapter) {
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int len=adapter.getCount();
		for (int i = 0,l = len; i < l; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			// measure(0, 0) passes an UNSPECIFIED spec with size 0, so each row reports its
			// natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
	
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	@Override
	public void onResume() {
		// The badge count is refetched every time the fragment resumes; note that this replaces
		// item1.
		getnotice();
		super.onResume();
	}
	
	/**
	 * Only coarse location is checked. On API 23 and above a granted permission starts location at
	 * once, and otherwise a request with code 100 is answered in onRequestPermissionsResult; below
	 * 23 the permission comes from install time.
	 */
	public void applyWritePermission(){
		String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
		Log.e("sssssss",Build.VERSION.SDK_INT+"");
		if (Build.VERSION.SDK_INT >= 23) {
			int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
			if (checkSelfPermission == PackageManager.PERMISSION_GRANTED){//权限已申请
				initBaiDu();
			} else {
				// Calling the fragment's own requestPermissions routes the answer back to this
				// fragment's onRequestPermissionsResult.
				requestPermissions( new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
			}
		} else {
			//当前系统低于6.0，不需要动态申请权限，仍然用之前的方式
			initBaiDu();
		}


	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 100 is handled. Empty grantResults, as when the request is cancelled,
		// are treated like a denial, which falls back to the default city and still loads its
		// data.
		if (requestCode == 100) {
			if (grantResults != null && grantResults.length>0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initBaiDu();
				} else {
					// 定位权限被拒绝，使用默认城市
					showToast("获取定位权限失败，请手动开启");
					city_name.setText("北京市");
					MaikangApplication.preferences.saveString("cityid", "111");
					MaikangApplication.preferences.saveString("cityname", "北京市");
					getAdvertisement();
					initActions();
					}
			}else {
				// 定位权限被拒绝，使用默认城市
				showToast("获取定位权限失败，请手动开启");
				city_name.setText("北京市");
				MaikangApplication.preferences.saveString("cityid", "111");
				MaikangApplication.preferences.saveString("cityname", "北京市");
				getAdvertisement();
				initActions();
			}
		}
	}
}
