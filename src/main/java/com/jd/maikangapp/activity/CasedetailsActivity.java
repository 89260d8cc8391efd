/*
 * Loads one order's case in three queued tasks: projectItem fills the project row, item1 reloads
 * the diaries from offset 0, and item2 appends the next page from offset. item1 and item2 share
 * diarylist and mNewsList and read limit and offset, which the pull, follow and praise handlers
 * set before queueing. The author header is drawn from the first loaded diary, so it stays empty
 * until a page has arrived. Follow and praise requests run behind a progress dialog. On their
 * expected code they rerun initActions, which rebuilds the list tasks and reloads.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.DiaryimgGridviewAdapter;
import com.jd.maikangapp.bean.BannerBean;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.bean.ProjectSecondBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;
import com.jd.maikangapp.view.MkGridView;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 案例详情: one member's case, i.e. every diary he wrote for one project order (extras diaryid,
 * userid = the author, projectid, orderid). Shows the author with a follow button, the project
 * (opens ProjectdetaialActivity) and the order's diaries (get_ORDERDIARY), paged, each with its
 * praise button; the tapped diary is scrolled to on the first load.
 */
public class CasedetailsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name, tv_name, tv_guanzhu, tv_project, tv_hospital;
	private RoundImageView iv_head;
	private ImageView iv_grade, iv_project, img_no;
	private LinearLayout ll_gz, ll_project;
	private AbPullListView lv_main;
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * Built by getProject, getRefreshData and getMoreList. The pull listener reads these fields
	 * when it fires, so it always queues the latest items that initActions built.
	 */
	AbTaskItem item1, item2, projectItem;
	private CaseAdapter caseAdapter;
	private ArrayList<DiaryBean> mNewsList = new ArrayList<DiaryBean>();
	/**
	 * The last page from get_ORDERDIARY, written by a task's get and read by its update. It is
	 * cleared once its rows are copied into mNewsList, which is what the adapter shows.
	 */
	private List<DiaryBean> diarylist;
	private ProjectSecondBean projectBean;
	private String diaryid, userid, projectid, orderid;
	/** The diary whose praise is being changed. */
	private String praiseid;
	/** True once the tapped diary has been scrolled to. */
	private boolean shown;
	/**
	 * A follow or praise reloads from offset 0 with limit set to the rows shown, so the user keeps
	 * his place; a pull sets it back to 10.
	 */
	private int limit = 10, offset = 0;

	/**
	 * Static, so every instance shares one option set; images are cached in memory and on disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Indexed by member level, so level 0 shows icon_0 and level 9 shows icon_9.
	 */
	private static final int[] GRADES = { R.drawable.icon_0, R.drawable.icon_1, R.drawable.icon_2,
			R.drawable.icon_3, R.drawable.icon_4, R.drawable.icon_5, R.drawable.icon_6,
			R.drawable.icon_7, R.drawable.icon_8, R.drawable.icon_9 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue must exist before initViews, because initViews leads through initEvents to
		// queueing projectItem.
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_casedetails);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("案例详情");
		iv_head = (RoundImageView) findViewById(R.id.iv_head);
		iv_grade = (ImageView) findViewById(R.id.iv_grade);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ll_gz = (LinearLayout) findViewById(R.id.ll_gz);
		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
		ll_project = (LinearLayout) findViewById(R.id.ll_project);
		iv_project = (ImageView) findViewById(R.id.iv_project);
		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		img_no = (ImageView) findViewById(R.id.img_no);
		lv_main = (AbPullListView) findViewById(R.id.lv_main);
		diaryid = getIntent().getStringExtra("diaryid");
		userid = getIntent().getStringExtra("userid");
		projectid = getIntent().getStringExtra("projectid");
		orderid = getIntent().getStringExtra("orderid");
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_gz.setOnClickListener(this);
		ll_project.setOnClickListener(this);
		// The project row loads only with a network; initActions shows the offline toast, so none
		// is shown here.
		if (AbAppUtil.isNetworkAvailable(this)) {
			getProject();
			mAbTaskQueue.execute(projectItem);
		}
		initActions();
	}

	@Override
	protected void initActions() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			// Order matters: the listener is set and both items are built before item1 is queued.
			// A reload after a follow or praise rebuilds them the same way.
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
		case R.id.back_layout:
			finish();
			break;
		case R.id.ll_gz:
			// The follow state comes with the diaries; none loaded yet, nothing to change.
			if (mNewsList.size() > 0) {
				// The reload keeps the user's place. For example, with 23 rows shown the refresh
				// asks for 23 rows from offset 0, so the list keeps its length.
				limit = mNewsList.size();
				// A null follow state counts as not followed, so the tap follows.
				if (!Boolean.TRUE.equals(mNewsList.get(0).getbFollow())) {
					follow();
				} else {
					unfollow();
				}
			}
			break;
		case R.id.ll_project:
			Intent intent = new Intent(this, ProjectdetaialActivity.class);
			// ProjectdetaialActivity reads the project under the extra "id".
			intent.putExtra("id", projectid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void refreshListView() {
		lv_main.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				// A pull refresh goes back to pages of 10 after a follow or praise has widened
				// limit.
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

	// 项目
	private void getProject() {
		projectItem = new AbTaskItem();
		projectItem.listener = new AbTaskListener() {
			@Override
			public void get() {
				projectBean = MaikangApplication.cRequest.get_PROJECTDETAIAL(
						MaikangApplication.preferences.getString("token"), projectid);
			}

			@Override
			public void update() {
				if (projectBean != null) {
					tv_project.setText(projectBean.getName());
					tv_hospital.setText(projectBean.getHospital_name());
					if (projectBean.getCoverimg() != null) {
						// Each backslash in the stored path becomes two slashes before the path is
						// appended to the image host, so a\b.jpg becomes a//b.jpg.
						ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + projectBean.getCoverimg().replace("\\", "//"),
								iv_project, mOptions);
					}
				}
			}
		};
	}

	// 刷新数据
	private void getRefreshData() {
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				// Always offset 0, so a refresh replaces the list instead of adding to it.
				diarylist = MaikangApplication.cRequest.get_ORDERDIARY(
						MaikangApplication.preferences.getString("token"), orderid, limit, 0);
			}

			@Override
			public void update() {
				// Cleared even when the answer is empty or null, so a failed refresh leaves an
				// empty list and the img_no picture.
				mNewsList.clear();
				if (diarylist != null && diarylist.size() > 0) {
					img_no.setVisibility(View.GONE);
					mNewsList.addAll(diarylist);
					// The next load-more starts after the rows just loaded; 10 rows give offset
					// 10.
					offset = diarylist.size();
					diarylist.clear();
				} else {
					img_no.setVisibility(View.VISIBLE);
				}
				// The adapter is made on the first refresh; later refreshes only notify it.
				if (caseAdapter != null) {
					caseAdapter.notifyDataSetChanged();
				} else {
					caseAdapter = new CaseAdapter();
					lv_main.setAdapter(caseAdapter);
				}
				showAuthor();
				// Once the tapped diary has been scrolled to, later reloads after a follow or
				// praise leave the scroll position alone.
				if (!shown) {
					for (int i = 0; i < mNewsList.size(); i++) {
						if (mNewsList.get(i).getId() != null && mNewsList.get(i).getId().equals(diaryid)) {
							// Row i sits at position i + 1, behind the list's refresh header.
							lv_main.setSelection(i + 1);
							shown = true;
							break;
						}
					}
				}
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
				// Uses the current offset. After a pull, limit is 10, so pages of 10 follow the
				// rows already shown.
				diarylist = MaikangApplication.cRequest.get_ORDERDIARY(
						MaikangApplication.preferences.getString("token"), orderid, limit, offset);
			}

			@Override
			public void update() {
				if (diarylist != null && diarylist.size() > 0) {
					mNewsList.addAll(diarylist);
					caseAdapter.notifyDataSetChanged();
					// offset counts every row shown: 10 rows plus a page of 7 gives offset 17 for
					// the next page.
					offset = mNewsList.size();
					diarylist.clear();
				} else {
					// An empty or null page ends paging with a toast, and offset stays as it was.
					showToast("没有更多了");
				}
				lv_main.stopLoadMore();
			}
		};
	}

	/**
	 * The author's name, picture, grade and follow state, as the diaries carry them.
	 */
	private void showAuthor() {
		// With no diaries the header keeps whatever it showed before.
		if (mNewsList.size() == 0) {
			return;
		}
		DiaryBean dBean = mNewsList.get(0);
		tv_name.setText(dBean.getMembername());
		// The default picture is set first, so an author without memberimg shows it instead of an
		// old image.
		iv_head.setImageResource(R.drawable.icon_headimage);
		if (dBean.getMemberimg() != null) {
			ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getMemberimg().replace("\\", "//"),
					iv_head, mOptions);
		}
		// Levels outside 0 to 9 leave the grade image unchanged instead of indexing past the
		// array.
		if (dBean.getMemberlevel() >= 0 && dBean.getMemberlevel() < GRADES.length) {
			iv_grade.setImageResource(GRADES[dBean.getMemberlevel()]);
		}
		// Followed shows 取消关注 in grey; otherwise the button shows +关注 in brown. Both text and
		// background change together.
		if (Boolean.TRUE.equals(dBean.getbFollow())) {
			tv_guanzhu.setText("取消关注");
			tv_guanzhu.setTextColor(getResources().getColor(R.color.blackB3B3B3));
			ll_gz.setBackgroundResource(R.drawable.btn_follow);
		} else {
			tv_guanzhu.setText("+关注");
			tv_guanzhu.setTextColor(getResources().getColor(R.color.brownBE8D38));
			ll_gz.setBackgroundResource(R.drawable.btn_guanzhu);
		}
	}

	/**
	 * The order's diaries: day after treatment, date, text, pictures, counts and praise.
	 */
	class CaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mNewsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates its views once and keeps them in a ViewHolder tag. Reused rows
			// fetch them from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.lv_item_casedetails, null);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
				viewHolder.tv_payment = (TextView) convertView.findViewById(R.id.tv_payment);
				viewHolder.tv_guanzhunumber = (TextView) convertView.findViewById(R.id.tv_guanzhunumber);
				viewHolder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
				viewHolder.ll_guanzhunumber = (LinearLayout) convertView.findViewById(R.id.ll_guanzhunumber);
				viewHolder.ll_tu = (LinearLayout) convertView.findViewById(R.id.ll_tu);
				viewHolder.gv_gnzj = (MkGridView) convertView.findViewById(R.id.gv_gnzj);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DiaryBean dBean = mNewsList.get(position);
			// Day 3 after treatment shows as [治疗后的第3天].
			viewHolder.tv_time.setText("[治疗后的第" + dBean.getDays() + "天]");
			viewHolder.tv_data.setText(dBean.getDate());
			if (TextUtils.isEmpty(dBean.getText())) {
				viewHolder.tv_content.setVisibility(View.GONE);
			} else {
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText(dBean.getText());
			}
			// Appending "" turns each count into text.
			viewHolder.tv_all.setText(dBean.getBrowsenum() + "");
			viewHolder.tv_payment.setText(dBean.getCommentnum() + "");
			viewHolder.tv_guanzhunumber.setText(dBean.getPraisenum() + "");
			// imgs: comma-separated pictures, one grid cell each
			ArrayList<BannerBean> bannerlist = new ArrayList<BannerBean>();
			if (!TextUtils.isEmpty(dBean.getImgs())) {
				// "a.jpg,b.jpg" gives two grid cells; each path also serves as the cell's id.
				for (String substr : dBean.getImgs().split(",")) {
					BannerBean bannerBean = new BannerBean();
					bannerBean.setId(substr);
					bannerBean.setPicture(substr);
					bannerlist.add(bannerBean);
				}
				viewHolder.ll_tu.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ll_tu.setVisibility(View.GONE);
			}
			// A fresh grid adapter on each bind. A reused row therefore shows this diary's
			// pictures, or none, instead of the previous diary's.
			viewHolder.gv_gnzj.setAdapter(new DiaryimgGridviewAdapter(bannerlist, CasedetailsActivity.this));
			// The picture grid is disabled, so its cells don't react to taps.
			viewHolder.gv_gnzj.setEnabled(false);
			// zan1 marks a diary this user has praised, and zan one he hasn't.
			viewHolder.iv_zan.setImageResource(dBean.getbPraise() ? R.drawable.zan1 : R.drawable.zan);
			viewHolder.ll_guanzhunumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// praiseid must be set before the task starts, because Load and Cancle read
					// it. limit set to the row count keeps the reload the same length.
					praiseid = mNewsList.get(position).getId();
					limit = mNewsList.size();
					if (!mNewsList.get(position).getbPraise()) {
						getData();
					} else {
						getCancle();
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_time, tv_data, tv_content, tv_all, tv_payment, tv_guanzhunumber;
			ImageView iv_zan;
			LinearLayout ll_guanzhunumber, ll_tu;
			MkGridView gv_gnzj;
		}
	}

	// 关注
	private void follow() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			// Runs a follow task under a progress dialog with the given text: TaskMain sends the
			// request and OnTaskDone handles the answer.
			tDialog.Run(this, new follow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/** Follows the author userid (type "1", a member); "201" reloads. */
	class follow implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			// Follows userid, the diaries' author. The token comes from the saved settings.
			json = MaikangApplication.cRequest.post_FOLLOW(MaikangApplication.preferences.getString("token"), userid, "1");
			return true;
		}

		public boolean OnTaskDone() {
			done(json, "201");
			return true;
		}

		public boolean OnTaskDismissed() {
			return false;
		}
	}

	// 取消关注
	private void unfollow() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new unfollow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/** Unfollows the author userid; "204" reloads. */
	class unfollow implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			// The same author and type as the follow, through delete_UNFOLLOW.
			json = MaikangApplication.cRequest.delete_UNFOLLOW(MaikangApplication.preferences.getString("token"), userid, "1");
			return true;
		}

		public boolean OnTaskDone() {
			done(json, "204");
			return true;
		}

		public boolean OnTaskDismissed() {
			return false;
		}
	}

	// 点赞
	private void getData() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new Load(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/** Praises praiseid; "201" reloads. */
	class Load implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			// Praises the diary in praiseid, set by the row that was tapped.
			json = MaikangApplication.cRequest.post_SPOT(MaikangApplication.preferences.getString("token"), praiseid);
			return true;
		}

		public boolean OnTaskDone() {
			done(json, "201");
			return true;
		}

		public boolean OnTaskDismissed() {
			return false;
		}
	}

	// 取消点赞
	private void getCancle() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new Cancle(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/** Withdraws the praise on praiseid; "204" reloads. */
	class Cancle implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			// Withdraws the praise on the diary in praiseid.
			json = MaikangApplication.cRequest.post_CANCLESPOT(MaikangApplication.preferences.getString("token"), praiseid);
			return true;
		}

		public boolean OnTaskDone() {
			done(json, "204");
			return true;
		}

		public boolean OnTaskDismissed() {
			return false;
		}
	}

	/**
	 * A follow or praise answer: the expected code reloads the diaries, any other shows the
	 * server's message.
	 */
	private void done(String json, String success) {
		try {
			if (json != null && !json.equals("")) {
				// On a match, initActions reloads with limit still equal to the rows shown. The
				// new praise count and follow state then come back from the server.
				if (new JSONObject(json).optString("code").equals(success)) {
					initActions();
				} else {
					showToast(new JSONObject(json).optString("message"));
				}
			} else {
				// A null or empty answer gets the no-data toast.
				showToast("亲，没有数据哦");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// An answer that is not valid JSON gets the same toast as an empty one.
			showToast("亲，没有数据哦");
		}
	}
}
