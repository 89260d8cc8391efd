package com.jd.maikangapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.ViedoGridviewAdapter;
import com.jd.maikangapp.bean.VideoBean;
import com.jd.maikangapp.net.ServerSetting;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullGridListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放: shows the college video named by the "id" extra (get_VIDEODETAIAL) above a grid of the
 * other videos of its course (get_VIDEO, paged). A free or paid video plays here; a charged one
 * not yet paid leads to CollegepaymentActivity, and is loaded again on the way back so that it
 * plays once paid. tv_collect adds the video to the member's collection. Tapping a grid video
 * switches to it.
 */
public class VideoplayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout back_layout;
	private TextView title_name, tv_name, tv_state, tv_play, tv_collect, tv_pay;
	private ImageView iv_img, img_no;
	private VideoView vv_video;
	private AbPullGridListView gv_video;
	private ViedoGridviewAdapter videoAdapter;
	private AbTaskQueue mAbTaskQueue = null;
	AbTaskItem item1, item2;
	/**
	 * The video shown; a grid tap replaces it.
	 */
	private String id;
	/**
	 * The course whose videos the grid lists, taken from the first detail loaded.
	 */
	private String collegeid;
	private VideoBean dBean;
	private String json;
	private List<VideoBean> mList;
	private ArrayList<VideoBean> videoList = new ArrayList<VideoBean>();
	private int limit = 10;
	private int offset = 0;
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_videoplay);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("迈康学院");
		vv_video = (VideoView) findViewById(R.id.vv_video);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_play = (TextView) findViewById(R.id.tv_play);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		gv_video = (AbPullGridListView) findViewById(R.id.gv_video);
		img_no = (ImageView) findViewById(R.id.img_no);
		vv_video.setMediaController(new MediaController(this));
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		tv_play.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		gv_video.setOnItemClickListener(this);
		gv_video.setPullRefreshEnable(false);
		id = getIntent().getStringExtra("id");
		loadingData();
	}

	/**
	 * Loads the first page of the course's videos; runs once the course is known.
	 */
	@Override
	protected void initActions() {
		if (AbAppUtil.isNetworkAvailable(this)) {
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
		case R.id.tv_play:
			if (dBean == null || dBean.getPath() == null) {
				showToast("亲，没有数据哦");
			} else if (needsPay()) {
				showToast("该视频需付费观看，请先购买");
			} else {
				play();
			}
			break;
		case R.id.tv_pay:
			Intent intent = new Intent(VideoplayActivity.this, CollegepaymentActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.tv_collect:
			collect();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
		switch (parent.getId()) {
		case R.id.gv_video:
			// The grid adds no header, so position indexes videoList directly.
			id = videoList.get(position).getId();
			vv_video.stopPlayback();
			iv_img.setVisibility(View.VISIBLE);
			tv_play.setVisibility(View.VISIBLE);
			loadingData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the payment screen: an unpaid video is asked for again, so that a payment
		// just made shows and the video can be played.
		if (needsPay()) {
			loadingData();
		}
	}

	/**
	 * A charged video (status "1") that the member has not paid for (type other than "1").
	 */
	private boolean needsPay() {
		return dBean != null && "1".equals(dBean.getStatus()) && !"1".equals(dBean.getType());
	}

	private void play() {
		iv_img.setVisibility(View.GONE);
		tv_play.setVisibility(View.GONE);
		// VideoView opens the address itself, so it is pointed at the configured server here.
		vv_video.setVideoURI(Uri.parse(ServerSetting.map("http://203.0.113.10:4001/show/" + dBean.getPath().replace("\\", "//"))));
		vv_video.start();
	}

	private void loadingData() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	class loaddata implements ThreadWithProgressDialogTask {
		VideoBean bean;

		@Override
		public boolean TaskMain() {
			bean = MaikangApplication.cRequest.get_VIDEODETAIAL(MaikangApplication.preferences.getString("token"), id);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			// No data (an unknown video, or not logged in) leaves the screen as it was.
			if (bean == null || bean.getId() == null) {
				if (dBean != null) {
					id = dBean.getId();
				}
				showToast("亲，没有数据哦");
				return true;
			}
			dBean = bean;
			tv_name.setText(dBean.getName());
			iv_img.setImageResource(R.drawable.moren3);
			if (dBean.getImg() != null) {
				ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getImg().replace("\\", "//"), iv_img, mOptions);
			}
			// As in the video grid: status "1" is charged, and type "1" then means paid.
			if ("1".equals(dBean.getStatus())) {
				tv_state.setVisibility(View.VISIBLE);
				tv_state.setText("1".equals(dBean.getType()) ? "已付款" : "收费");
			} else {
				tv_state.setVisibility(View.GONE);
			}
			tv_pay.setVisibility(needsPay() ? View.VISIBLE : View.GONE);
			if (collegeid == null && !TextUtils.isEmpty(dBean.getCollegeid())) {
				collegeid = dBean.getCollegeid();
				initActions();
			}
			return true;
		}
	}

	private void refreshListView() {
		gv_video.setAbOnListViewListener(new AbOnListViewListener() {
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

	private void getRefreshData() {
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {

			@Override
			public void get() {
				json = MaikangApplication.cRequest.get_VIDEO(collegeid, MaikangApplication.preferences.getString("token"), limit, 0);
				try {
					if (json != null && !json.equals("")) {
						String data = new JSONObject(json).optString("data");
						mList = new Gson().fromJson(data, new TypeToken<List<VideoBean>>() {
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
				videoList.clear();
				if (mList != null && mList.size() > 0) {
					img_no.setVisibility(View.GONE);
					videoList.addAll(mList);
					offset = videoList.size();
					videoAdapter = new ViedoGridviewAdapter(videoList, VideoplayActivity.this);
					gv_video.setAdapter(videoAdapter);
					mList.clear();
				} else {
					img_no.setVisibility(View.VISIBLE);
				}
				gv_video.stopRefresh();
			}
		};
	}

	private void getMoreList() {
		item2 = new AbTaskItem();
		item2.listener = new AbTaskListener() {

			@Override
			public void get() {
				json = MaikangApplication.cRequest.get_VIDEO(collegeid, MaikangApplication.preferences.getString("token"), limit, offset);
				try {
					if (json != null && !json.equals("")) {
						String data = new JSONObject(json).optString("data");
						mList = new Gson().fromJson(data, new TypeToken<List<VideoBean>>() {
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
				if (mList != null && mList.size() > 0) {
					videoList.addAll(mList);
					videoAdapter = new ViedoGridviewAdapter(videoList, VideoplayActivity.this);
					gv_video.setAdapter(videoAdapter);
					gv_video.setSelection(offset);
					offset = videoList.size();
					mList.clear();
				} else {
					showToast("没有更多了");
				}
				gv_video.stopLoadMore();
			}
		};
	}

	private void collect() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new collection(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Adds the shown video to the member's collection; the server's message is shown.
	 */
	class collection implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.post_COLLECTION_VIDEO(MaikangApplication.preferences.getString("token"), id);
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
					showToast(new JSONObject(json).optString("message"));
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
