/*
 * Shows one notice's title, content, date and image, fetched by the id passed in the "id" extra.
 * initEvents reads that id and then starts loadingData. Its task stores the fetched NoticeBean in
 * dBean during TaskMain and fills the views from it in OnTaskDone.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.NoticeBean;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NoticeDetaialActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private String id;
	private ImageView iv_img;
	private TextView tv_title, tv_count, tv_time;
	private NoticeBean dBean;
	/**
	 * Shared by all instances; images shown with these options are cached in memory and on disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticedetaial);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("系统通知");
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_time = (TextView) findViewById(R.id.tv_time);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		// The id must be read before loadingData, because TaskMain sends this field with the
		// request.
		id = getIntent().getStringExtra("id");
		loadingData();
	}

	@Override
	protected void initActions() {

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

	private void loadingData() {
		if (AbAppUtil.isNetworkAvailable(NoticeDetaialActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(NoticeDetaialActivity.this, new loaddata(), "亲，正在努力加载...");
		} else {
			// Without a network only a toast is shown and the views keep their layout defaults.
			NoticeDetaialActivity.this.showToast("亲，请检查您的网络设置");
		}
	}

	class loaddata implements ThreadWithProgressDialogTask {

		@Override
		public boolean TaskMain() {
			dBean = MaikangApplication.cRequest.get_NOTICEDETAIAL(
					MaikangApplication.preferences.getString("token"), id);

			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			// A null bean, or one whose toString() is empty, gets the no-data toast instead of
			// filling the views.
			if (dBean != null
					&& !TextUtils.isEmpty(dBean.toString())) {

				tv_title.setText(dBean.getTitle());
				tv_count.setText(dBean.getContent());
				tv_time.setText(dBean.getCreatedate());
				// The image path is appended to a fixed server prefix after each backslash is
				// turned into two slashes, so a path of a\b.jpg is requested as a//b.jpg after the
				// prefix.
				ImageLoader.getInstance().displayImage(
						"http://203.0.113.10:4001/show" + "/"
								+ dBean.getImages().replace("\\", "//"),
						iv_img, mOptions);
			} else {
				NoticeDetaialActivity.this.showToast("亲，没有数据哦");
			}

			return true;
		}
	}

}
