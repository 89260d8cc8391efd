/*
 * Finds one diary of the signed-in member by its id and fills the detail screen with it. onCreate
 * chains initViews, initEvents and initActions, and initActions starts Load behind a progress
 * dialog only when a network is available. Load's TaskMain leaves the diary, its order and the
 * last response code in the activity's fields. OnTaskDone reads those fields to fill the views or
 * choose a toast.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.bean.MydiaryBean;
import com.jd.maikangapp.global.AbConstant;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日记详情: one of the member's own diary entries (extra "id"), with its project, day, date, whole
 * HTML content and counts. No request fetches a single diary, so it is looked up among the
 * member's diaries: the orders that have diaries (get_DIARY), then each order's diaries
 * (get_ORDERDIARY).
 */
public class DiarydetailsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name, tv_project, tv_time, tv_data, tv_all, tv_payment, tv_guanzhunumber;
	private ImageView iv_project;
	private WebView wb_content;
	/**
	 * id comes from the "id" extra. code keeps the "code" of the last get_DIARY response, and
	 * OnTaskDone uses it only to tell a "401" apart when no diary was found.
	 */
	private String id, code;
	/** The diary, and the order (project) it was written for. */
	private DiaryBean dBean;
	private MydiaryBean orderBean;
	/**
	 * Page size for the get_DIARY order list; offset in TaskMain advances by what each page
	 * actually returned.
	 */
	private int limit = 10;

	/**
	 * Static, so every instance shares one set of options, caching project images in memory and on
	 * disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diarydetails);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("日记详情");
		iv_project = (ImageView) findViewById(R.id.iv_project);
		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		tv_guanzhunumber = (TextView) findViewById(R.id.tv_guanzhunumber);
		wb_content = (WebView) findViewById(R.id.wb_content);
		// With a null id the search loop never runs, so dBean and code stay null and OnTaskDone
		// shows the no-data toast.
		id = getIntent().getStringExtra("id");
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
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new Load(), "亲，正在努力加载...");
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

	/**
	 * Reads the member's orders page after page and, for each, all its diaries (diaryNum of them)
	 * until the diary with this id turns up or the orders run out.
	 */
	class Load implements ThreadWithProgressDialogTask {

		@Override
		public boolean TaskMain() {
			String token = MaikangApplication.preferences.getString("token");
			// Orders read so far; e.g. a first page of 10 orders makes the next request start at
			// 10.
			int offset = 0;
			try {
				// The loop ends when the diary is found, a response is null or empty, a page is
				// empty, or JSON parsing throws.
				while (dBean == null && id != null) {
					String json = MaikangApplication.cRequest.get_DIARY(token, limit, offset);
					if (json == null || json.equals("")) {
						break;
					}
					// Overwritten on each page, so a later page's code replaces an earlier one.
					code = new JSONObject(json).optString("code");
					List<MydiaryBean> orders = new Gson().fromJson(new JSONObject(json).optString("data"),
							new TypeToken<List<MydiaryBean>>() {
							}.getType());
					if (orders == null || orders.size() == 0) {
						break;
					}
					for (MydiaryBean order : orders) {
						// Asks for diaryNum diaries from 0, so all of an order's diaries come in
						// one call; e.g. diaryNum 3 gives limit 3.
						List<DiaryBean> diaries = MaikangApplication.cRequest.get_ORDERDIARY(token,
								order.getOrderid(), order.getDiaryNum(), 0);
						if (diaries == null) {
							continue;
						}
						for (DiaryBean diary : diaries) {
							if (id.equals(diary.getId())) {
								dBean = diary;
								orderBean = order;
								// This only leaves the diary loop; the check below leaves the
								// order loop, and the while condition then ends the paging.
								break;
							}
						}
						if (dBean != null) {
							break;
						}
					}
					// A short last page still leads to one more request, whose empty result ends
					// the loop.
					offset += orders.size();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Always reports success; whether anything was found is judged from dBean in
			// OnTaskDone.
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			if (dBean != null) {
				tv_project.setText(orderBean.getProjectname());
				// The default drawable is set first, so it stays when the order has no project
				// image.
				iv_project.setImageResource(R.drawable.moren4);
				if (orderBean.getProjectimg() != null) {
					ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + orderBean.getProjectimg().replace("\\", "//"),
							iv_project, mOptions);
				}
				tv_time.setText("[治疗后的第" + dBean.getDays() + "天]");
				tv_data.setText(dBean.getDate());
				// Counts are turned into strings because setText with an int would be read as a
				// resource id.
				tv_all.setText(dBean.getBrowsenum() + "");
				tv_payment.setText(dBean.getCommentnum() + "");
				tv_guanzhunumber.setText(dBean.getPraisenum() + "");
				// content is the diary as written (HTML, pictures under /show/); text is its words
				// alone.
				String html = !TextUtils.isEmpty(dBean.getContent()) ? dBean.getContent() : dBean.getText();
				// The base URL lets relative picture paths in the diary resolve against the /show/
				// folder.
				wb_content.loadDataWithBaseURL("http://203.0.113.10:4001/show/",
						AbConstant.WEBVIEW_HEAD + html + AbConstant.WEBVIEW_FOOT,
						"text/html; charset=UTF-8", null, null);
			} else if ("401".equals(code)) {
				showToast("请先登录");
			} else {
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}
}
