/*
 * Shows one doctor's profile page, keyed by the "id" intent extra, and runs every network call in
 * one of two ways. Detail, follow, unfollow and payment lookups run through
 * ThreadWithProgressDialog: TaskMain fetches the JSON, then OnTaskDone parses it and updates the
 * views. Comment pages run through the shared AbTaskQueue, where get() fills commentList and
 * update() moves it into the adapter list. onCreate, initViews and initEvents chain into loadData
 * and then initActions. A successful follow or unfollow reloads the whole detail, so the follow
 * button is redrawn from the server's fresh flag instead of being toggled locally.
 */
package com.jd.maikangapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.CommentAdapter;
import com.jd.maikangapp.adapter.GoodAtAdapter;
import com.jd.maikangapp.bean.BookBean;
import com.jd.maikangapp.bean.CommentBean;
import com.jd.maikangapp.bean.ConsultationPayinfoBean;
import com.jd.maikangapp.bean.FamousdoctorBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;
import com.jd.maikangapp.view.MkLayoutManager;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.utils.Log;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicinedoctordetaialActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	/**
	 * Doctor id read from the launching intent; it is reused for the detail, comment,
	 * payment-info, follow and work-time requests.
	 */
	private String id;
	private RoundImageView iv_headportrait;
	private TextView tv_name;// 姓名
	private TextView tv_project;// 项目名称
	private TextView tv_money;// 钱
	private TextView id_hospital;// 医院
	private TextView tv_consultationnumber;
	private TextView tv_gooddetaial;// 擅长
	private LinearLayout ll_guanzhu;// 关注
	private TextView tv_guanzhu;
	private LinearLayout ll_consultation;// 咨询
	private ImageView iv_project;
	private ImageView imgcomment_no;
	private RelativeLayout rl_hospital;// 医院
	private RelativeLayout rl_project;// 项目详情
	/**
	 * Filled by showContent from the loaded detail; until then it is null and is passed as the
	 * "id" extra unchanged.
	 */
	private String projectid;
	private String hospital_id;
	/**
	 * Shared by the head portrait and the project cover; images are cached both in memory and on
	 * disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	private RecyclerView gv_main;
	private ImageView iv_zk;
	private TextView tv_zk;
	private LinearLayout ll_open;// 点击展开全部
	private TextView tv_qian;
	private RelativeLayout rl_time;
	private LinearLayout ll_project;
	private TextView tv_tab2_;
	private AbPullListView lv_comment;
	private LinearLayout llayout_bottom;
	private LinearLayout ll_tab4;
	private TextView tv_title;
	private WebView wb_detail;
	private ConsultationPayinfoBean payinfoBean;
	/**
	 * Shared queue instance, obtained in onCreate before the initViews chain reaches initActions,
	 * which executes item1 on it.
	 */
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * Latest page fetched by item1 or item2; update() copies it into commentNewsList and then
	 * clears it.
	 */
	private List<CommentBean> commentList;
	/**
	 * Accumulated comments backing the adapter: a refresh replaces its contents, a load-more
	 * appends to them.
	 */
	private ArrayList<CommentBean> commentNewsList = new ArrayList<CommentBean>();
	private CommentAdapter commentAdapter;
	/**
	 * Page size 10, and offset is the start index of the next page (the count shown so far). If a
	 * refresh returns 10 comments, offset becomes 10 and the next request asks for (id, 10, 10);
	 * if 7 come back, the list holds 17 and offset becomes 17.
	 */
	private int limit = 10;
	private int offset = 0;
	/**
	 * Reusable refresh and load-more tasks, built by getRefreshData and getMoreList before the
	 * queue runs them.
	 */
	AbTaskItem item1;
	AbTaskItem item2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_medicinedoctor);
		initViews();
	}

	@Override
	protected void initViews() {
		this.back_layout = (RelativeLayout) this.findViewById(R.id.back_layout);
		this.title_name = (TextView) this.findViewById(R.id.title_name);
		this.title_name.setText("专家主页");
		// Must be read here, before initEvents triggers loadData and the comment tasks that use
		// it.
		id = this.getIntent().getStringExtra("id");
		iv_headportrait = (RoundImageView) this.findViewById(R.id.iv_headportrait);
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_project = (TextView) this.findViewById(R.id.tv_project);
		tv_money = (TextView) this.findViewById(R.id.tv_money);
		id_hospital = (TextView) this.findViewById(R.id.id_hospital);
		tv_consultationnumber = (TextView) this.findViewById(R.id.tv_consultationnumber);
		tv_gooddetaial = (TextView) this.findViewById(R.id.tv_gooddetaial);
		iv_project = (ImageView) this.findViewById(R.id.iv_project);
		ll_guanzhu = (LinearLayout) this.findViewById(R.id.ll_guanzhu);
		tv_guanzhu = (TextView) this.findViewById(R.id.tv_guanzhu);
		imgcomment_no = (ImageView) this.findViewById(R.id.imgcomment_no);
		rl_hospital = (RelativeLayout) this.findViewById(R.id.rl_hospital);
		ll_consultation = (LinearLayout) this.findViewById(R.id.ll_consultation);
		gv_main = (RecyclerView) this.findViewById(R.id.gv_main);

		iv_zk = (ImageView) this.findViewById(R.id.iv_zk);
		tv_zk = (TextView) this.findViewById(R.id.tv_zk);
		tv_qian = (TextView) this.findViewById(R.id.tv_qian);
		rl_project = (RelativeLayout) this.findViewById(R.id.rl_project);
		tv_tab2_ = (TextView) this.findViewById(R.id.tv_tab2_);
		ll_open = (LinearLayout) this.findViewById(R.id.ll_open);
		rl_time = (RelativeLayout) this.findViewById(R.id.rl_time);//出诊时间
		ll_project = (LinearLayout) this.findViewById(R.id.ll_project);
		lv_comment = (AbPullListView) this.findViewById(R.id.lv_comment);
		llayout_bottom = (LinearLayout) this.findViewById(R.id.llayout_bottom);
		ll_tab4 = (LinearLayout) this.findViewById(R.id.ll_tab4);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		wb_detail = (WebView) this.findViewById(R.id.wb_detail);
		WebSettings settings=wb_detail.getSettings();
		// Shrinks the web view's text one step from the default for the introduction.
		settings.setTextSize(WebSettings.TextSize.SMALLER);

		this.initEvents();
	}

	@Override
	protected void initEvents() {
		// Pull-down refresh is off, so the list only fires onLoadMore (item2); the first page
		// comes from initActions.
		lv_comment.setPullRefreshEnable(false);
		back_layout.setOnClickListener(this);
		ll_guanzhu.setOnClickListener(this);
		rl_hospital.setOnClickListener(this);
		ll_consultation.setOnClickListener(this);
		rl_project.setOnClickListener(this);
		ll_open.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		// Both loadData and initActions check the network on their own, so either can show the
		// toast.
		loadData();
		initActions();
	}
	@Override
	protected void initActions() {
		// The order is required: the listener is registered and both task items are built before
		// item1 runs, and item2 only runs later on load-more.
		if (AbAppUtil.isNetworkAvailable(MedicinedoctordetaialActivity.this)) {
			refreshListView();
			getRefreshData();
			getMoreList();
			mAbTaskQueue.execute(item1);
		}else {
			showToast("亲，请检查您的网络设置");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_layout:
				finish();
				break;
			case R.id.ll_guanzhu://关注
				// The follow tasks read targetid and send target type "0".
				targetid = id;
				// Nothing happens until the detail has loaded and carries a follow flag; the
				// request then goes in the opposite direction of the current flag.
				if (dBean != null && dBean.getbFollow() != null) {
					if(dBean.getbFollow()){
						unfollow();
					}else{
						follow();
					}
				}

				break;
			case R.id.rl_time://出诊时间
				Intent intent3 = new Intent(MedicinedoctordetaialActivity.this, WorktimeActivity.class);
				intent3.putExtra("id", id);
				startActivity(intent3);
				break;
			case R.id.rl_project://项目详情
				Intent intent2 = new Intent(MedicinedoctordetaialActivity.this, ProjectdetaialActivity.class);
				intent2.putExtra("id", projectid);
				startActivity(intent2);
				break;
			case R.id.rl_hospital://医院详情
				Intent intent1 = new Intent(MedicinedoctordetaialActivity.this, HospitaldetailsActivity.class);
				intent1.putExtra("id", hospital_id);
				startActivity(intent1);
				break;
			case R.id.ll_consultation://咨询
				judge();
				break;
			case R.id.ll_open://点击展开全部
				// The state is read from the label text: "展开" means it is collapsed.
				// setSingleLine(false) also lifts the line cap, which is why the collapse branch
				// calls setMaxLines(4) after it, and the expand branch needs no extra call.
				if (tv_zk.getText().equals("展开")) {
					tv_gooddetaial.setEllipsize(null);
					tv_zk.setText("收起");
					tv_gooddetaial.setSingleLine(false);
					iv_zk.setImageResource(R.drawable.icon_pack_up);
				} else {
					tv_gooddetaial.setEllipsize(TextUtils.TruncateAt.END);// 收起
					tv_zk.setText("展开");
					tv_gooddetaial.setSingleLine(false);
					tv_gooddetaial.setMaxLines(4);
					iv_zk.setImageResource(R.drawable.icon_zhankai);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Null until LoadLogin succeeds; every reload replaces it wholesale.
	 */
	private FamousdoctorBean dBean;

	/**
	 * Also reused after a follow, an unfollow or a 666 result to refresh the entire page.
	 */
	private void loadData() {
		if (AbAppUtil.isNetworkAvailable(MedicinedoctordetaialActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new LoadLogin(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	public void showContent() {
		// Backslashes in the stored image path are turned into "//" before the path is appended to
		// the image base, so "a\b.jpg" becomes "a//b.jpg".
		ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getImg().replace("\\", "//"), iv_headportrait, mOptions);
		projectid = dBean.getProjectid();
		hospital_id = dBean.getHospital_id();
		tv_name.setText(dBean.getDoctor_name());
		if (!TextUtils.isEmpty(dBean.getTitle())) {
			tv_title.setText(dBean.getTitle());
		}
		// An empty project name hides the whole project block; the price and cover are filled only
		// when a project exists.
		if (TextUtils.isEmpty(dBean.getProjectname())) {//没有项目
			ll_project.setVisibility(View.GONE);
		} else {
			tv_project.setText(dBean.getProjectname());
			tv_money.setText("¥ " + dBean.getPrice());
			if (!TextUtils.isEmpty(dBean.getCoverimg())) {
				ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getCoverimg().replace("\\", "//"), iv_project, mOptions);
			}
		}

		// An IsConsultation value of "0" hides the bottom consult bar, and an IsFree value of "1"
		// hides ll_tab4.
		if (dBean.getIsConsultation().equals("0")) {
			llayout_bottom.setVisibility(View.GONE);
		}
		if (dBean.getIsFree().equals("1")) {
			ll_tab4.setVisibility(View.GONE);
		}

		id_hospital.setText(dBean.getHospital_name());
		tv_consultationnumber.setText(dBean.getNum() + "人咨询过");
		String s = dBean.getDintroduce();
		Log.e("sdfdsfgreytrh", s);

		// Paragraph tags are flattened into line breaks: "<p>A</p><p>B</p>" becomes "A<br>B<br>".
		// The text then falls under the body font rule, not the p rule.
		s=s.replace("<p>", "");
		s=s.replace("</p>", "<br>");
		// Wraps the introduction in a padded full-width div with 18px text and images scaled to
		// the width of the view.
		String html="<html><head>"
				+ "<style type='text/css'>"
				+ "body{"
				+ "overflow-x:hidden;"
				+ "margin:0;"
				+ "padding:0;"
				+ "background:#fff;"
				+ "color:#000;"
				+ "font-size:18px;"
				+ "font-family:Arial,'microsoft yahei',Verdana"
				+ "}"
				+ "img{"
				+ "margin:0;"
				+ "padding:0;"
				+ "border:0;"
				+ "vertical-align:top"
				+ "}"
				+ ".wrapper{"
				+ "box-sizing:border-box;"
				+ "padding:10px;"
				+ "width:100%"
				+ "}"
				+ "p{"
				+ "color:#666;"
				+ "line-height:1.6em"
				+ "}"
				+ ".wrapper img{"
				+ "height:auto!important;"
				+ "width:100%;"
				+ "max-width:100%"
				+ "}"
				+ "p,span,p span{"
				+ "font-size:18px!important"
				+ "}"
				+ "</style>"
				+ "</head><body><div class='wrapper'>"
				+ s + "</div></body></html>";
		// The base URL lets relative image paths in the introduction resolve against the image
		// server; no history URL is recorded.
		wb_detail.loadDataWithBaseURL("http://203.0.113.10:4001/show/", html, "text/html; charset=UTF-8", null,null);
		tv_qian.setText(dBean.getFee() + "元");
		tv_tab2_.setText("评论" + "(" + dBean.getCommentNum() + ")");
		// The label, colour and background follow the flag; when the flag is null the button keeps
		// its current look.
		if (dBean.getbFollow() != null) {
			if (dBean.getbFollow()) {
				tv_guanzhu.setText("取消关注");
				tv_guanzhu.setTextColor(tv_guanzhu.getResources().getColor(
						R.color.blackB3B3B3));
				ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
			} else {
				tv_guanzhu.setText("+关注");
				tv_guanzhu.setTextColor(tv_guanzhu.getResources().getColor(
						R.color.brownBE8D38));
				ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
			}
		}

		// GoodAt标签
		if (dBean.getGoodat() != null) {
			// Each good-at string becomes a BookBean with only its name set; the list is rebuilt
			// on every reload, so tags never pile up.
			goodatlist = new ArrayList<BookBean>();
			for (String substr : dBean.getGoodat()) {
				BookBean bean = new BookBean();
				bean.setBookname(substr);
				goodatlist.add(bean);
			}
			// The layout manager, animator and adapter are recreated on each showContent call
			// rather than updated.
			MkLayoutManager manager = new MkLayoutManager(false);
			gv_main.setLayoutManager(manager);
			gv_main.setItemAnimator(new DefaultItemAnimator());
			goodaadapter = new GoodAtAdapter(goodatlist,
					MedicinedoctordetaialActivity.this);
			gv_main.setAdapter(goodaadapter);

		}


	}

	private GoodAtAdapter goodaadapter;
	private String targetid;
	private ArrayList<BookBean> goodatlist = new ArrayList<BookBean>();

	/**
	 * Follow request: the token, targetid and type "0" are posted. Code "201" counts as success
	 * and reloads the detail; any other code shows the server's message.
	 */
	class follow implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			// TaskMain always returns true, so OnTaskDone runs whatever the response was.
			json = MaikangApplication.cRequest.post_FOLLOW(MaikangApplication.preferences.getString("token"), targetid, "0");// 目标类型
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				if (json == null || json.equals("")) {
					showToast("亲，没有数据哦");
					return true;
				}
				String message = new JSONObject(json).optString("message");
				// A reply without a code yields an empty string, which falls into the
				// message-toast branch.
				String code = new JSONObject(json).optString("code");
				if (code.equals("201")) {
					loadData();
				} else {
					showToast(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}

	private void follow() {
		if (AbAppUtil.isNetworkAvailable(MedicinedoctordetaialActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new follow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}
	/**
	 * Unfollow mirrors follow, using a delete request where code "204" counts as success.
	 */
	class unfollow implements ThreadWithProgressDialogTask {
		String json;
		@Override
		public boolean TaskMain() {// 目标类型
			json = MaikangApplication.cRequest.delete_UNFOLLOW(MaikangApplication.preferences.getString("token"), targetid, "0");
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				if (json == null || json.equals("")) {
					showToast("亲，没有数据哦");
					return true;
				}
				String message = new JSONObject(json).optString("message");
				String code = new JSONObject(json).optString("code");
				if (code.equals("204")) {
					loadData();
				} else {
					showToast(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}

	private void unfollow() {
		if (AbAppUtil.isNetworkAvailable(MedicinedoctordetaialActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new unfollow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	//加载专家详情
	class LoadLogin implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			// Fetches the doctor detail using the stored login token and the id from the intent.
			json = MaikangApplication.cRequest.get_Doctordetaial(MaikangApplication.preferences.getString("token"), id);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		/**
		 * On code "200", the "data" object is parsed by Gson into dBean and shown. An empty reply
		 * or invalid JSON shows the no-data toast. Other codes show the message and keep the
		 * previous dBean.
		 */
		@Override
		public boolean OnTaskDone() {
			try {
				if (json == null || json.equals("")) {
					showToast("亲，没有数据哦");
					return true;
				}
				String message = new JSONObject(json).optString("message");
				String code = new JSONObject(json).optString("code");
				String data = new JSONObject(json).optString("data");
				if (code.equals("200")) {

					dBean = new Gson().fromJson(data, FamousdoctorBean.class);
					showContent();
				} else {
					showToast(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}

	/**
	 * Both gestures reuse the same item1 and item2 objects, so each run overwrites commentList.
	 */
	private void refreshListView() {
		lv_comment
				.setAbOnListViewListener(new AbOnListViewListener() {
					@Override
					public void onRefresh() {// 下拉刷新
						mAbTaskQueue.execute(item1);
					}

					@Override
					public void onLoadMore() {// 上拉加载
						mAbTaskQueue.execute(item2);
					}
				});
	}

	private void getRefreshData() {
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				// Refresh always asks for the first page (offset 0), whatever was loaded before.
				commentList = MaikangApplication.cRequest.get_FamousdoctorCOMMENT(id, limit, 0);
			}

			@Override
			public void update() {
				// Cleared first so a refresh replaces the list instead of appending to it; offset
				// is then reset to the size of the first page.
				commentNewsList.clear();
				if (commentList != null && commentList.size() > 0) {
					imgcomment_no.setVisibility(View.GONE);
					commentNewsList.addAll(commentList);
					offset = commentList.size();
					commentAdapter = new CommentAdapter(commentNewsList, MedicinedoctordetaialActivity.this);
					lv_comment.setAdapter(commentAdapter);
					commentList.clear();
					// The list's height is set to the total height of its rows so every comment
					// shows without its own scrolling; it is recomputed after each change.
					setListViewHeightBasedOnChildren(lv_comment, commentAdapter);
				} else {
					imgcomment_no.setVisibility(View.VISIBLE);
				}
				lv_comment.stopRefresh();
			}
		};
	}

	private void getMoreList() {item2 = new AbTaskItem();
		item2.listener = new AbTaskListener() {
			@Override
			public void get() {
				// Uses the offset left by the previous update, so pages follow on from one
				// another.
				commentList = MaikangApplication.cRequest.get_FamousdoctorCOMMENT(id, limit, offset);
			}

			@Override
			public void update() {
				if (commentList != null && commentList.size() > 0) {
					commentNewsList.addAll(commentList);
					commentAdapter = new CommentAdapter(commentNewsList, MedicinedoctordetaialActivity.this);
					lv_comment.setAdapter(commentAdapter);
					// Selects the first new row before offset is advanced: with 10 shown and 7
					// added, row 10 is selected and offset then becomes 17.
					lv_comment.setSelection(offset);
					offset = commentNewsList.size();
					commentList.clear();
					setListViewHeightBasedOnChildren(lv_comment, commentAdapter);
				} else {
					// An empty or null page leaves the list and offset unchanged.
					showToast("没有更多了");
				}
				lv_comment.stopLoadMore();
			}
		};
	}

	/**
	 * Before a consultation starts, the payment status for this doctor is looked up.
	 */
	private void judge() {
		if (AbAppUtil.isNetworkAvailable(MedicinedoctordetaialActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	class loaddata implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.get_ConsultationPAYINFO(MaikangApplication.preferences.getString("token"), id);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				if (json == null || json.equals("")) {
					showToast("亲，没有数据哦");
					return true;
				}
				String message = new JSONObject(json).optString("message");
				String code = new JSONObject(json).optString("code");
				if (code.equals("200")) {
					String data = new JSONObject(json).optString("data");
					payinfoBean = new Gson().fromJson(data, ConsultationPayinfoBean.class);
					// A status of "1" (already paid) offers a direct chat in a dialog; any other
					// status opens the payment screen with the doctor id.
					if (payinfoBean != null && !TextUtils.isEmpty(payinfoBean.toString())) {

						if (payinfoBean.getStatus().equals("1")) {
							showDialog("已经付款是否直接咨询？");
						} else {
							Intent intent = new Intent(MedicinedoctordetaialActivity.this, ConsultationpayActivity.class);
							intent.putExtra("doctorid", id);
							startActivity(intent);
						}
					}

				} else {
					showToast(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}

	@Override
	protected void showDialog(String title) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.diagnose_dialog);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv);
		TextView btnYes = (TextView) dialog.findViewById(R.id.yes);
		TextView btnNo = (TextView) dialog.findViewById(R.id.no);
		tv_title.setText(title);

		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RongIM.getInstance().startPrivateChat(MedicinedoctordetaialActivity.this, dBean.getRyid(), dBean.getDoctor_name());
				// Turns on attaching the user's info to messages once the chat has been opened.
				RongIM.getInstance().setMessageAttachedUserInfo(true);
				dialog.dismiss();
			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 动态设置ListView的高度
	 *
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView, Adapter adapter) {
		// With no adapter the layout height is left as it is.
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			// Each row is built fresh and measured with unspecified width and height specs, giving
			// its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The total is the row heights plus one divider between each pair: 3 rows of 100px with a
		// 2px divider give 304.
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//根据返回码刷新数据
		if (resultCode == 666) {
			// A result code of 666 from a launched screen reloads the detail; any other result
			// leaves the page as it is.
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
