/*
 * Shows the signed-in user's wallet: a balance loaded by loadingData and a list of records loaded
 * by loadingLIST, filtered by three tabs. Each load first checks the network, then hands a task to
 * ThreadWithProgressDialog. The task's TaskMain fetches JSON using the stored token, and its
 * OnTaskDone writes the result into the views. The selected tab lives in the status field:
 * setTitleBg restyles the tabs from it and every list reload sends it, so onResume refetches the
 * balance and the current tab's records. Tapping the operation row opens AccountbalanceActivity.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.WalletAdapter;
import com.jd.maikangapp.bean.WalletBean;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MywalletActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView img_no;
	private RelativeLayout back_layout;
	private ListView lv_main;
	private LinearLayout ll_tab1, ll_tab2, ll_tab3;
	private TextView tv_tab1_, tv_tab2_, tv_tab3_;
	private LinearLayout ll_operation;
	private TextView tv_money;
	/**
	 * Filter sent with each list request: "" for the first tab, "0" for the second and "1" for the
	 * third. It keeps its value across onResume, so returning to the screen reloads the same tab.
	 */
	private String status = "";
	/**
	 * Replaced on each "200" list response; a null or empty result shows the placeholder image
	 * instead.
	 */
	private List<WalletBean> walletlist;
	private WalletAdapter walletAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		// No data is loaded here, because onResume follows onCreate and starts both loads.
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
		tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
		tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);
		tv_tab3_ = (TextView) findViewById(R.id.tv_tab3_);
		ll_operation = (LinearLayout) findViewById(R.id.ll_operation);
		tv_money = (TextView) findViewById(R.id.tv_money);
		lv_main = (ListView) findViewById(R.id.lv_main);
		img_no = (ImageView) findViewById(R.id.img_no);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		ll_tab3.setOnClickListener(this);
		ll_operation.setOnClickListener(this);
	}

	/**
	 * Does nothing; loading is started from onResume and from the tab clicks.
	 */
	@Override
	protected void initActions() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		// Each tab sets status before calling setTitleBg, which ends by reloading the list with
		// that status; tapping the second tab, for example, sends "0".
		case R.id.ll_tab1:
			status = "";
			setTitleBg(status);
			break;
		case R.id.ll_tab2:
			status = "0";
			setTitleBg(status);
			break;
		case R.id.ll_tab3:
			status = "1";
			setTitleBg(status);
			break;
		case R.id.ll_operation:
			Intent intent = new Intent(MywalletActivity.this,
					AccountbalanceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Fetches the balance; without a network only a toast is shown and the displayed amount stays
	 * as it was.
	 */
	private void loadingData() {
		if (AbAppUtil.isNetworkAvailable(MywalletActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(MywalletActivity.this, new loaddata(), "亲，正在努力加载...");
		} else {
			MywalletActivity.this.showToast("亲，请检查您的网络设置");
		}
	}

	class loaddata implements ThreadWithProgressDialogTask {
		/**
		 * Written by TaskMain and read by OnTaskDone, so TaskMain must run first on the same
		 * instance.
		 */
		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest
					.get_Mywallet(MaikangApplication.preferences
							.getString("token"));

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
					String code = new JSONObject(json).optString("code");

					// Only "200" updates the amount and only "401" shows the server message; any
					// other code leaves the screen untouched. Data "12.5", for instance, is parsed
					// to 12.5 and shown as "¥ " followed by DoubletostringUtils' rendering of it.
					if (code.equals("200")) {
						String data = new JSONObject(json).optString("data");
						Double money = Double.parseDouble(data);
						MywalletActivity.this.tv_money.setText("¥ " + DoubletostringUtils.doubletostring(money));
					} else if (code.equals("401")) {
						MywalletActivity.this.showToast(message);
					}
				} else {
					// A missing or empty body and a JSON parsing error end in the same toast.
					MywalletActivity.this.showToast("亲，没有数据哦");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				MywalletActivity.this.showToast("亲，没有数据哦");
			}

			return true;
		}
	}

	private void loadingLIST() {
		if (AbAppUtil.isNetworkAvailable(MywalletActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(MywalletActivity.this, new loadlist(), "亲，正在努力加载...");
		} else {
			MywalletActivity.this.showToast("亲，请检查您的网络设置");
		}
	}

	class loadlist implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			// status is read when TaskMain runs, not when the task object is created.
			json = MaikangApplication.cRequest
					.get_MywalletLIST(MaikangApplication.preferences
									.getString("token"),status);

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
					String code = new JSONObject(json).optString("code");

					// Codes other than "200" leave the list and the placeholder as they were, with
					// no toast.
					if (code.equals("200")) {
						String data = new JSONObject(json).optString("data");
						walletlist = new Gson().fromJson(data,
								new TypeToken<List<WalletBean>>() {
								}.getType());
						// A tab with records gets a new adapter; one without shows the placeholder
						// image and drops the previous tab's records.
						if (walletlist != null && walletlist.size() > 0) {
							img_no.setVisibility(View.GONE);
							walletAdapter = new WalletAdapter(walletlist,
									MywalletActivity.this);
							lv_main.setAdapter(walletAdapter);

						} else {
							lv_main.setAdapter(null);
							img_no.setVisibility(View.VISIBLE);
						}
					}
				} else {
					MywalletActivity.this.showToast("亲，没有数据哦");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				MywalletActivity.this.showToast("亲，没有数据哦");
			}

			return true;
		}
	}

	/**
	 * Takes the same values as status: "0" highlights the second tab, "1" the third, and anything
	 * else, including "", the first. The highlighted tab gets btn_tab3layer and brownBE8D38 text,
	 * the others get btn_tab2layer and black333333, and then the list is reloaded.
	 */
	private void setTitleBg(String type) {
		if (type.equals("0")) {
			ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab3layer);
			ll_tab3.setBackgroundResource(R.drawable.btn_tab2layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
					R.color.black333333));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
					R.color.brownBE8D38));
			tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(
					R.color.black333333));
		} else if (type.equals("1")) {
			ll_tab1.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab3.setBackgroundResource(R.drawable.btn_tab3layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
					R.color.black333333));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
					R.color.black333333));
			tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(
					R.color.brownBE8D38));
		} else {
			ll_tab1.setBackgroundResource(R.drawable.btn_tab3layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_tab3.setBackgroundResource(R.drawable.btn_tab2layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(
					R.color.brownBE8D38));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(
					R.color.black333333));
			tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(
					R.color.black333333));

		}
		loadingLIST();
	}

	@Override
	protected void onResume() {
		// Both loads run on every resume, including the first after onCreate, so the balance and
		// the selected tab's records refresh on returning from AccountbalanceActivity.
		loadingData();
		loadingLIST();
		super.onResume();
	}

	// 接收子界面返回数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 666 reloads only the current tab's list and 665 closes this screen too; any
		// other code does nothing here.
		if (resultCode == 666) {
			loadingLIST();
		} else {
			if (resultCode == 665) {
				this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
