/*
 * Shows the user's point balance and the list of point records, and opens the rules screen.
 * Startup runs onCreate, then initViews, then initEvents, then loadingData, so the click listeners
 * are set before any request starts. Each request is a task object handed to
 * ThreadWithProgressDialog.Run with a loading message. Its TaskMain stores the raw reply in json,
 * and its OnTaskDone reads that reply back. The records request starts only from the balance
 * task's success branch, so a failed balance load leaves the list empty.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.IntegralAdapter;
import com.jd.maikangapp.bean.integralBean;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView tv_integral;// 可使用积分
	private RelativeLayout rl_rule;
	private ListView lv_main;
	/**
	 * Filled by loadlist from the reply's data array, and it also backs integralAdapter.
	 */
	private List<integralBean> integrallist;
	private IntegralAdapter integralAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		rl_rule = (RelativeLayout) findViewById(R.id.rl_rule);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		lv_main = (ListView) findViewById(R.id.lv_main);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		rl_rule.setOnClickListener(this);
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
		case R.id.rl_rule:
			Intent intent = new Intent(IntegralActivity.this, IntegralruleActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	

	
	/**
	 * With no network only a toast is shown and neither request starts; the check is repeated on
	 * every call.
	 */
	private void loadingData() {
		if (AbAppUtil.isNetworkAvailable(IntegralActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(IntegralActivity.this, new loaddata(), "亲，正在努力加载...");

		} else {
			showToast("亲，请检查您的网络设置");
		}
	}
	
	/**
	 * Called only from loaddata.OnTaskDone after a code of 200, which chains the records request
	 * after the balance one.
	 */
	private void loadingLIST() {
		if (AbAppUtil.isNetworkAvailable(IntegralActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(IntegralActivity.this, new loadlist(), "亲，正在努力加载...");

		} else {
			showToast("亲，请检查您的网络设置");
		}
	}
	
	/*
	 * 获取积分
	 */
	class loaddata implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			// The token is read from preferences, and the reply string is kept in the field for
			// OnTaskDone to read.
			json = MaikangApplication.cRequest.get_Integral(MaikangApplication.preferences.getString("token"));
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
					// optString gives an empty string for a missing key, so a reply without a code
					// falls to the else branch. For example, {"code":"200","data":"120"} shows 120
					// and then requests the records, while {"code":"500","message":"x"} only shows
					// a toast of x.
					if (new JSONObject(json).optString("code").equals("200")) {
						String data = new JSONObject(json).optString("data");
						tv_integral.setText(data);
						loadingLIST();
					} else {
						showToast(message);
					}
				} else {
					showToast("亲，没有数据哦");
				}

			} catch (JSONException e) {
				// A malformed body is logged, and the user gets a toast.
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}
			return true;
		}

	}

	/*
	 * 获取积分明细
	 */
	class loadlist implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.get_IntegralLIST(MaikangApplication.preferences.getString("token"));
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
					if (new JSONObject(json).optString("code").equals("200")) {
						String data = new JSONObject(json).optString("data");
						Gson gson = new Gson();
						// Gson turns the data string into a list of integralBean; the TypeToken
						// keeps the generic element type, which a plain List.class would lose.
						integrallist = gson.fromJson(
								data,
								new TypeToken<List<integralBean>>() {
								}.getType());
						// A new adapter is built on each successful load and replaces any earlier
						// one on lv_main.
						integralAdapter = new IntegralAdapter(integrallist,IntegralActivity.this);
						lv_main.setAdapter(integralAdapter);
						
						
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
