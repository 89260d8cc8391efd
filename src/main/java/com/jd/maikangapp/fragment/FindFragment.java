/*
 * Shows a four-tab "find" feed of projects, diaries, posts and videos, paging each tab from
 * MaikangApplication.cRequest. The type field picks the active tab, and every reload goes through
 * initActions. initActions rebuilds item1 (first page) and item2 (next page) for that type and
 * then runs item1 on the shared AbTaskQueue. Each item's get fetches the data and its update
 * copies it into a backing list, sets the adapter, moves offset and stops the pull indicator.
 * Follow and praise actions on diary rows run as progress-dialog tasks, and on a success code they
 * reload the current tab through initActions.
 */
package com.jd.maikangapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.CasedetailsActivity;
import com.jd.maikangapp.activity.PostdetaialActivity;
import com.jd.maikangapp.activity.ProjectdetaialActivity;
import com.jd.maikangapp.activity.VideoplayActivity;
import com.jd.maikangapp.adapter.DiaryAdapter;
import com.jd.maikangapp.adapter.FindPostAdapter;
import com.jd.maikangapp.adapter.ProjectCollectionsecondAdapter;
import com.jd.maikangapp.adapter.ViedoGridviewAdapter;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.bean.PostBean;
import com.jd.maikangapp.bean.ProjectSecondBean;
import com.jd.maikangapp.bean.VideoBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullGridListView;
import com.jd.maikangapp.view.AbPullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现
 */
public class FindFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout back_layout;
	private LinearLayout ll_tab1, ll_tab2, ll_tab3, ll_tab4;
	private TextView tv_tab1_, tv_tab2_, tv_tab3_, tv_tab4_;
	private ImageView img_no, img_diaryno,imgvideo_no;
	/**
	 * lv_main serves two tabs: projects (type "1") and posts (type "3"), each with its own
	 * adapter. lv_diary shows only diaries.
	 */
	private AbPullListView lv_main, lv_diary;
	private AbPullGridListView gv_viedo;
	private ProjectCollectionsecondAdapter ProjectAdapter;
	private FindPostAdapter postAdapter;
	private DiaryAdapter diaryAdapter;
	private ViedoGridviewAdapter videoAdapter;
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * item1 loads from offset 0 and item2 loads from offset. initActions replaces both on every
	 * call, so they always match the current type.
	 */
	AbTaskItem item1, item2;
	/**
	 * The four lists below back the adapters and keep the rows on screen. The later *list fields
	 * hold only the last raw page and are cleared after it is copied.
	 */
	private ArrayList<ProjectSecondBean> projectNewsList = new ArrayList<ProjectSecondBean>();
	private ArrayList<PostBean> PostNewsList = new ArrayList<PostBean>();
	private ArrayList<DiaryBean> diaryNewsList = new ArrayList<DiaryBean>();
	private ArrayList<VideoBean> viedeolist = new ArrayList<VideoBean>();
	private List<ProjectSecondBean> projectsecondlist;
	private List<PostBean> postlist;
	private List<DiaryBean> diaryBeanList;
	private List<VideoBean> mList;
	/**
	 * Page size. Diary follow and praise clicks set it to the number of loaded rows, so the reload
	 * after success fetches every visible row again. For example, with 25 rows loaded a praise
	 * reloads offset 0 with limit 25. setTitleBg and the lv_diary pull listeners set it back to
	 * 10.
	 */
	private int limit = 10;
	/**
	 * Start index for the next load-more request. All tabs share it: a refresh sets it to the page
	 * size, and a load-more sets it to the total row count.
	 */
	private int offset = 0;
	/**
	 * Tab key: "1" projects, "2" diaries, "3" posts, "4" videos. It starts on the project tab.
	 */
	private String type = "1";
	private LinearLayout ll_other, ll_diary,ll_video;
	private String json;
	private String targetid;
	private String diaryid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The queue must exist before initViews, because initViews chains into initActions, which
		// executes item1 right away.
		mAbTaskQueue = AbTaskQueue.getInstance();
		v = inflater.inflate(R.layout.fragment_find, container, false);
		// initViews calls initEvents, which calls initActions, so the first tab begins loading
		// while the view is still being created.
		initViews();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		back_layout.setVisibility(View.INVISIBLE);
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
		ll_tab4 = (LinearLayout) findViewById(R.id.ll_tab4);
		tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
		tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);
		tv_tab3_ = (TextView) findViewById(R.id.tv_tab3_);
		tv_tab4_ = (TextView) findViewById(R.id.tv_tab4_);
		img_no = (ImageView) findViewById(R.id.img_no);
		img_diaryno = (ImageView) findViewById(R.id.img_diaryno);
		imgvideo_no=(ImageView)findViewById(R.id.imgvideo_no);
		lv_main = (AbPullListView) findViewById(R.id.lv_main);
		lv_diary = (AbPullListView) findViewById(R.id.lv_diary);
		gv_viedo=(AbPullGridListView) findViewById(R.id.gv_viedo);
		ll_other = (LinearLayout) findViewById(R.id.ll_other);
		ll_diary = (LinearLayout) findViewById(R.id.ll_diary);
		ll_video=(LinearLayout) findViewById(R.id.ll_video);
		initEvents();
	}

	@Override
	protected void initEvents() {
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		ll_tab3.setOnClickListener(this);
		ll_tab4.setOnClickListener(this);
		lv_main.setOnItemClickListener(this);
		gv_viedo.setOnItemClickListener(this);
		// The video grid does not pull to refresh. Its reloads come from tab switches, onResume
		// and activity results.
		gv_viedo.setPullRefreshEnable(false);
		initActions();
	}

	@Override
	protected void initActions() {
		// Everything that reloads the fragment calls this method: startup, tab changes, onResume
		// on the video tab, result code 666 and successful follow or praise tasks. Without a
		// network nothing is rebuilt or run, and only the toast is shown.
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			refreshListView(); // 下拉刷新,加载更多
			getRefreshData();
			// Both items must be built for the current type before item1 is executed, or the queue
			// would run the previous tab's task or a null item.
			getMoreList();
			// 开始执行自定义任务
			mAbTaskQueue.execute(item1);
		} else {
			showToast("亲，请检查您的网络设置");
		}

	}

	@Override
	public void onClick(View v) {
		// A tab click only sets type. setTitleBg restyles the tabs and reloads, so clicking the
		// tab that is already active also reloads it.
		switch (v.getId()) {
		case R.id.ll_tab1:
			type = "1";
			setTitleBg(type);
			break;
		case R.id.ll_tab2:
			type = "2";
			setTitleBg(type);
			break;
		case R.id.ll_tab3:
			type = "3";
			setTitleBg(type);
			break;
		case R.id.ll_tab4:
			type = "4";
			setTitleBg(type);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows of lv_main are read at position - 1, so position 0 is treated as a row without
		// data. Grid positions index viedeolist directly. Which list is read depends on type.
		switch (parent.getId()) {
		case R.id.lv_main:
			if (type.equals("1")) {
				Intent intent = new Intent(getActivity(),
						ProjectdetaialActivity.class);
				intent.putExtra("id",
						projectNewsList.get(position - 1).getId());
				startActivity(intent);
			} else if (type.equals("2")) {
				Intent intent = new Intent(getActivity(),
						CasedetailsActivity.class);
				intent.putExtra("diaryid",
						diaryNewsList.get(position - 1).getId());
				intent.putExtra("userid", diaryNewsList.get(position - 1)
						.getMemberid());
				intent.putExtra("projectid", diaryNewsList.get(position - 1)
						.getProjectid());
				intent.putExtra("orderid", diaryNewsList.get(position - 1)
						.getOrderid());
				startActivity(intent);
			} else if (type.equals("3")) {
				Intent intent = new Intent(getActivity(),
						PostdetaialActivity.class);
				intent.putExtra("id", PostNewsList.get(position - 1).getId());
				startActivity(intent);
			}
			break;
		case R.id.gv_viedo:
             Intent intent=new Intent(getActivity(),VideoplayActivity.class);
             intent.putExtra("id", viedeolist.get(position).getId());
             startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Each pull view sends refresh to item1 and load-more to item2. The items are rebuilt per
	 * type, so the same listeners serve whichever tab is active.
	 */
	private void refreshListView() {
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
		lv_diary.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// This undoes any larger limit left by a diary follow or praise click, so manual
				// paging goes back to pages of 10.
				limit=10;
				mAbTaskQueue.execute(item1);
			}

			@Override
			public void onLoadMore() {
				limit=10;
				mAbTaskQueue.execute(item2);
			}
		});
		gv_viedo.setAbOnListViewListener(new AbOnListViewListener() {
			
			@Override
			public void onRefresh() {
				
				mAbTaskQueue.execute(item1);
			}
			
			@Override
			public void onLoadMore() {
				
				mAbTaskQueue.execute(item2);
			}
		});
	}

	/**
	 * Builds item1 for the current type. get requests limit rows from offset 0. update clears the
	 * backing list, copies the result, sets offset to the number of rows received, toggles the
	 * empty image and stops the refresh indicator. For example, 10 rows returned gives offset 10.
	 */
	private void getRefreshData() {
		if (type.equals("1")) {
			item1 = new AbTaskItem();
			item1.listener = new AbTaskListener() {
				@Override
				public void get() {
					projectsecondlist = MaikangApplication.cRequest
							.get_FINDPROJECT(limit, 0);

				}

				@Override
				public void update() {
					projectNewsList.clear();
					if (projectsecondlist != null
							&& projectsecondlist.size() > 0) {
						offset = projectsecondlist.size();
						img_no.setVisibility(View.GONE);
						projectNewsList.addAll(projectsecondlist);
						ProjectAdapter = new ProjectCollectionsecondAdapter(
								projectNewsList, getActivity());
						lv_main.setAdapter(ProjectAdapter);
						// The raw page is cleared only after addAll has copied it into
						// projectNewsList, so the adapter keeps its rows.
						projectsecondlist.clear();
					} else {
						// An empty result still gets an adapter over the now-empty list, so rows
						// from the earlier content are removed from lv_main.
						img_no.setVisibility(View.VISIBLE);
						offset = 0;
						ProjectAdapter = new ProjectCollectionsecondAdapter(
								projectNewsList, getActivity());
						lv_main.setAdapter(ProjectAdapter);
					}
					lv_main.stopRefresh();
				}
			};
		}
		 else if (type.equals("2")) {
			item1 = new AbTaskItem();
			item1.listener = new AbTaskListener() {
				@Override
				public void get() {
					// Diary and video requests also send the stored token. Project and post
					// requests do not.
					diaryBeanList = MaikangApplication.cRequest.get_FINDDIARY(
							MaikangApplication.preferences.getString("token"),
							limit, 0);
				}

				@Override
				public void update() {
					diaryNewsList.clear();
					if (diaryBeanList != null && diaryBeanList.size() > 0) {
						offset = diaryBeanList.size();
						img_diaryno.setVisibility(View.GONE);
						diaryNewsList.addAll(diaryBeanList);
						// The diary adapter is created once and wraps the same diaryNewsList
						// instance, so after the list is refilled a notify is enough.
						if (diaryAdapter != null) {
							diaryAdapter.notifyDataSetChanged();
						} else {
							diaryAdapter = new DiaryAdapter(diaryNewsList,
									getActivity());
							lv_diary.setAdapter(diaryAdapter);
						}
						diaryBeanList.clear();
						// The click callbacks are attached on every non-empty refresh. targetid
						// and diaryid must be set before follow, unfollow, getData or getCancle
						// runs, because the tasks read those fields.
						diaryAdapter.setOnCLICKListener(new DiaryAdapter.CLICK() {

							@Override
							public void clIck(int position) {
								targetid = diaryNewsList.get(position)
										.getMemberid();
								limit = diaryNewsList.size();
								// The row's current follow flag picks the action: not followed
								// calls follow(), followed calls unfollow().
								if (!diaryNewsList.get(position).getbFollow()) {
									follow();
								} else {
									unfollow();
								}
							}
						});
						diaryAdapter.setOnPRAISEListener(new DiaryAdapter.PRAISE() {

							@Override
							public void praise(int position) {
								diaryid = diaryNewsList.get(position).getId();
								limit = diaryNewsList.size();
								// The praise flag picks the task: not praised runs Load
								// (post_SPOT), praised runs Cancle (post_CANCLESPOT).
								if (!diaryNewsList.get(position).getbPraise()) {
									getData();
								} else {
									getCancle();
								}

							}
						});
					} else {
						// An empty diary result resets offset to 0 and shows the empty image over
						// the cleared list.
						img_diaryno.setVisibility(View.VISIBLE);
						offset = 0;
						if (diaryAdapter != null) {
							diaryAdapter.notifyDataSetChanged();
						}
					}
					lv_diary.stopRefresh();
				}
			};
		} else if (type.equals("3")) {
			item1 = new AbTaskItem();
			item1.listener = new AbTaskListener() {
				@Override
				public void get() {
					postlist = MaikangApplication.cRequest.get_FINDPOST(limit, 0);
				}

				@Override
				public void update() {
					PostNewsList.clear();
					if (postlist != null && postlist.size() > 0) {
						offset = postlist.size();
						img_no.setVisibility(View.GONE);
						PostNewsList.addAll(postlist);
						postAdapter = new FindPostAdapter(PostNewsList,
								getActivity());
						lv_main.setAdapter(postAdapter);
						postlist.clear();
					} else {
						img_no.setVisibility(View.VISIBLE);
						offset = 0;
						postAdapter = new FindPostAdapter(PostNewsList,
								getActivity());
						lv_main.setAdapter(postAdapter);
					}
					lv_main.stopRefresh();
				}
			};
		}
		else if(type.equals("4")){
			item1=new AbTaskItem();
			item1.listener=new AbTaskListener() {
				@Override
				public void get() {
						// The video endpoint returns a raw JSON string. Its "data" field is parsed
						// with Gson, and the TypeToken keeps the List<VideoBean> element type that
						// erasure would otherwise lose.
						json=MaikangApplication.cRequest.get_FINDVIDEO(MaikangApplication.preferences.getString("token"), limit,0);
						try {
							// An empty body or a JSON error leaves mList as update last left it,
							// cleared or null, so update then shows the empty video image.
							if(json!=null&&!json.equals("")){
								JSONObject jsonObject=new JSONObject(json);
								String  jsonstring=jsonObject.optString("data");
								Gson gson = new Gson();
								Type jsonType = new TypeToken<List<VideoBean>>() { }.getType();
								mList =(List<VideoBean>)gson.fromJson(jsonstring, jsonType);
							}
							else{
								showToast("亲，没有数据哦");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
				@Override
				public void update() {
					viedeolist.clear();
					if(mList!=null&&mList.size()>0){
						imgvideo_no.setVisibility(View.GONE);
						viedeolist.addAll(mList);
						// offset follows the received count, as on the other tabs, so the next
						// load-more starts after these videos.
						offset=mList.size();
						videoAdapter=new ViedoGridviewAdapter(viedeolist, getActivity());
						gv_viedo.setAdapter(videoAdapter);
						mList.clear();
					  }
					else{
						imgvideo_no.setVisibility(View.VISIBLE);
						offset = 0;
						if (videoAdapter != null) {
							videoAdapter.notifyDataSetChanged();
						}
					}
					gv_viedo.stopRefresh();
				}
			};
		}
	}

	/**
	 * Builds item2 for the current type. get requests limit rows starting at offset. On a
	 * non-empty result update appends them, sets a fresh adapter, scrolls to the first new row and
	 * moves offset to the total. For example, with 10 rows shown and 10 returned it selects row 10
	 * and sets offset to 20. An empty result shows a toast and leaves offset unchanged.
	 */
	private void getMoreList() {
		if (type.equals("1")) {
			item2 = new AbTaskItem();
			item2.listener = new AbTaskListener() {
				@Override
				public void get() {
					projectsecondlist = MaikangApplication.cRequest
							.get_FINDPROJECT(limit, offset);
				}

				@Override
				public void update() {
					if (projectsecondlist != null
							&& projectsecondlist.size() > 0) {
						projectNewsList.addAll(projectsecondlist);
						ProjectAdapter = new ProjectCollectionsecondAdapter(
								projectNewsList, getActivity());
						lv_main.setAdapter(ProjectAdapter);
						// setSelection runs before offset is updated, so it still points at the
						// first row of the page just appended.
						lv_main.setSelection(offset);
						offset = projectNewsList.size();
						projectsecondlist.clear();
					} else {
						showToast("没有更多数据了");
					}
					lv_main.stopLoadMore();
				}
			};
		} else if (type.equals("2")) {
			item2 = new AbTaskItem();
			item2.listener = new AbTaskListener() {
				@Override
				public void get() {
					diaryBeanList = MaikangApplication.cRequest.get_FINDDIARY(
							MaikangApplication.preferences.getString("token"),
							limit, offset);
				}

				@Override
				public void update() {
					if (diaryBeanList != null && diaryBeanList.size() > 0) {
						diaryNewsList.addAll(diaryBeanList);
						// Unlike a refresh, a load-more creates a new DiaryAdapter each time. The
						// click and praise callbacks below must be attached again, or the new rows
						// would not respond.
						diaryAdapter = new DiaryAdapter(diaryNewsList,
								getActivity());
						lv_diary.setAdapter(diaryAdapter);
						lv_diary.setSelection(offset);
						offset = diaryNewsList.size();
						diaryBeanList.clear();
						diaryAdapter.setOnCLICKListener(new DiaryAdapter.CLICK() {

							@Override
							public void clIck(int position) {
								targetid = diaryNewsList.get(position)
										.getMemberid();
								limit = diaryNewsList.size();
								if (!diaryNewsList.get(position).getbFollow()) {
									follow();
								} else {
									unfollow();
								}
							}
						});
						diaryAdapter.setOnPRAISEListener(new DiaryAdapter.PRAISE() {

							@Override
							public void praise(int position) {
								diaryid = diaryNewsList.get(position).getId();
								limit = diaryNewsList.size();
								if (!diaryNewsList.get(position).getbPraise()) {
									getData();
								} else {
									getCancle();
								}
							}
						});
					} else {
						showToast("没有更多数据了");
					}
					lv_diary.stopLoadMore();
				}
			};
		} else if (type.equals("3")) {
			item2 = new AbTaskItem();
			item2.listener = new AbTaskListener() {
				@Override
				public void get() {
					postlist = MaikangApplication.cRequest
							.get_FINDPOST(limit, offset);
				}

				@Override
				public void update() {
					if (postlist != null && postlist.size() > 0) {
						PostNewsList.addAll(postlist);
						postAdapter = new FindPostAdapter(PostNewsList,
								getActivity());
						lv_main.setAdapter(postAdapter);
						lv_main.setSelection(offset);
						offset = PostNewsList.size();
						postlist.clear();
					} else {
						showToast("没有更多数据了");
					}
					lv_main.stopLoadMore();
				}
			};
		}
		else if(type.equals("4")){
			item2 = new AbTaskItem();
			item2.listener = new AbTaskListener() {
				@Override
				public void get() {
					// This is the same video parse as item1, but the request starts at offset.
					json=MaikangApplication.cRequest.get_FINDVIDEO(MaikangApplication.preferences.getString("token"), limit,offset);
					try {
						if(json!=null&&!json.equals("")){
							JSONObject jsonObject=new JSONObject(json);
							String  jsonstring=jsonObject.optString("data");
							Gson gson = new Gson();
							Type jsonType = new TypeToken<List<VideoBean>>() { }.getType();
							mList =(List<VideoBean>)gson.fromJson(jsonstring, jsonType);
						}
						else{
							showToast("亲，没有数据哦");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void update() {
					if(mList!=null&&mList.size()>0){
						viedeolist.addAll(mList);
						videoAdapter=new ViedoGridviewAdapter(viedeolist, getActivity());
						gv_viedo.setAdapter(videoAdapter);
						// The grid scrolls to the first appended video before offset moves to the
						// new total.
						gv_viedo.setSelection(offset);
						offset = viedeolist.size();
						mList.clear();
					} else{
						showToast("没有更多了");
					}
					gv_viedo.stopLoadMore();
				}
			};
		}
	}

	/**
	 * Gives the chosen tab btn_tab3layer and brown text and resets the other three. It shows
	 * ll_other for tabs 1 and 3, ll_diary for 2 and ll_video for 4. For any other value no styling
	 * changes, but limit is still reset and the tab reloads.
	 */
	private void setTitleBg(String type) {
		if (type.equals("1")) {
			ll_tab1.setBackgroundResource(R.drawable.btn_tab3layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab3.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab4.setBackgroundResource(R.drawable.btn_tab2layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
					R.color.brownBE8D38));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
					R.color.black333333));
			tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(
					R.color.black333333));
			tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(
					R.color.black333333));
			ll_other.setVisibility(View.VISIBLE);
			ll_diary.setVisibility(View.GONE);
			ll_video.setVisibility(View.GONE);
		} else if (type.equals("2")) {
			ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
			ll_tab3.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab4.setBackgroundResource(R.drawable.btn_tab2layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
					R.color.black333333));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
					R.color.brownBE8D38));
			tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(
					R.color.black333333));
			tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(
					R.color.black333333));
			ll_other.setVisibility(View.GONE);
			ll_diary.setVisibility(View.VISIBLE);
			ll_video.setVisibility(View.GONE);
		} else if (type.equals("3")) {

			ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab3.setBackgroundResource(R.drawable.btn_tab3layer);
			ll_tab4.setBackgroundResource(R.drawable.btn_tab2layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
					R.color.black333333));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
					R.color.black333333));
			tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(
					R.color.brownBE8D38));
			tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(
					R.color.black333333));
			ll_other.setVisibility(View.VISIBLE);
			ll_diary.setVisibility(View.GONE);
			ll_video.setVisibility(View.GONE);
		}
		else if(type.equals("4")){
			ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab3.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab4.setBackgroundResource(R.drawable.btn_tab3layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
			tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.black333333));
			tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(R.color.brownBE8D38));
			ll_other.setVisibility(View.GONE);
			ll_diary.setVisibility(View.GONE);
			ll_video.setVisibility(View.VISIBLE);
		}
		// Resetting limit drops a larger value left by a diary action, so the new tab starts with
		// pages of 10.
		limit = 10;
		initActions();
	}

	/**
	 * follow, unfollow, getData and getCancle share one pattern: check the network, then run the
	 * task behind a progress dialog with a loading message, or show the network toast.
	 */
	private void follow() {
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(getActivity(), new follow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	private void unfollow() {
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(getActivity(), new unfollow(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	private void getData() {
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(getActivity(), new Load(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	private void getCancle() {
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(getActivity(), new Cancle(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Follows targetid, which the diary click sets just before. Code "201" counts as success and
	 * reloads the current tab, while any other code shows the server's message. An empty body
	 * or a body that is not JSON shows a toast.
	 */
	class follow implements ThreadWithProgressDialogTask {

		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.post_FOLLOW(
					MaikangApplication.preferences.getString("token"), targetid,
					"1");
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			JSONObject jsonObject;
			try {
				if (json != null && !json.equals("")) {
					jsonObject = new JSONObject(json);
					String message = jsonObject.optString("message");
					// optString turns a numeric or a string code into text, so either form of 201
					// counts as success.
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
	 * Unfollows the member in targetid with delete_UNFOLLOW. Success is code "204", not "201". On
	 * success it reloads, otherwise it shows the server message, and an empty body or bad JSON
	 * shows a toast.
	 */
	class unfollow implements ThreadWithProgressDialogTask {

		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.delete_UNFOLLOW(
					MaikangApplication.preferences.getString("token"), targetid,
					"1");
			return true;
		}

		/**
		 * All four tasks return false here. What that value means is up to
		 * ThreadWithProgressDialog.
		 */
		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				if (json != null && !json.equals("")) {
					JSONObject jsonObject = new JSONObject(json);
					String message = jsonObject.optString("message");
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

	@Override
	public void onResume() {
		// The video tab reloads on every resume, for example when coming back from
		// VideoplayActivity. The other tabs keep their rows.
		if(type.equals("4")){
			initActions();
		}
		super.onResume();
	}

	/**
	 * Praises the diary in diaryid with post_SPOT. Code "201" reloads the tab with the enlarged
	 * limit, and any other code shows the server message.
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
					JSONObject jsonObject = new JSONObject(json);
					String message = jsonObject.optString("message");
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 666 triggers a reload. Other results are passed to the superclass and
		// cause no reload.
		if(resultCode==666){
			initActions();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Cancels the praise on diaryid with post_CANCLESPOT. Success is code "204", which reloads the
	 * tab, and other codes show the server message.
	 */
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
					JSONObject jsonObject = new JSONObject(json);
					String message = jsonObject.optString("message");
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
