/*
 * Shows one post and its comments. initActions runs the Load task: its TaskMain finds the post by
 * id in get_FINDPOST pages and then reads all of its comments, and its OnTaskDone fills the
 * header, the WebView and one inflated row per comment. dBean keeps the found post across runs, so
 * Load searches again only when dBean is null. Sending stores the trimmed text in content and runs
 * the Comment task; on success that task clears dBean and runs Load again, so the count and the
 * comments come fresh.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.PostBean;
import com.jd.maikangapp.bean.PostCommentBean;
import com.jd.maikangapp.global.AbConstant;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情: one post (extra "id") with its title, author, date, whole HTML content and its
 * comments (get_POSTCOMMENT with the post's id), and a box to comment on it (post_POSTCOMMENT). No
 * request fetches a single post, so the post is looked up in the community's posts (get_FINDPOST),
 * page by page.
 */
public class PostdetaialActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name, tv_title, tv_auther, tv_time, tv_number, tv_send;
	private EditText et_comment;
	private LinearLayout ll_comment;
	/**
	 * Rebuilt by each Load, so a reload does not repeat comments.
	 */
	private List<PostCommentBean> comments;
	/** The comment being sent. */
	private String content;
	private RoundImageView iv_head;
	private LinearLayout ll_type;
	private WebView wb_content;
	/**
	 * Post id from the extra; when it is null, both loops are skipped and Load reports no data.
	 */
	private String id;
	/**
	 * The found post; while it is non-null, later Loads skip the search.
	 */
	private PostBean dBean;
	/**
	 * Page size for both the post search and the comment reads.
	 */
	private int limit = 10;

	/**
	 * Shared by all instances; images are cached in memory and on disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postdetaial);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("帖子详情");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_auther = (TextView) findViewById(R.id.tv_auther);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_number = (TextView) findViewById(R.id.tv_number);
		iv_head = (RoundImageView) findViewById(R.id.iv_head);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		wb_content = (WebView) findViewById(R.id.wb_content);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_send = (TextView) findViewById(R.id.tv_send);
		id = getIntent().getStringExtra("id");
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		tv_send.setOnClickListener(this);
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
		case R.id.tv_send:
			content = et_comment.getText().toString().trim();
			// Checked after trim, so a text of only whitespace is rejected.
			if (content.isEmpty()) {
				showToast("请输入评论内容");
			} else if (AbAppUtil.isNetworkAvailable(this)) {
				ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
				tDialog.Run(this, new Comment(), "正在加载...");
			} else {
				showToast("亲，请检查您的网络设置");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the posts page after page until the one with this id turns up or a page comes back
	 * empty, then all its comments.
	 */
	class Load implements ThreadWithProgressDialogTask {

		@Override
		public boolean TaskMain() {
			int offset = 0;
			// With limit 10 and the post in 23rd place, pages are read at offsets 0, 10 and 20 and
			// it turns up in the third; offset grows by each page's actual size.
			while (dBean == null && id != null) {
				List<PostBean> page = MaikangApplication.cRequest.get_FINDPOST(limit, offset);
				if (page == null || page.size() == 0) {
					break;
				}
				for (PostBean post : page) {
					if (id.equals(post.getId())) {
						dBean = post;
						// Leaves the for loop only; the while condition then ends the search.
						break;
					}
				}
				offset += page.size();
			}
			comments = new ArrayList<PostCommentBean>();
			// Runs only when the post was found; from steps by limit.
			for (int from = 0; dBean != null; from += limit) {
				List<PostCommentBean> page = new Gson().fromJson(MaikangApplication.cRequest.getJsonData(
						MaikangApplication.cRequest.get_POSTCOMMENT(MaikangApplication.preferences.getString("token"), id, limit, from)),
						new TypeToken<List<PostCommentBean>>() {
						}.getType());
				if (page == null) {
					break;
				}
				comments.addAll(page);
				// A short page is the last: 23 comments are read as 10, 10 and 3; with exactly 20,
				// a third page that comes back empty ends the loop.
				if (page.size() < limit) {
					break;
				}
			}
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			if (dBean != null) {
				tv_title.setText(dBean.getTitle());
				tv_auther.setText(dBean.getAuthorname());
				tv_time.setText(dBean.getCreatedate());
				tv_number.setText("评论(" + dBean.getComments() + ")");
				// author_type "0": the author is a doctor.
				ll_type.setVisibility("0".equals(dBean.getAuthor_type()) ? View.VISIBLE : View.GONE);
				// The default head stays unless the loader replaces it.
				iv_head.setImageResource(R.drawable.icon_headimage);
				// Each backslash in the stored path becomes two forward slashes before the path is
				// appended to the image base.
				if (dBean.getAuthorimg() != null) {
					ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getAuthorimg().replace("\\", "//"),
							iv_head, mOptions);
				}
				// Pictures in the content name paths under /show/.
				wb_content.loadDataWithBaseURL("http://203.0.113.10:4001/show/",
						AbConstant.WEBVIEW_HEAD + dBean.getContent() + AbConstant.WEBVIEW_FOOT,
						"text/html; charset=UTF-8", null, null);
				// Cleared so that a reload after a comment does not stack rows.
				ll_comment.removeAllViews();
				for (PostCommentBean comment : comments) {
					View row = getLayoutInflater().inflate(R.layout.lv_item_mymessage, ll_comment, false);
					((TextView) row.findViewById(R.id.tv_name)).setText(comment.getMembername());
					((TextView) row.findViewById(R.id.tv_time)).setText(comment.getCreatedate());
					((TextView) row.findViewById(R.id.tv_content)).setText(comment.getContent());
					// The message row layout is reused, with its source line hidden.
					row.findViewById(R.id.tv_source).setVisibility(View.GONE);
					RoundImageView head = (RoundImageView) row.findViewById(R.id.iv_head);
					head.setImageResource(R.drawable.icon_headimage);
					if (comment.getMemberimg() != null) {
						ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + comment.getMemberimg().replace("\\", "//"),
								head, mOptions);
					}
					ll_comment.addView(row);
				}
			} else {
				// Reached when id is null, the pages ran out without the post, or a request
				// failed.
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}

	/** Sends the comment; "201" empties the box and reloads the post with its comments. */
	class Comment implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.post_POSTCOMMENT(MaikangApplication.preferences.getString("token"), id, content);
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
					// The server's message shows whatever the code.
					showToast(new JSONObject(json).optString("message"));
					if (new JSONObject(json).optString("code").equals("201")) {
						et_comment.setText("");
						// Cleared so Load searches again and shows the post's new comment count.
						dBean = null;
						initActions();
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
