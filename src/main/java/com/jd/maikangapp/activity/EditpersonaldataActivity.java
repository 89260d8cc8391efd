/*
 * Lets the signed-in user view and edit a profile: name, age, gender, introduction, region and
 * avatar. On start it fetches the profile through an AbTaskQueue item and copies it into the views
 * and into the fields gender, img, introduction and region_id, which hold the draft that the save
 * request sends. Introduction and region are edited on other screens and come back through
 * onActivityResult; an avatar picked from the album or camera after a permission check is uploaded
 * at once, and the server path it returns replaces img. A successful save reconnects the IM client
 * to refresh its cached name and avatar, then closes.
 */
package com.jd.maikangapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.UserBean;
import com.jd.maikangapp.dialog.PhotographDialog;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.uitl.TakePictureManager;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人资料
 */
public class EditpersonaldataActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_headportrait, rl_right, back_layout, rl_area,rl_introduction;
	private ImageView iv_woman, iv_man;
	private LinearLayout ll_woman, ll_man;
	private RoundImageView iv_headportrait;
	private TextView title_name, tv_right, et_area, tv_introduction;
	private EditText et_name, et_age;
	/**
	 * Static options shared by every avatar display, caching loaded images in memory and on disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	private PhotographDialog dialog;
	/**
	 * Draft values that put() sends: gender is "1" for the man row and "0" for the woman row,
	 * defaulting to "1"; img is the avatar's server path, set by the profile load or an upload;
	 * region_id and introduction come from the load or from the child screens. json holds the raw
	 * profile response.
	 */
	private String json, gender = "1", img, region_id, introduction;
	private UserBean dBean;
	/**
	 * Cropped image file from the picture callback, read by the upload task.
	 */
	private File fItm;
	private TakePictureManager takePictureManager;//相册相机
	/**
	 * Profile-load task, built anew by LoadLogin() on each call to loadData().
	 */
	AbTaskItem item1;
	private AbTaskQueue mAbTaskQueue = null;//网络请求队列

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_editpersiondata);
		// initViews() chains into initEvents() and then loadData(), so the profile request starts
		// only after every view and listener is in place and showContent() has views to write to.
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("编辑个人资料");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("保存");
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		rl_right.setVisibility(View.VISIBLE);
		iv_headportrait = (RoundImageView) findViewById(R.id.iv_headportrait);
		et_name = (EditText) findViewById(R.id.et_name);
		et_age = (EditText) findViewById(R.id.et_age);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		iv_man = (ImageView) findViewById(R.id.iv_man);
		iv_woman = (ImageView) findViewById(R.id.iv_woman);
		rl_headportrait = (RelativeLayout) findViewById(R.id.rl_headportrait);
		ll_man = (LinearLayout) findViewById(R.id.ll_man);
		ll_woman = (LinearLayout) findViewById(R.id.ll_woman);
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		et_area = (TextView) findViewById(R.id.et_area);
		rl_introduction=(RelativeLayout)findViewById(R.id.rl_introduction);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		rl_right.setOnClickListener(this);
		rl_headportrait.setOnClickListener(this);
		ll_man.setOnClickListener(this);
		ll_woman.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		rl_introduction.setOnClickListener(this);
		loadData();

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
		case R.id.rl_right:
			// Name and age are checked after trimming, but put() sends the untrimmed text.
			// Introduction and region are checked from the fields, not the views, so they must
			// have been loaded or chosen on a child screen.
			if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
				showToast("请输入姓名");
				return;
			}
			if (TextUtils.isEmpty(et_age.getText().toString().trim())) {
				showToast("请输入年龄");
				return;
			}
			if (TextUtils.isEmpty(introduction)) {
				showToast("请输入简介");
				return;
			}
			if (TextUtils.isEmpty(region_id)) {
				showToast("请选择地址");
				return;
			}
			put();
			break;
		case R.id.ll_man:
			// The man row stores "1" and swaps the two check images; the woman row stores "0".
			// showContent() uses the same images, so the check marks follow gender.
			gender = "1";
			iv_man.setImageResource(R.drawable.btn_choose2);
			iv_woman.setImageResource(R.drawable.btn_choose1);
			break;
		case R.id.ll_woman:
			gender = "0";
			iv_man.setImageResource(R.drawable.btn_choose1);
			iv_woman.setImageResource(R.drawable.btn_choose2);
			break;
		case R.id.rl_introduction:
			// The current text is passed in so it can be edited; the reply comes back to
			// onActivityResult with result code 4. The region picker also uses request code 1, so
			// replies are told apart by result code only.
			Intent intent1 = new Intent(EditpersonaldataActivity.this,
					IntroductionActivity.class);
			intent1.putExtra("introduction", introduction);
			startActivityForResult(intent1, 1);
			break;
		case R.id.rl_headportrait:
			// A new dialog is built on each tap and pinned to the bottom; onLogoff starts the
			// camera path and photo starts the album path, each going through its permission check
			// first.
			dialog = new PhotographDialog(
					EditpersonaldataActivity.this);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.setListener(new PhotographDialog.QuitListener() {
				@Override
				public void onLogoff() {
					applyTakephoto();
					dialog.dismiss();
				}

				@Override
				public void photo() {
					applyWritePermission();
					dialog.dismiss();
				}

				@Override
				public void onQuit() {
					dialog.dismiss();
				}

			});
			dialog.show();
			break;
		case R.id.rl_area:
			// 选择地址
			Intent intent = new Intent(EditpersonaldataActivity.this,
					CitychoiceActivity.class);
			// The region picker replies with result code 2 and the extras cityid and cityname.
			intent.putExtra("type", "2");
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}

	}

	/**
	 * Offline it only shows a toast; otherwise it builds a fresh task item and queues it. It also
	 * runs again when a child screen returns result code 666.
	 */
	private void loadData() {
		if (AbAppUtil.isNetworkAvailable(EditpersonaldataActivity.this)) {
			LoadLogin();
			mAbTaskQueue.execute(item1);
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Builds the profile-load item but does not run it. get() writes the raw reply into the
	 * activity's json field and update() parses that field: only code "200" turns data into dBean
	 * and fills the form; any other code shows message, and an empty reply or unparsable JSON
	 * shows the no-data toast.
	 */
	private void LoadLogin() {

		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {

			@Override
			public void update() {
				try {
					if (json != null && !json.equals("")) {
						String message = new JSONObject(json)
								.optString("message");
						String code = new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						if (code.equals("200")) {
							dBean = new Gson().fromJson(data,
									UserBean.class);
							showContent();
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
			}

			@Override
			public void get() {
				json = MaikangApplication.cRequest.get_DATA(MaikangApplication.preferences
						.getString("token"));
			}
		};

	}

	/**
	 * Copies the loaded bean into both the views and the draft fields, so a save with no edits
	 * resends the stored values.
	 */
	public void showContent() {
		img = dBean.getImg();
		// The avatar URL is the server's show endpoint plus the image path with each backslash
		// replaced by two slashes, e.g. a\b.jpg becomes a//b.jpg.
		ImageLoader.getInstance().displayImage(
				"http://203.0.113.10:4001/show/" + dBean.getImg().replace("\\","//"), iv_headportrait,
				mOptions);
		et_name.setText(dBean.getName());
		et_age.setText(dBean.getAge());
		introduction = dBean.getIntroduction();
		tv_introduction.setText(introduction);
		gender = dBean.getGender();
		region_id = dBean.getRegion_id();
		et_area.setText(dBean.getRegionname());
		// Any gender other than "0", including "1", checks the man row.
		if (gender.equals("0")) {
			iv_man.setImageResource(R.drawable.btn_choose1);
			iv_woman.setImageResource(R.drawable.btn_choose2);
		} else {
			iv_man.setImageResource(R.drawable.btn_choose2);
			iv_woman.setImageResource(R.drawable.btn_choose1);
		}
	}

	/**
	 * 更新个人信息
	 */
	private void put() {
		// Runs the put task under a progress dialog with the given message; offline, only a toast
		// is shown.
		if (AbAppUtil.isNetworkAvailable(EditpersonaldataActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(EditpersonaldataActivity.this, new put(),
					"亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Save task: TaskMain sends the token and the draft fields. Its own json field shadows the
	 * activity's, so the stored profile response is left untouched. OnTaskDone treats code "201"
	 * as success, not "200" as the load does.
	 */
	class put implements ThreadWithProgressDialogTask {

		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest
					.put_INFORMATION(MaikangApplication.preferences.getString("token"), img,
							et_name.getText().toString(), gender, et_age
									.getText().toString(), introduction,
							region_id);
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
					String message = new JSONObject(json)
							.optString("message");
					String code = new JSONObject(json).optString("code");
					// On "201" the screen closes only once the IM connect succeeds; if the token
					// is rejected or the connect fails, the user stays here after the success
					// toast.
					if (code.equals("201")) {
						showToast("保存成功");
						RongIM.connect(
								MaikangApplication.preferences.getString("rytoken"),
								new RongIMClient.ConnectCallback() {
									/**
									 * Token 无效时回调。
									 */
									@Override
									public void onTokenIncorrect() {
									}

									/**
									 * 连接融云成功
									 * 
									 * @param userid
									 *            当前用户 id
									 */
									@Override
									public void onSuccess(String userid) {
										// The cached user info takes the connected user id, the
										// current name field and an avatar URL built the same way
										// as in showContent().
										RongIM.getInstance()
												.refreshUserInfoCache(
														new UserInfo(
																userid,
																et_name.getText()
																		.toString(),
																Uri.parse("http://203.0.113.10:4001/show/"
																		+ img.replace("\\","//"))));
										finish();
									}

									/**
									 * 连接融云失败
									 * 
									 * @param errorCode
									 *            错误码
									 */
									@Override
									public void onError(
											RongIMClient.ErrorCode errorCode) {
										Log.d("LoginActivity", "--onError"
												+ errorCode);
									}
								});
					} else {
						showToast(message);
					}
				} else {
					showToast("亲，没有数据哦");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("保存失败");
			}
			return true;
		}
	}

	/**
	 * 上传头像
	 */
	private void postimg() {
		if (AbAppUtil.isNetworkAvailable(EditpersonaldataActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(EditpersonaldataActivity.this, new postimg(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Avatar upload task: TaskMain posts fItm with the token and the "member" argument; on code
	 * "201" the returned data becomes the new img and is shown at once, so the next save sends the
	 * uploaded path. The profile itself is not saved until the user taps save.
	 */
	class postimg implements ThreadWithProgressDialogTask {

		String json, data;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.post_IMG(
					MaikangApplication.preferences.getString("token"), "member", fItm);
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
					data = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");
					if (code.equals("201")) {
						img = new JSONObject(json).optString("data");
						ImageLoader.getInstance().displayImage(
								"http://203.0.113.10:4001/show/" + img.replace("\\","//"),
								iv_headportrait, mOptions);
					} else {
						showToast(data);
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
	 * Album path: on API 23 and above it opens the album only if write-storage access is already
	 * granted, otherwise it asks with request code 1, and onRequestPermissionsResult opens the
	 * album on grant. Below API 23 permissions are granted at install, so it opens at once.
	 */
	public void applyWritePermission() {
		String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		/**
		 * 检查是否有相应的权限
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int isAllGranted = ContextCompat.checkSelfPermission(this,
					permissions[0]);
			// 判断是否所有的权限都已经授予了
			if (isAllGranted == PackageManager.PERMISSION_GRANTED) {
				openAlbum();
				return;
			} else {
				requestPermissions(
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						1);
				return;
			}
		}else {
			openAlbum();
		}
	}

	/**
	 * Camera path, shaped like applyWritePermission() but for the camera permission, asked with
	 * request code 100.
	 */
	public void applyTakephoto() {
		String[] permissions = { Manifest.permission.CAMERA };
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int isAllGranted = ContextCompat.checkSelfPermission(this,
					permissions[0]);
			// 判断是否所有的权限都已经授予了
			if (isAllGranted == PackageManager.PERMISSION_GRANTED) {
				openCamera();
				return;
			}
			// 请求相机权限
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 100);
		}else{
			openCamera();
		}
	}

	/**
	 * 打开相册
     */
	protected void openAlbum() {
		// Each pick builds a new manager that replaces the previous one, and onActivityResult
		// forwards RESULT_OK results to whichever is current.
		takePictureManager = new TakePictureManager(EditpersonaldataActivity.this);
		takePictureManager.setTailor(1, 1, 350, 350);// 设置裁剪宽，高比 宽，高
		takePictureManager.startTakeWayByAlbum();
		takePictureManager
				.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {

					@Override
					public void successful(boolean isTailor, File outFile,
							Uri filePath) {
						// Each successful pick uploads right away; fItm is the file the upload
						// task reads.
						fItm = outFile;
						postimg();
					}

					@Override
					public void failed(int errorCode, List<String> allPermissions) {

					}
				});
	}
	/**
	 * 打开相机
	 */
	protected void openCamera() {
		// Same setup as openAlbum() but starts the camera; on failure only the permission list is
		// logged.
		takePictureManager = new TakePictureManager(EditpersonaldataActivity.this);
		takePictureManager.setTailor(1, 1, 350, 350);// 设置裁剪宽，高比 宽，高
		takePictureManager.startTakeWayByCarema();
		takePictureManager
				.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {

					@Override
					public void successful(boolean isTailor, File outFile,
                                           Uri filePath) {
						fItm = outFile;
						postimg();
					}

					@Override
					public void failed(int errorCode, List<String> allPermissions) {
						Log.e("==w",allPermissions.toString());
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is by result code, since both child screens use request code 1: 2 is the region
		// picker, 4 the introduction editor, RESULT_OK goes to the picture manager only once one
		// exists, 666 reloads the profile and 665 closes the screen. Codes 2 and 4 read extras, so
		// those screens must return an Intent that carries them.
		if (resultCode == 2) {
			Bundle bundle = data.getExtras();
			region_id = bundle.getString("cityid");
			et_area.setText(bundle.getString("cityname"));

		}else if (resultCode == 4){
			introduction = data.getExtras().getString("introduction");
			tv_introduction.setText(introduction);
		}else if (resultCode == RESULT_OK && takePictureManager != null) {
			takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
		}else if (resultCode==666){
			loadData();
		}else if (resultCode==665){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 100 comes from applyTakephoto() and 1 from applyWritePermission(); only the first
		// result is checked, since each request asks for a single permission.
		if (requestCode == 100) {
			// 请求被取消时 grantResults 为空
			if (grantResults != null && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 用户同意了授权
					openCamera();
				} else {
					// 用户授权失败
					showToast("获取拍照和录像权限被禁止，请手动开启");
				}
			} else {
				// 用户授权失败
				showToast("获取拨打电话权限失败，请手动开启");
			}

		} else if (requestCode == 1) {
			// 请求被取消时 grantResults 为空
			if (grantResults != null && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 用户同意了授权
					openAlbum();
				} else {
					// 用户授权失败
					showToast("获取拍照和录像权限被禁止，请手动开启");
				}
			} else {
				// 用户授权失败
				showToast("获取拨打电话权限失败，请手动开启");
			}

		}

	}

}
