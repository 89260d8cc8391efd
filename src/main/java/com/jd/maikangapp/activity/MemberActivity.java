/*
 * Shows a group's name and its members in a grid, loaded by Load under a progress dialog for the
 * group id passed in. The quit row opens a confirmation dialog whose confirm button runs Quit.
 * Quit sends the leave request, and on success it sets the result and closes. Load fills the
 * shared memberlist, which the grid adapter reads.
 */
package com.jd.maikangapp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.GroupmemberGridviewAdapter;
import com.jd.maikangapp.bean.GroupdeatialBean;
import com.jd.maikangapp.bean.GroupmemberBean;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group chat's members (get_GROUPDETIAL for the "groupId" extra), opened from the group chat.
 * Leaving the group (delete_GROUPMEMBER) returns result code 6, on which the chat removes the
 * conversation and closes.
 */
public class MemberActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private TextView tv_groupname;
	private GridView gv_main;
	private ImageView img_no;
	private RelativeLayout rl_quit;
	/**
	 * Group id from the "groupId" extra, sent by both the member request and the leave request.
	 */
	private String groupId;
	/**
	 * Group details from the last load. They are null when the request gave nothing.
	 */
	private GroupdeatialBean dBean;
	/**
	 * Members shown in the grid. The adapter is built over this list.
	 */
	private List<GroupmemberBean> memberlist = new ArrayList<GroupmemberBean>();
	private GroupmemberGridviewAdapter hAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("群成员");
		tv_groupname = (TextView) findViewById(R.id.tv_groupname);
		gv_main = (GridView) findViewById(R.id.gv_main);
		img_no = (ImageView) findViewById(R.id.img_no);
		rl_quit = (RelativeLayout) findViewById(R.id.rl_quit);
		// Read before initEvents because initEvents leads to initActions, which loads with this
		// id.
		groupId = getIntent().getStringExtra("groupId");
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		rl_quit.setOnClickListener(this);
		initActions();
	}

	@Override
	protected void initActions() {
		if (AbAppUtil.isNetworkAvailable(MemberActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(MemberActivity.this, new Load(), "亲，正在努力加载...");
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
		case R.id.rl_quit:
			// Leaving the group needs a confirmation first.
			showDialog("确定退出该群吗？");
			break;
		default:
			break;
		}
	}

	//获取群成员
	class Load implements ThreadWithProgressDialogTask {

		@Override
		public boolean TaskMain() {
			// TaskMain always returns true. A null result is handled in OnTaskDone.
			dBean = MaikangApplication.cRequest.get_GROUPDETIAL(
					MaikangApplication.preferences.getString("token"), groupId);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			// Cleared first so that a reload does not show the members twice.
			memberlist.clear();
			if (dBean != null) {
				if (dBean.getGroupInformation() != null) {
					tv_groupname.setText(dBean.getGroupInformation().getName());
				}
				// The members come as groupMemberList, or as groupMembers when that is absent.
				if (dBean.getGroupMemberList() != null) {
					memberlist.addAll(dBean.getGroupMemberList());
				} else if (dBean.getGroupMembers() != null) {
					memberlist.addAll(dBean.getGroupMembers());
				}
			}
			// An empty list, including a failed load, shows the empty-state image.
			if (memberlist.size() > 0) {
				img_no.setVisibility(View.GONE);
			} else {
				img_no.setVisibility(View.VISIBLE);
			}
			// The adapter is set even when there are no members, so the grid shows nothing.
			hAdapter = new GroupmemberGridviewAdapter(memberlist, MemberActivity.this);
			gv_main.setAdapter(hAdapter);
			return true;
		}
	}

	//退出群
	class Quit implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			// Sends the leave request for this group with the saved token.
			json = MaikangApplication.cRequest.delete_GROUPMEMBER(
					MaikangApplication.preferences.getString("token"), groupId);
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
					String message = new JSONObject(json).optString("message");
					// "204" is a removal done: the chat removes the conversation on result 6.
					if (new JSONObject(json).optString("code").equals("204")) {
						setResult(6);
						finish();
					} else {
						// Any other code shows the server's message, and the screen stays open.
						showToast(message);
					}
				} else {
					showToast("亲，没有数据哦");
				}
			} catch (JSONException e) {
				// A reply that is not JSON is reported as no data.
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}

	@Override
	protected void showDialog(String title) {
		// The dialog cannot be cancelled by back or an outside touch, so one of its two buttons
		// must close it.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.diagnose_dialog);
		TextView tv = (TextView) dialog.findViewById(R.id.tv);
		TextView yes = (TextView) dialog.findViewById(R.id.yes);
		TextView no = (TextView) dialog.findViewById(R.id.no);
		tv.setText(title);
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The network is checked when confirm is tapped, not when the dialog opens.
				if (AbAppUtil.isNetworkAvailable(MemberActivity.this)) {
					ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
					tDialog.Run(MemberActivity.this, new Quit(), "正在加载...");
				} else {
					showToast("亲，请检查您的网络设置");
				}
			}
		});
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
