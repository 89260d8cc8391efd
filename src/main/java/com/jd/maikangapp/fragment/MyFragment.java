/*
 * Builds the account page: it wires each row to open another screen, fills two lists by the stored
 * city id, and refreshes the user's profile and order-count badges by the stored token. View
 * lookups and click wiring happen once per created view, and that wiring also triggers the first
 * load of both lists. onResume reloads the profile and counts, and a local broadcast reloads both
 * lists. Every request is built as an AbTaskItem whose get stores the response in a field and
 * whose update reads that field back into the views. The built item goes into the shared item1
 * field, and mAbTaskQueue then runs it.
 */
package com.jd.maikangapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.AgainLoginActivity;
import com.jd.maikangapp.activity.BytagesActivity;
import com.jd.maikangapp.activity.CommodityorderActivity;
import com.jd.maikangapp.activity.DoorserviceActivity;
import com.jd.maikangapp.activity.FansActivity;
import com.jd.maikangapp.activity.FeedbackActivity;
import com.jd.maikangapp.activity.FollowActivity;
import com.jd.maikangapp.activity.IntegralActivity;
import com.jd.maikangapp.activity.InvitationActivity;
import com.jd.maikangapp.activity.MedicalorderActivity;
import com.jd.maikangapp.activity.MycollectionActivity;
import com.jd.maikangapp.activity.MydiaryActivity;
import com.jd.maikangapp.activity.MyinformationActivity;
import com.jd.maikangapp.activity.MymedicalActivity;
import com.jd.maikangapp.activity.MymessageActivity;
import com.jd.maikangapp.activity.MyorderActivity;
import com.jd.maikangapp.activity.MypostActivity;
import com.jd.maikangapp.activity.MywalletActivity;
import com.jd.maikangapp.activity.ProjectdetaialActivity;
import com.jd.maikangapp.activity.ProjectsdoneActivity;
import com.jd.maikangapp.activity.RegisterActivity;
import com.jd.maikangapp.activity.SetupActivity;
import com.jd.maikangapp.activity.TrainorderActivity;
import com.jd.maikangapp.adapter.ChinesemedicineAdapter;
import com.jd.maikangapp.adapter.ProjectCollectionsecondAdapter;
import com.jd.maikangapp.bean.BannerBean;
import com.jd.maikangapp.bean.ProjectSecondBean;
import com.jd.maikangapp.bean.UserBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every view wired in initEvents, and handles item clicks only for the project
 * list; lv_main gets no item listener.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private LinearLayout ll_follow;
	private LinearLayout ll_fans;
	private LinearLayout ll_diary;
	private LinearLayout ll_post;
	private RelativeLayout rl_myoder;
	private RoundImageView iv_headportrait;
	private RelativeLayout ll_mydoctor;
	private RelativeLayout ll_project;
	private RelativeLayout rl_mymessage;
	private RelativeLayout ll_comment;
	private RelativeLayout rl_setup;
	private RelativeLayout ll_pendingpayment;
	private RelativeLayout ll_iv_pendinguse;
	private RelativeLayout ll_dxdiary;
	private RelativeLayout ll_refund;
	private TextView tv_name;
	private RelativeLayout rl_collection;
	private RelativeLayout rl_feedback;
	private ImageView iv_sex;
	private ImageView iv_grade;
	private LinearLayout ll_notloggedin;
	private LinearLayout ll_loggedin;
	private LinearLayout login_layout;
	private LinearLayout login_register;
	private RelativeLayout rl_name;
	private RelativeLayout rl_grade;
	private RelativeLayout rl_integral;
	private RelativeLayout rl_wallet;
	private RelativeLayout rl_stages;
	private RelativeLayout rl_medicalorder;
	private RelativeLayout rl_invitation;
	private ListView lv_main;
	private ListView lv_project;
	private RelativeLayout rl_customerservice;
	private RelativeLayout ll_shoppayment;
	private RelativeLayout rl_myshopoder;
	private RelativeLayout ll_shopywc;
	private RelativeLayout ll_shoptk;

	private RelativeLayout rl_dsh;
	private RelativeLayout rl_smfw;
	private TextView dfk_num;
	private TextView dsy_num;
	private TextView tk_num;
	private TextView spdfk_num;
	private TextView spdsh_num;
	private TextView sptk_num;
	private TextView smfw_num;
	private RelativeLayout rl_train;
	
	/**
	 * Raw profile response written by get in getRefreshData's task and read by its update; a null
	 * or empty value leads to the no-data toast instead of any view change.
	 */
	private String json;
	
	/**
	 * Last profile parsed from a code-200 response; it is replaced on each successful refresh and
	 * left as it is on a 401.
	 */
	private UserBean dBean;

	/**
	 * Raw order-count response from notice's task; its data object supplies the seven badge
	 * numbers.
	 */
	private String ajson;

	/**
	 * Fetched results are copied into projectNewsList or projectsecondNewsList and then cleared,
	 * so these two fields only carry data from get to update.
	 */
	private List<BannerBean> projectList;
	private List<ProjectSecondBean> projectsecondlist ;

	private ChinesemedicineAdapter hAdapter;
	private ProjectCollectionsecondAdapter projectsecondAdapter;

	/**
	 * Holds whichever task was built last: Advertisement, project, getRefreshData and notice each
	 * overwrite it, and their callers pass it to execute right after. The builder must therefore
	 * run first, or the previously built task would be queued again.
	 */
	AbTaskItem item1;
	private AbTaskQueue mAbTaskQueue = null;

	/**
	 * The adapters are built on these lists, which are cleared and refilled in place on each load;
	 * so positions in onItemClick index the same rows the project list shows.
	 */
	private ArrayList<BannerBean> projectNewsList = new ArrayList<BannerBean>();	
	private ArrayList<ProjectSecondBean> projectsecondNewsList = new ArrayList<ProjectSecondBean>();
	
	/**
	 * Static, so all instances share one set of options; avatars are cached both in memory and on
	 * disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true).build();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated and the queue fetched before initViews, because initViews ends in
		// initEvents, which queues the first list requests on mAbTaskQueue.
		v = inflater.inflate(R.layout.fragment_my, container, false);
		
		mAbTaskQueue = AbTaskQueue.getInstance();
		initViews();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		ll_follow = (LinearLayout) findViewById(R.id.ll_follow);//关注
		ll_fans = (LinearLayout) findViewById(R.id.ll_fans);//粉丝
		ll_diary = (LinearLayout) findViewById(R.id.ll_diary);//日记
		ll_post = (LinearLayout) findViewById(R.id.ll_post);//帖子
		
		rl_myoder = (RelativeLayout) findViewById(R.id.rl_myoder);//全部
		iv_headportrait = (RoundImageView) findViewById(R.id.iv_headportrait);//头像
		ll_mydoctor = (RelativeLayout) findViewById(R.id.ll_mydoctor);//我的医疗
		ll_project = (RelativeLayout) findViewById(R.id.ll_project);//最近项目
		rl_mymessage = (RelativeLayout) findViewById(R.id.rl_mymessage);//我的消息
		ll_comment = (RelativeLayout) findViewById(R.id.ll_comment);//待评价
		rl_setup = (RelativeLayout) findViewById(R.id.rl_setup);//设置
		ll_pendingpayment = (RelativeLayout) findViewById(R.id.ll_pendingpayment);//种草-待付款
		ll_iv_pendinguse = (RelativeLayout) findViewById(R.id.ll_iv_pendinguse);//种草-待使用
		ll_dxdiary = (RelativeLayout) findViewById(R.id.ll_dxdiary);//种草-待写日记
		ll_refund = (RelativeLayout) findViewById(R.id.ll_refund);//种草-退款/售后
		
		tv_name = (TextView) findViewById(R.id.tv_name);//名字
		
		rl_collection = (RelativeLayout) findViewById(R.id.rl_collection);//我的收藏
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);//意见反馈
		iv_sex = (ImageView) findViewById(R.id.iv_sex);//性别
		iv_grade = (ImageView) findViewById(R.id.iv_grade);//等级
		
		ll_notloggedin = (LinearLayout) findViewById(R.id.ll_notloggedin);//未登录
		ll_loggedin = (LinearLayout) findViewById(R.id.ll_loggedin);//已登录
		
		login_layout = (LinearLayout) findViewById(R.id.login_layout);//去登录
		login_register = (LinearLayout) findViewById(R.id.login_register);//去注册
		
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);//名字
		rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);//等级
		rl_integral = (RelativeLayout) findViewById(R.id.rl_integral);//我的积分
		rl_wallet = (RelativeLayout) findViewById(R.id.rl_wallet);//我的钱包
		rl_stages = (RelativeLayout) findViewById(R.id.rl_stages);//分期服务
		rl_medicalorder = (RelativeLayout) findViewById(R.id.rl_medicalorder);//医疗订单
		rl_invitation = (RelativeLayout) findViewById(R.id.rl_invitation);//邀请
		
		// Both lists are sized to their full content height by setListViewHeightBasedOnChildren
		// and made non-focusable so they do not take focus from the rest of the page.
		lv_main = (ListView) findViewById(R.id.lv_main);
		lv_main.setFocusable(false);
		
		lv_project = (ListView) findViewById(R.id.lv_project);
		lv_project.setFocusable(false);
		
		rl_customerservice = (RelativeLayout) findViewById(R.id.rl_customerservice);//客服
		
		ll_shoppayment = (RelativeLayout) findViewById(R.id.ll_shoppayment);//待付款

		rl_myshopoder = (RelativeLayout) findViewById(R.id.rl_myshopoder);//购物订单
		
		ll_shopywc = (RelativeLayout) findViewById(R.id.ll_shopywc);//商品已完成
		ll_shoptk = (RelativeLayout) findViewById(R.id.ll_shoptk);//退款订单
		
		rl_dsh = (RelativeLayout) findViewById(R.id.rl_dsh);//商品待收货
		
		rl_smfw = (RelativeLayout) findViewById(R.id.rl_smfw);//上门服务
		
		dfk_num = (TextView) findViewById(R.id.dfk_num);//待付款数量
		dsy_num = (TextView) findViewById(R.id.dsy_num);//待使用数量
		tk_num = (TextView) findViewById(R.id.tk_num);//退款数量
		
		spdfk_num = (TextView) findViewById(R.id.spdfk_num);//商品待付款数量
		spdsh_num = (TextView) findViewById(R.id.spdsh_num);//商品待收货数量
		sptk_num = (TextView) findViewById(R.id.sptk_num);//商品退款数量
		smfw_num = (TextView) findViewById(R.id.smfw_num);//上门服务
		
		rl_train = (RelativeLayout) findViewById(R.id.rl_train);//培训
		
		// Each registration here is paired with the unregister in onDestroyView; the region
		// broadcast makes both city-based lists reload.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jd.maikangapp.region");
		lbm.registerReceiver(mMessageReceiver, filter);
		
		initEvents();
	}
	
	@Override
	protected void initEvents() {
		ll_follow.setOnClickListener(this);
		ll_fans.setOnClickListener(this);
		ll_diary.setOnClickListener(this);
		ll_post.setOnClickListener(this);
		rl_myoder.setOnClickListener(this);
		ll_mydoctor.setOnClickListener(this);
		ll_project.setOnClickListener(this);
		rl_mymessage.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		rl_setup.setOnClickListener(this);
		ll_pendingpayment.setOnClickListener(this);
		ll_iv_pendinguse.setOnClickListener(this);
		ll_dxdiary.setOnClickListener(this);
		ll_refund.setOnClickListener(this);
		rl_collection.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		login_layout.setOnClickListener(this);
		login_register.setOnClickListener(this);
		iv_headportrait.setOnClickListener(this);
		rl_integral.setOnClickListener(this);
		rl_wallet.setOnClickListener(this);
		rl_stages.setOnClickListener(this);
		rl_medicalorder.setOnClickListener(this);
		rl_invitation.setOnClickListener(this);
		lv_project.setOnItemClickListener(this);
		rl_customerservice.setOnClickListener(this);
		ll_shoppayment.setOnClickListener(this);
		rl_myshopoder.setOnClickListener(this);
		ll_shopywc.setOnClickListener(this);
		ll_shoptk.setOnClickListener(this);
		rl_dsh.setOnClickListener(this);
		rl_smfw.setOnClickListener(this);
		rl_train.setOnClickListener(this);
		// The two lists load once when the view is built; profile and counts are left to onResume,
		// which runs on every return to the page.
		getAdvertisement();
		getProject();
	}

	@Override
	protected void initActions() {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The position comes from lv_project, whose adapter wraps projectsecondNewsList, so the id
		// passed along is that of the tapped project.
		Intent intent = new Intent(getActivity(), ProjectdetaialActivity.class);
		intent.putExtra("id", projectsecondNewsList.get(position).getId());
		startActivity(intent);
	}
	
	/**
	 * Fills the header from a parsed profile; a null image or gender, or a level outside 0 to 9,
	 * leaves that view's current image unchanged.
	 */
	public void showContent(UserBean userBean) {
		if(userBean.getImg()!=null){
			// Backslashes in the stored path are replaced with a double slash before the path is
			// appended to the fixed image base; for example, a\b.jpg becomes a//b.jpg.
			ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+userBean.getImg().replace("\\", "//"), iv_headportrait,mOptions);
		}

		tv_name.setText(userBean.getName());
		
		if(userBean.getGender()!=null){
			// Gender "0" selects the woman icon; any other non-null value selects the man icon.
			if(userBean.getGender().equals("0")){
				iv_sex.setImageResource(R.drawable.icon_woman);
			} else{
				iv_sex.setImageResource(R.drawable.icon_man);
			}
		}
		
		// Levels 0 through 9 each map to their own icon, so level 3 shows icon_3, while 10 or -1
		// match no branch and keep the previous icon.
		if(userBean.getLevel()==0){
			iv_grade.setImageResource(R.drawable.icon_0);
		}else if(userBean.getLevel()==1){
			iv_grade.setImageResource(R.drawable.icon_1);
		}else if(userBean.getLevel()==2){
			iv_grade.setImageResource(R.drawable.icon_2);
		}else if(userBean.getLevel()==3){
			iv_grade.setImageResource(R.drawable.icon_3);
		}else if(userBean.getLevel()==4){
			iv_grade.setImageResource(R.drawable.icon_4);
		}else if(userBean.getLevel()==5){
			iv_grade.setImageResource(R.drawable.icon_5);
		}else if(userBean.getLevel()==6){
			iv_grade.setImageResource(R.drawable.icon_6);
		}else if(userBean.getLevel()==7){
			iv_grade.setImageResource(R.drawable.icon_7);
		}else if(userBean.getLevel()==8){
			iv_grade.setImageResource(R.drawable.icon_8);
		}else if(userBean.getLevel()==9){
			iv_grade.setImageResource(R.drawable.icon_9);
		}
	}

	/**
	 * Dispatches on the clicked view's id, and an id with no case does nothing. Only the
	 * customer-service row checks the token first; every other row opens its screen directly.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_customerservice://客服
			// isEmpty treats both a null and a zero-length token as logged out, which sends the
			// user to the login screen with request code 1 instead of opening the chat.
			if(TextUtils.isEmpty(MaikangApplication.preferences.getString("token"))){
				Intent intent = new Intent(getActivity(), AgainLoginActivity.class);
				startActivityForResult(intent, 1);
			}else{
				CSCustomServiceInfo.Builder builder = new CSCustomServiceInfo.Builder();
				CSCustomServiceInfo csInfo = builder.nickName("融云").build();
				// Opens a RongIM customer-service chat with the given service id and title, using
				// the nickname set on the builder.
				RongIM.getInstance().startCustomerServiceChat(getActivity(), "YOUR_CUSTOMER_SERVICE_ID", "小秘书", csInfo);
			}
			break;
		case R.id.login_layout://去登陆
			Intent loginIntent = new Intent(getActivity(), AgainLoginActivity.class);
			// Uses the same screen and request code 1 as the logged-out customer-service branch;
			// registration below starts without a request code.
			startActivityForResult(loginIntent,1);
			break;
		case R.id.login_register://去注册
			Intent registerIntent = new Intent(getActivity(), RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.rl_setup://设置
			Intent intent = new Intent(getActivity(), SetupActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_follow://关注
			Intent intent1 = new Intent(getActivity(), FollowActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_fans://粉丝
			Intent intent2 = new Intent(getActivity(), FansActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_diary://日记
			Intent intent3 = new Intent(getActivity(), MydiaryActivity.class);
			startActivity(intent3);
			break;
		case R.id.ll_post://帖子
			Intent intent4 = new Intent(getActivity(), MypostActivity.class);
			startActivity(intent4);
			break;
		case R.id.iv_headportrait://我的主页
			startActivity(new Intent(getActivity(), MyinformationActivity.class));
			break;
		case R.id.rl_myoder://全部订单
			Intent intent5 = new Intent(getActivity(), MyorderActivity.class);
			// The type extra picks which list MyorderActivity opens on: "4" here, and "0" to "3"
			// for the four labelled rows further down.
			intent5.putExtra("type", "4");
			startActivity(intent5);
			break;
		case R.id.ll_mydoctor://我的医疗
			Intent intent6 = new Intent(getActivity(), MymedicalActivity.class);
			startActivity(intent6);
			break;
		case R.id.ll_project://最近项目
			Intent intent7 = new Intent(getActivity(), ProjectsdoneActivity.class);
			startActivity(intent7);
			break;
		case R.id.rl_mymessage://我的消息
			Intent intent17 = new Intent(getActivity(), MymessageActivity.class);
			intent17.putExtra("type", "1");
			startActivity(intent17);
			break;
		case R.id.ll_comment://待评价
			// Opens the same screen as rl_mymessage but sends no type extra.
			Intent intent18 = new Intent(getActivity(), MymessageActivity.class);
			startActivity(intent18);
			break;
		case R.id.ll_pendingpayment://种草-待付款
			Intent intent19 = new Intent(getActivity(), MyorderActivity.class);
			intent19.putExtra("type", "0");
			startActivity(intent19);
			break;
		case R.id.ll_iv_pendinguse://种草-待使用
			Intent intent20 = new Intent(getActivity(), MyorderActivity.class);
			intent20.putExtra("type", "1");
			startActivity(intent20);
			break;
		case R.id.ll_dxdiary://种草-待写日记
			Intent intent21 = new Intent(getActivity(), MyorderActivity.class);
			intent21.putExtra("type", "2");
			startActivity(intent21);
			break;
		case R.id.ll_refund://种草-退款/售后
			Intent intent22 = new Intent(getActivity(), MyorderActivity.class);
			intent22.putExtra("type", "3");
			startActivity(intent22);
			break;
			
		case R.id.rl_myshopoder://我的订单
			Intent intent23 = new Intent(getActivity(), CommodityorderActivity.class);
			// CommodityorderActivity gets a single space as type for this row, and "0", "1", "3"
			// and "4" for the labelled rows below.
			intent23.putExtra("type", " ");
			startActivity(intent23);
			break;
			
		case R.id.ll_shoppayment://商品待付款
			Intent intent24 = new Intent(getActivity(), CommodityorderActivity.class);
			intent24.putExtra("type", "0");
			startActivity(intent24);
			break;
			
		case R.id.rl_dsh://商品待收货
			Intent intent25 = new Intent(getActivity(), CommodityorderActivity.class);
			intent25.putExtra("type", "1");
			startActivity(intent25);
			break;
			
		case R.id.ll_shopywc://商品已完成
			Intent intent26 = new Intent(getActivity(), CommodityorderActivity.class);
			intent26.putExtra("type", "3");
			startActivity(intent26);
			break;
			
		case R.id.ll_shoptk://商品退款
			Intent intent27 = new Intent(getActivity(), CommodityorderActivity.class);
			intent27.putExtra("type", "4");
			startActivity(intent27);
			break;
			
		case R.id.rl_medicalorder://医疗订单
			Intent intent28 = new Intent(getActivity(), MedicalorderActivity.class);
			startActivity(intent28);
			break;
			
		case R.id.rl_smfw://上门服务
			Intent intent30 = new Intent(getActivity(), DoorserviceActivity.class);
			startActivity(intent30);
			break;
			
		case R.id.rl_train://培训
			Intent intent31 = new Intent(getActivity(), TrainorderActivity.class);
			startActivity(intent31);
			break;
		
		case R.id.rl_wallet://我的钱包
			Intent intent8 = new Intent(getActivity(), MywalletActivity.class);
			startActivity(intent8);
			break;
			
		case R.id.rl_integral://我的积分
			Intent intent9 = new Intent(getActivity(), IntegralActivity.class);
			startActivity(intent9);
			break;
		case R.id.rl_collection://我的收藏
			Intent intent10 = new Intent(getActivity(), MycollectionActivity.class);
			startActivity(intent10);
			break;
			
		case R.id.rl_stages://分期服务
			Intent intent11 = new Intent(getActivity(), BytagesActivity.class);
			startActivity(intent11);
			break;
			
		case R.id.rl_invitation://邀请
			Intent intent13 = new Intent(getActivity(), InvitationActivity.class);
			startActivity(intent13);
			break;
			
		case R.id.rl_feedback://意见反馈
			Intent intent14 = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(intent14);
			break;
		}
	}
	
	/**
	 * 
	 * 广播接收器
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is registered, and a match reloads both lists using whatever city
			// id is stored at that moment.
			if (intent.getAction().equals("com.jd.maikangapp.region")) {
				getAdvertisement();
				getProject();
			}
		}
	};
	
	
	//region 中医馆广告
	private void getAdvertisement(){
		// When offline, no task is built or queued and only a toast is shown, so the list keeps
		// its current rows.
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			Advertisement();
			// Executes the item that Advertisement has just stored in item1.
			mAbTaskQueue.execute(item1);
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}
	
	private void Advertisement(){
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			
			@Override
			public void get() {
				// Reads the city id from preferences on each run, so a changed city takes effect
				// on the next load.
				projectList = MaikangApplication.cRequest.get_GAOGAOThree(MaikangApplication.preferences
						.getString("cityid"));
			}

			@Override
			public void update() {
					
					// Clearing first makes each load replace the rows rather than append to them,
					// for example after the region broadcast.
					projectNewsList.clear();
					
					// A null or empty result still builds a fresh adapter on the now-empty list,
					// so old rows disappear and the height is recomputed to zero.
					if (projectList != null&&projectList.size() > 0) {
						projectNewsList.addAll(projectList);
						hAdapter = new ChinesemedicineAdapter(
								projectNewsList,getActivity());
						lv_main.setAdapter(hAdapter);
						setListViewHeightBasedOnChildren(lv_main, hAdapter);
						// addAll copied the elements, so clearing the fetched list does not touch
						// the rows the adapter shows.
						projectList.clear();
					} else {
						hAdapter = new ChinesemedicineAdapter(projectNewsList,getActivity());
						lv_main.setAdapter(hAdapter);
						setListViewHeightBasedOnChildren(lv_main, hAdapter);
					}
				}
		};
	}
	//region end
	
	
	//region 热门项目
	private void getProject(){
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			project();
			mAbTaskQueue.execute(item1);
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}
	
	/**
	 * Builds the project-list task the same way Advertisement builds its task, passing data
	 * through projectsecondlist and projectsecondNewsList.
	 */
	private void project(){
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			
			@Override
			public void get() {
				projectsecondlist = MaikangApplication.cRequest.getPROJECT(MaikangApplication.preferences
						.getString("cityid"));
			}

			@Override
			public void update() {
					projectsecondNewsList.clear();
					if (projectsecondlist != null&&projectsecondlist.size() > 0) {
						projectsecondNewsList.addAll(projectsecondlist);
						projectsecondAdapter = new ProjectCollectionsecondAdapter(projectsecondNewsList,getActivity());
						// The height is computed here before the adapter is attached. The
						// measurement calls the adapter directly and only reads the divider from
						// the list, so this order gives the same height.
						setListViewHeightBasedOnChildren(lv_project, projectsecondAdapter);
						lv_project.setAdapter(projectsecondAdapter);
						
						projectsecondlist.clear();
					} else {
						projectsecondAdapter = new ProjectCollectionsecondAdapter(projectsecondNewsList,getActivity());
						setListViewHeightBasedOnChildren(lv_project, projectsecondAdapter);
						lv_project.setAdapter(projectsecondAdapter);
					}
				}
		};
	}
	//region end
	
	
	/**
	 * 设置listview不能滑动
	 * @param listView listView
	 * @param adapter Adapter
	 */
	public void setListViewHeightBasedOnChildren(ListView listView,
			Adapter adapter) {

		// A null adapter leaves the current height untouched.
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = adapter.getCount();
		for (int i = 0; i < len; i++) {

			// Each row is inflated anew with no recycled view and measured with an unspecified
			// spec (0, 0), so it reports its natural height.
			View listItem = adapter.getView(i, null, listView);

			listItem.measure(0, 0);

			totalHeight += listItem.getMeasuredHeight();

		}

		// Worked example: three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px,
		// enough to show every row inside the page without the list scrolling.
		android.view.ViewGroup.LayoutParams params = listView
				.getLayoutParams();

		// an empty list has no dividers; a negative height would turn into MATCH_PARENT/WRAP_CONTENT
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));

		// Setting the params back is what applies the new fixed height and triggers a new layout.
		listView.setLayoutParams(params);
	}
	
	/**
	 * Profile refresh runs on every onResume; when offline it only shows the toast and leaves the
	 * header as it was.
	 */
	private void loadRefreshdata(){
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			getRefreshData();
			mAbTaskQueue.execute(item1);
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}
	
	private void getRefreshData(){
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			
			@Override
			public void get() {
				// The stored token is sent even when empty; the response code then decides which
				// of the logged-in or logged-out blocks is shown.
				json = MaikangApplication.cRequest.get_Personalinformation(MaikangApplication.preferences.getString("token"));
			}

			@Override
			public void update() {
				
				try {
					if(json!=null&&!json.equals("")){

						// optString returns an empty string for a missing key, so a body without
						// code matches neither branch and leaves the page unchanged.
						String code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						
						// Only on 200 is data converted with Gson into a UserBean and shown; the
						// logged-in block then replaces the logged-out block, and name and grade
						// become visible.
						if(code.equals("200")){
							dBean = new Gson().fromJson(data, UserBean.class);
							showContent(dBean);
							ll_loggedin.setVisibility(View.VISIBLE);
							ll_notloggedin.setVisibility(View.GONE);
							
							rl_name.setVisibility(View.VISIBLE);
							rl_grade.setVisibility(View.VISIBLE);
						}else if(code.equals("401")){
							// A 401 resets the avatar to the default image and hides name and
							// grade with INVISIBLE, which keeps their space in the layout.
							iv_headportrait.setImageResource(R.drawable.icon_headimage);
							ll_loggedin.setVisibility(View.GONE);
							ll_notloggedin.setVisibility(View.VISIBLE);
							
							rl_name.setVisibility(View.INVISIBLE);
							rl_grade.setVisibility(View.INVISIBLE);
						}
						
					}else{
						showToast("亲，没有数据哦");
					}
				} catch (JSONException e) {
					// A malformed body is only logged, and the views keep their last state.
					e.printStackTrace();
				}
			}
		};
	}
	
	@Override
	public void onResume() {
		// Both requests are issued before super.onResume. Each builder stores its task in item1
		// and that task is queued at once, so the second builder runs only after the first task is
		// already queued.
		loadRefreshdata();
		getnotice();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Removes the receiver registered in initViews so it does not outlive this view.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		super.onDestroyView();
	}

	//region 订单数量
	private void getnotice(){
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			notice();
			mAbTaskQueue.execute(item1);
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}
	
	/**
	 * Builds the order-count task; update turns each count in the response data into one badge's
	 * visibility and text.
	 */
	private void notice(){
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			
			@Override
			public void get() {
				// Counts are requested with the same stored token as the profile.
				ajson = MaikangApplication.cRequest.get_NUMBER(MaikangApplication.preferences.getString("token"));
			}

			@Override
			public void update() {
				try {
					if(ajson!=null&&!ajson.equals("")){
						
						String code = new JSONObject(ajson).optString("code");
						
						// Any code other than 200 leaves every badge as it was.
						if(code.equals("200")){
						String data = new JSONObject(ajson).optString("data");	
							
						// Each count follows one badge rule: 0 hides the badge with INVISIBLE, 1
						// to 99 shows the number, and anything else, including 100 or a negative
						// value, shows "...". For example, csA of 7 shows "7" and 150 shows "...".
						int csAcount = Integer.parseInt(new JSONObject(data).optString("csA"));
						if (csAcount == 0) {
							dfk_num.setVisibility(View.INVISIBLE);
						} else if (csAcount > 0 && csAcount < 100) {
							dfk_num.setVisibility(View.VISIBLE);
							dfk_num.setText(String.valueOf(csAcount));
						} else {
							dfk_num.setVisibility(View.VISIBLE);
							dfk_num.setText("...");
						}
						
						// csB drives the to-use badge with the same rule.
						int csBcount = Integer.parseInt(new JSONObject(data).optString("csB"));
						if (csBcount == 0) {
							dsy_num.setVisibility(View.INVISIBLE);
						} else if (csBcount > 0 && csBcount < 100) {
							dsy_num.setVisibility(View.VISIBLE);
							dsy_num.setText(String.valueOf(csBcount));
						} else {
							dsy_num.setVisibility(View.VISIBLE);
							dsy_num.setText("...");
						}
						
						int csCcount = Integer.parseInt(new JSONObject(data).optString("csC"));
						if (csCcount == 0) {
							tk_num.setVisibility(View.INVISIBLE);
						} else if (csCcount > 0 && csCcount < 100) {
							tk_num.setVisibility(View.VISIBLE);
							tk_num.setText(String.valueOf(csCcount));
						} else {
							tk_num.setVisibility(View.VISIBLE);
							tk_num.setText("...");
						}
						
						// The three goods-order badges follow, using scA, scB and scC with the
						// same 0, 1 to 99, other rule.
						int scAcount = Integer.parseInt(new JSONObject(data).optString("scA"));
						if (scAcount == 0) {
							spdfk_num.setVisibility(View.INVISIBLE);
						} else if (scAcount > 0 && scAcount < 100) {
							spdfk_num.setVisibility(View.VISIBLE);
							spdfk_num.setText(String.valueOf(scAcount));
						} else {
							spdfk_num.setVisibility(View.VISIBLE);
							spdfk_num.setText("...");
						}
						
						int scBcount = Integer.parseInt(new JSONObject(data).optString("scB"));
						if (scBcount == 0) {
							spdsh_num.setVisibility(View.INVISIBLE);
						} else if (scBcount > 0 && scBcount < 100) {
							spdsh_num.setVisibility(View.VISIBLE);
							spdsh_num.setText(String.valueOf(scBcount));
						} else {
							spdsh_num.setVisibility(View.VISIBLE);
							spdsh_num.setText("...");
						}
						
						int scCcount = Integer.parseInt(new JSONObject(data).optString("scC"));
						if (scCcount == 0) {
							sptk_num.setVisibility(View.INVISIBLE);
						} else if (scCcount > 0 && scCcount < 100) {
							sptk_num.setVisibility(View.VISIBLE);
							sptk_num.setText(String.valueOf(scCcount));
						} else {
							sptk_num.setVisibility(View.VISIBLE);
							sptk_num.setText("...");
						}
						
						// sumRS drives the home-service badge with the same rule.
						int sumRScount = Integer.parseInt(new JSONObject(data).optString("sumRS"));
						if (sumRScount == 0) {
							smfw_num.setVisibility(View.INVISIBLE);
						} else if (sumRScount > 0 && sumRScount < 100) {
							smfw_num.setVisibility(View.VISIBLE);
							smfw_num.setText(String.valueOf(sumRScount));
						} else {
							smfw_num.setVisibility(View.VISIBLE);
							smfw_num.setText("...");
						}
						
					}
				}
				} catch (JSONException e) {
					// Badges run in order, so on a JSON error the badges already set keep their
					// new values and the later ones keep their old values.
					e.printStackTrace();
				}
				
			}
		};
	}
	//region end
	
}
