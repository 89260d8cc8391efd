/*
 * Lists the points rules in lv_main. Startup runs onCreate, then initViews, which sets the title,
 * then initEvents, which sets the back listener and starts the single request; the back button
 * only closes the screen. The loadlist task stores the reply in json in TaskMain, and OnTaskDone
 * parses it. A code of 200 fills the list from data, another code shows the server message as a
 * toast, and an empty or malformed reply shows a no-data toast.
 */
package com.jd.maikangapp.activity;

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
import com.jd.maikangapp.adapter.IntegralRuleAdapter;
import com.jd.maikangapp.bean.integralBean;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralruleActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private ListView lv_main;
	private List<integralBean> integrallist;
	private IntegralRuleAdapter integralAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralrule);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText("积分规则");
		lv_main = (ListView) findViewById(R.id.lv_main);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		loadingLIST();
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

	/**
	 * Without network only a toast is shown and the list stays empty, with no retry from this
	 * screen.
	 */
	private void loadingLIST() {
		if (AbAppUtil.isNetworkAvailable(IntegralruleActivity.this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(IntegralruleActivity.this, new loadlist(), "亲，正在努力加载...");

		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/*
	 * 获取积分规则
	 */
	class loadlist implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			// Unlike the points and invitation requests, this one sends no token.
			json = MaikangApplication.cRequest.get_Integralrule();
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
					// As with the other screens, optString makes a missing code compare as an
					// empty string, which goes to the message toast.
					if (new JSONObject(json).optString("code").equals("200")) {
						String data = new JSONObject(json).optString("data");
						Gson gson = new Gson();
						// Rule items are parsed into integralBean, the same type the points
						// records use, and are shown through IntegralRuleAdapter.
						integrallist = gson.fromJson(data,
								new TypeToken<List<integralBean>>() {
								}.getType());
						integralAdapter = new IntegralRuleAdapter(integrallist,
								IntegralruleActivity.this);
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
