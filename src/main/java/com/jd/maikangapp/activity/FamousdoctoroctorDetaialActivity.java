/*
 * Shows an expert's profile page. On creation it binds the views, sets the click handlers and then
 * requests the doctor's details for the "id" intent extra. It parses the reply into dBean and
 * fills the screen from it. Follow and unfollow requests reload the whole detail on success, so
 * the follow button always shows the server's state. The consultation button first asks for
 * payment info. Once paid, a confirm dialog opens a RongIM private chat; otherwise the payment
 * screen opens.
 */
package com.jd.maikangapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.GoodAtAdapter;
import com.jd.maikangapp.bean.BookBean;
import com.jd.maikangapp.bean.ConsultationPayinfoBean;
import com.jd.maikangapp.bean.FamousdoctorBean;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.MkLayoutManager;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家主页
 */
public class FamousdoctoroctorDetaialActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Lists the doctor's "goodat" strings, each wrapped in a BookBean, through a GoodAtAdapter.
	 */
	private RecyclerView gv_main;

	private RoundImageView iv_headportrait;
	private TextView tv_name;
	private TextView tv_yynumber;
	private TextView tv_alnumber;
	private TextView tv_guanzhu;
	private ImageView iv_project;
	private TextView tv_money;
	private TextView id_hospital;
	private TextView tv_project;
	private TextView tv_gooddetaial;
	/**
	 * Its text doubles as the expand/collapse state that onClick tests.
	 */
	private TextView tv_zk;//展开的tv
	private TextView tv_recommend;//推荐
	private TextView tv_honor;
	private TextView tv_experience;
	private TextView tv_qian;
	private TextView tv_title;//职称

	private RelativeLayout back_layout;//返回
	private TextView title_name;//标题
	private LinearLayout ll_consultation;
	private LinearLayout ll_guanzhu;
	
	private RelativeLayout rl_hospital;
	private LinearLayout ll_open;
	
	private ImageView iv_zk;
	private LinearLayout llayout_bottom;
	private RelativeLayout rl_project;
	private RelativeLayout rl_time;
	private LinearLayout ll_tab4;
	private LinearLayout ll_project;
	
	/**
	 * Doctor id from the launching intent, sent with every request here and passed on to
	 * WorktimeActivity.
	 */
	private String id;
	/**
	 * Set only by showContent, so this and hospital_id stay null until the first successful load
	 * and a tap before then passes a null extra.
	 */
	private String projectid;
	private String hospital_id;
	/**
	 * The list created in onCreate is replaced by a fresh one in showContent on each load.
	 */
	private ArrayList<BookBean> goodatlist;
	/**
	 * Null until a detail reply with code "200" is parsed; the follow tap and the chat dialog
	 * check it before use.
	 */
	private FamousdoctorBean dBean;
	private GoodAtAdapter goodatadapter;
	/**
	 * Filled by the consultation check; only its status is read here.
	 */
	private ConsultationPayinfoBean payinfoBean;


	    /**
	     * Shared by both image loads on this page; images are cached in memory and on disk, so a
	     * reload after follow does not download them again.
	     */
	    private static DisplayImageOptions mOptions=new DisplayImageOptions.Builder()
	    .cacheInMemory(true)   // 设置下载的图片是否缓存在内存中
	    .cacheOnDisk(true)   // 设置下载的图片是否缓存在SD卡中
	    .build();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, which must precede initViews, because every findViewById
		// there needs the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_famousdoctordetaial);
		goodatlist=new ArrayList<BookBean>();
		initViews();
	}
	@Override
	protected void initViews() {
		back_layout=(RelativeLayout)findViewById(R.id.back_layout);
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText("专家主页");
		// If the extra is absent this is null, and it is still sent in each request.
		id=getIntent().getStringExtra("id");//当前专家id

		iv_headportrait=(RoundImageView)findViewById(R.id.iv_headportrait);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_yynumber=(TextView)findViewById(R.id.tv_yynumber);
		tv_alnumber=(TextView)findViewById(R.id.tv_alnumber);
		tv_guanzhu=(TextView)findViewById(R.id.tv_guanzhu);
		ll_guanzhu=(LinearLayout)findViewById(R.id.ll_guanzhu);
		iv_project=(ImageView)findViewById(R.id.iv_project);
		tv_money=(TextView)findViewById(R.id.tv_money);
		id_hospital=(TextView)findViewById(R.id.id_hospital);
		tv_project=(TextView)findViewById(R.id.tv_project);
		tv_gooddetaial=(TextView)findViewById(R.id.tv_gooddetaial);
		rl_hospital=(RelativeLayout)findViewById(R.id.rl_hospital);
		ll_consultation=(LinearLayout)findViewById(R.id.ll_consultation);
		ll_open=(LinearLayout)findViewById(R.id.ll_open);
		tv_zk=(TextView)findViewById(R.id.tv_zk);

		gv_main=(RecyclerView)findViewById(R.id.gv_main);
		tv_recommend=(TextView)findViewById(R.id.tv_recommend);
		tv_honor=(TextView)findViewById(R.id.tv_honor);
		tv_experience=(TextView)findViewById(R.id.tv_experience);
		iv_zk=(ImageView)findViewById(R.id.iv_zk);
		tv_qian=(TextView)findViewById(R.id.tv_qian);

		rl_project=(RelativeLayout)findViewById(R.id.rl_project);
		rl_time=(RelativeLayout)findViewById(R.id.rl_time);
		ll_project=(LinearLayout)findViewById(R.id.ll_project);
		llayout_bottom=(LinearLayout)findViewById(R.id.llayout_bottom);
		ll_tab4=(LinearLayout)findViewById(R.id.ll_tab4);
		tv_title=(TextView)findViewById(R.id.tv_title);
		initEvents();
	}
	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_guanzhu.setOnClickListener(this);
		rl_hospital.setOnClickListener(this);
		ll_consultation.setOnClickListener(this);
		ll_open.setOnClickListener(this);
		rl_project.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		// loadData runs before initActions, which is empty here.
		loadData();
		initActions();
	}
	@Override
	protected void initActions() {
	
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_layout://返回键
			finish();
			break;
		case R.id.ll_guanzhu://关注
		// getbFollow may be null, and then the tap does nothing; checking null before comparing to
		// true avoids unboxing a null Boolean.
		if(dBean!=null&&dBean.getbFollow()!=null){
			if(dBean.getbFollow()==true){
				unfollow();
			}else{
				follow();
			}
		}
			break;
		case R.id.rl_time://出诊时间（工作时间）

			intent=new Intent(this, WorktimeActivity.class);
			intent.putExtra("id",id);
			startActivity(intent);
			
			break;
		case R.id.rl_project://项目详情

			intent=new Intent(this, ProjectdetaialActivity.class);
			intent.putExtra("id",projectid);
			startActivity(intent);
			
			break;
		case R.id.rl_hospital://机构

			intent=new Intent(this, HospitaldetailsActivity.class);
			intent.putExtra("id",hospital_id);
			
			startActivity(intent);
			break;
		case R.id.ll_open://展开

			// The label "展开" means collapsed: a tap clears the ellipsis and lets the text run to
			// full length, then shows "收起".
			if (tv_zk.getText().equals("展开")) {
				tv_gooddetaial.setEllipsize(null);
				tv_zk.setText("收起");
				tv_gooddetaial.setSingleLine(false);
				iv_zk.setImageResource(R.drawable.icon_pack_up);
			} else {
				tv_gooddetaial.setEllipsize(TextUtils.TruncateAt.END);
				tv_zk.setText("展开");
				// Collapsing restores four lines with an end ellipsis, matching the four-line
				// threshold in showContent that decides whether the toggle shows at all.
				tv_gooddetaial.setSingleLine(false);
				tv_gooddetaial.setMaxLines(4);
				iv_zk.setImageResource(R.drawable.icon_zhankai);
			}
			
			
			break;
		case R.id.ll_consultation://网络问诊

		// Asks the server whether this consultation is paid before choosing between chat and
		// payment.
		judge();

			break;
		default:
			break;
		}
	}
	
	/**
	 * 网络请求
	 */
	private void loadData() {
		// With no network only a toast is shown; no request runs and the screen keeps its last
		// data.
		if (AbAppUtil.isNetworkAvailable(this)) {
			// 开启一个带进度条的线程
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(FamousdoctoroctorDetaialActivity.this, new LoadLogin(),"亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}

	}




	/**
	 * 展示信息
	 */
	public void showContent() {
		// Backslashes in the stored path become "//" before joining the base URL, so a path like
		// "a\b.jpg" becomes "a//b.jpg".
		ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getImg().replace("\\", "//"),iv_headportrait,mOptions);
		projectid= dBean.getProjectid();
		hospital_id= dBean.getHospital_id();
		tv_name.setText(dBean.getDoctor_name());
		// An empty title leaves the layout's default text in place.
		if(!TextUtils.isEmpty(dBean.getTitle()))
		tv_title.setText(dBean.getTitle());
		// With no project name the whole project block is hidden, and price and cover are not set.
		if (TextUtils.isEmpty(dBean.getProjectname())) {
			ll_project.setVisibility(View.GONE);
		}else{
			tv_project.setText(dBean.getProjectname());
		// Equal bounds show one price, so "100" and "100" give "¥ 100"; "100" and "300" give "¥
		// 100~300". The comparison is on strings, so "100" and "100.0" count as a range.
		if(dBean.getPrice().equals(dBean.getPricemax())){
			tv_money.setText("¥ "+dBean.getPrice());
		}else{
			tv_money.setText("¥ "+dBean.getPrice()+"~"+dBean.getPricemax());
			}
			if(!TextUtils.isEmpty(dBean.getCoverimg())){
			ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getCoverimg().replace("\\", "//"),iv_project,mOptions);
			}
			
		}
		// Only "0" hides the bottom bar that holds the consultation button. A reload never shows
		// it again.
		if(dBean.getIsConsultation().equals("0")){
			llayout_bottom.setVisibility(View.GONE);
		}

		// Only "1" hides ll_tab4.
		if(dBean.getIsFree().equals("1")){
			ll_tab4.setVisibility(View.GONE);
		}
		id_hospital.setText(dBean.getHospital_name());
		// Joining with "" passes a String to setText rather than a number.
		tv_yynumber.setText(dBean.getReserve()+"");
		tv_alnumber.setText(dBean.getCases()+"");
		tv_gooddetaial.setText(dBean.getGoodatDetails());
		// Posted so the line count is read after the text is laid out; read at once, getLineCount
		// would not yet reflect the new text.
		tv_gooddetaial.post(new Runnable() {
			public void run() {// 判断textview中的内容实际行数
				// The toggle shows only when the text needs more than four lines, for example five
				// lines shows it and four hides it.
				if (tv_gooddetaial.getLineCount() > 4) {
					ll_open.setVisibility(View.VISIBLE);
				} else {
					ll_open.setVisibility(View.GONE);
				}
			}

		});
		tv_recommend.setText(dBean.getAdvantage());
		tv_honor.setText(dBean.getHonor());
		tv_experience.setText(dBean.getExperience());
		tv_qian.setText(dBean.getFee()+"元");


		// A null follow flag leaves the button as the layout or the last load set it.
		if(dBean.getbFollow()!=null){
			if(dBean.getbFollow()==true){
				tv_guanzhu.setText("取消关注");
				tv_guanzhu.setTextColor(tv_guanzhu.getResources().getColor(R.color.blackB3B3B3));
				ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
			}else{
				tv_guanzhu.setText("+关注");
				tv_guanzhu.setTextColor(tv_guanzhu.getResources().getColor(R.color.brownBE8D38));
				ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
			}
		}

		// A new adapter and layout manager are set on each load, so a reload after follow rebuilds
		// the list rather than appending to it.
		if(dBean.getGoodat()!=null) {
			goodatlist = new ArrayList<BookBean>();
			for (String substr : dBean.getGoodat()) {
				BookBean bean = new BookBean();
				bean.setBookname(substr);
				goodatlist.add(bean);
			}
			MkLayoutManager manager = new MkLayoutManager(false);
			gv_main.setLayoutManager(manager);
			gv_main.setItemAnimator(new DefaultItemAnimator());
			goodatadapter = new GoodAtAdapter(goodatlist, this);
			gv_main.setAdapter(goodatadapter);
		}
	}

	/**
	 * Fetches and shows the doctor detail; TaskMain stores the raw reply in json, and OnTaskDone
	 * reads it back.
	 */
	class LoadLogin implements ThreadWithProgressDialogTask {

		String json;

		@Override
		public  boolean TaskMain() {
				// Sends the saved login token with the doctor id.
				json =MaikangApplication.cRequest.get_Famousdoctordetaial(MaikangApplication.preferences.getString("token"),id);

			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public  boolean OnTaskDone() {

			try {
				if (json != null && !json.equals("")) {

					// The reply is parsed as JSON once per field. A body that is not JSON throws,
					// and the catch shows the no-data toast. Missing fields come back as "" from
					// optString.
					String message = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");
					String data = new JSONObject(json).optString("data");

					// Only code "200" counts as success; any other code shows the server's
					// message, and dBean keeps its old value.
					if (code.equals("200")) {


						// Gson maps the data object onto the bean, and showContent then reads
						// every field from it.
						dBean = new Gson().fromJson(data, FamousdoctorBean.class);
						showContent();
					}else {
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

	/**关注
	 */
	private void follow() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			// 开启一个带进度条的线程
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(FamousdoctoroctorDetaialActivity.this, new follow(),"正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}

	}
	/**
	 * Posts a follow for this doctor; code "201" counts as success and triggers a full reload to
	 * refresh the button.
	 */
	class follow implements ThreadWithProgressDialogTask {

		String json;

		@Override
		public  boolean TaskMain() {
			// The trailing "0" goes to post_FOLLOW unchanged, as it does to delete_UNFOLLOW.
			json =MaikangApplication.cRequest.post_FOLLOW(MaikangApplication.preferences.getString("token"),id,"0");

			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public  boolean OnTaskDone() {

			try {
				if (json != null && !json.equals("")) {

					// Only message and code are read; this reply's data field is ignored.
					String message = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");


					// Any code other than "201", "200" included, is treated as failure and shows
					// the message.
					if (code.equals("201")) {
						loadData();
					}else {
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
	/**取消关注
	 */
	private void unfollow() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			// 开启一个带进度条的线程
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(FamousdoctoroctorDetaialActivity.this, new unfollow(),"正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}

	}

	/**点击咨询时判断是否已付款
	 */
	private void judge() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			// 开启一个带进度条的线程
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(FamousdoctoroctorDetaialActivity.this, new loaddata(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}

	}
	/**
	 * Fetches the consultation payment info for this doctor and routes the user by its status.
	 */
	class loaddata implements ThreadWithProgressDialogTask {

		String json;

		@Override
		public  boolean TaskMain() {
			json =MaikangApplication.cRequest.get_ConsultationPAYINFO(MaikangApplication.preferences.getString("token"),id);

			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public  boolean OnTaskDone() {

			try {
				if (json != null && !json.equals("")) {

					String message = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");
					String data = new JSONObject(json).optString("data");

					if (code.equals("200")) {
						// If data is empty or absent, Gson yields null, and the null check below
						// skips both routes silently.
						payinfoBean = new Gson().fromJson(data, ConsultationPayinfoBean.class);

						if(payinfoBean!=null&&!TextUtils.isEmpty(payinfoBean.toString())){
							// Status "1" offers the chat; any other status opens
							// ConsultationpayActivity with the doctor id as "doctorid".
							if(payinfoBean.getStatus().equals("1")){
								showDialog("已经付款是否直接咨询？");

							}else{
								Intent	intent=new Intent(FamousdoctoroctorDetaialActivity.this, ConsultationpayActivity.class);
								intent.putExtra("doctorid",id);
								startActivity(intent);
							}

						}


					}else {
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
	/**取消关注
	 */
	class unfollow implements ThreadWithProgressDialogTask {

		String json;

		@Override
		public  boolean TaskMain() {
			json =MaikangApplication.cRequest.delete_UNFOLLOW(MaikangApplication.preferences.getString("token"),id,"0");

			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public  boolean OnTaskDone() {

			try {
				if (json != null && !json.equals("")) {

					String message = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");


					if (code.equals("204")) {
						loadData();
					}else {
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
	 * Builds a modal confirm dialog; it cannot be cancelled by back or by touching outside, so
	 * only the yes or no button closes it.
	 */
	@Override
	protected void showDialog(String title) {

		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.diagnose_dialog);

		TextView tv_title = (TextView) dialog.findViewById(R.id.tv);
		TextView	btnYes = (TextView)dialog.findViewById(R.id.yes);
		TextView	btnNo = (TextView)dialog.findViewById(R.id.no);
		tv_title.setText(title);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chat is opened with the doctor's ryid as the target and doctor_name as its
				// title, once the detail has loaded.
				if (dBean == null) {
					showToast("亲，没有数据哦");
					dialog.dismiss();
					return;
				}
				RongIM.getInstance().startPrivateChat(FamousdoctoroctorDetaialActivity.this, dBean.getRyid(),dBean.getDoctor_name());
				// Set after the chat is started, so it does not apply to the chat-opening call
				// above it.
				RongIM.getInstance().setMessageAttachedUserInfo(true);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The switch tests the result code, not the request code, so any activity returning 666
		// triggers a reload; other codes pass straight to super.
		switch (resultCode) {
			case 666:
				loadData();
				break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
