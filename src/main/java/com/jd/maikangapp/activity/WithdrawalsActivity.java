/*
 * Lets the user withdraw money from their wallet balance. On start it fetches the balance and
 * shows it, and the confirm row submits the typed amount together with the paytype extra from the
 * intent. Both requests run as ThreadWithProgressDialog tasks that keep the raw JSON reply in a
 * field for OnTaskDone to parse. The server's code field decides the outcome: 200 means the
 * balance arrived, and 201 means the withdrawal was accepted, after which the screen closes.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name,tv_money;
	private LinearLayout ll_cz;
	private EditText edit_money;
	/**
	 * Taken from the launching intent and sent unchanged with the withdrawal request; it is null
	 * if the extra is absent.
	 */
	private String paytype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout=(RelativeLayout) findViewById(R.id.back_layout);
		title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText("余额提现");
		ll_cz=(LinearLayout) findViewById(R.id.ll_cz);
		edit_money=(EditText) findViewById(R.id.edit_money);
		tv_money=(TextView) findViewById(R.id.tv_money);
		paytype=getIntent().getStringExtra("paytype");
		initEvents();
		// The balance request starts directly from initViews, and initActions does nothing here.
		loadingData();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_cz.setOnClickListener(this);
	}

	@Override
	protected void initActions() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cz:
			// A blank or whitespace-only amount is rejected here; otherwise the untrimmed text is
			// what confirm sends.
			if(TextUtils.isEmpty(edit_money.getText().toString().trim())){
				showToast("请输入提现金额！");
			}else{

				confirm();

			}
			break;
		case R.id.back_layout:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void loadingData() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}
	private void confirm() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new confirm(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * 提交提现申请
	 */
	class confirm implements ThreadWithProgressDialogTask {

		String json;
		@Override
		public boolean TaskMain() {
			// The amount is read from the field when the task runs, so the value sent is whatever
			// the box holds at that moment.
			json = MaikangApplication.cRequest.put_Withdrawals(MaikangApplication.preferences.getString("token"),edit_money.getText().toString(),paytype);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				if(json != null && !json.equals(""))
				{
					String message = new JSONObject(json).optString(
							"message");
					String code = new JSONObject(json).optString(
							"code");
					// The server message is toasted for every reply, success or not; only code 201
					// closes the screen.
					showToast(message);
					if(code.equals("201"))
					{
						finish();
					}
				}else {
					showToast("亲，没有数据哦");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}
			return true;
		}

	}

	class loaddata implements ThreadWithProgressDialogTask {

		String json;
		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.get_Mywallet(MaikangApplication.preferences.getString("token"));
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				if(json != null && !json.equals(""))
				{
					String message = new JSONObject(json).optString(
							"message");
					String code = new JSONObject(json).optString(
							"code");
					// Any code other than 200 shows the server message instead of a balance.
					if(code.equals("200"))
					{
						final String data = new JSONObject(json).optString("data");
						// The data field holds the balance as text. For example, "12.5" is parsed
						// and then reformatted by DoubletostringUtils before display.
						Double money= Double.parseDouble(data);
						tv_money.setText("可提现金额："+ DoubletostringUtils.doubletostring(money));
					}else{
						showToast(message);
					}
				}else {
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
