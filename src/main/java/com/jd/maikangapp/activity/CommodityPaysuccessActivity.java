/*
 * Shows the amount just paid, taken from the launching intent's "money" extra, under the title
 * 支付成功. Both the back bar and the confirm button close the screen.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.R;

/**
 * 商品支付成功: shows the amount paid ("money"); opened by CommodityPayActivity (Alipay) and
 * WXPayEntryActivity (WeChat).
 */
public class CommodityPaysuccessActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout back_layout;
	private LinearLayout rl_confirm;
	private TextView title_name;
	private TextView tv_je;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commoditypaysuccess);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("支付成功");
		rl_confirm = (LinearLayout) findViewById(R.id.rl_confirm);
		tv_je = (TextView) findViewById(R.id.tv_je);
		// getStringExtra gives null when the extra is absent, and string concatenation then shows
		// "¥ null". The value is shown exactly as sent, with no number formatting.
		String money = getIntent().getStringExtra("money");
		tv_je.setText("¥ " + money);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		rl_confirm.setOnClickListener(this);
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
		// Confirm does the same as back: finish() returns to the screen below this one.
		case R.id.rl_confirm:
			finish();
			break;
		default:
			break;
		}
	}
}
