/*
 * Confirms a finished payment by showing the method and amount passed in the intent extras "pay"
 * and "money", with "¥ " put before the amount. The back area and the confirm button both just
 * finish the activity.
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
 *  支付成功
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout back_layout;
	private LinearLayout rl_confirm;
	private TextView tv_fs;
	private TextView tv_je;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccess);
		initViews();
	}
	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		rl_confirm = (LinearLayout) findViewById(R.id.rl_confirm);
		tv_fs = (TextView) findViewById(R.id.tv_fs);
		tv_je = (TextView) findViewById(R.id.tv_je);
		// Both extras are shown as they arrive, with no formatting. For example, money "12.50"
		// makes the label read "¥ 12.50".
		String pay=getIntent().getStringExtra("pay");
		String money=getIntent().getStringExtra("money");
		tv_fs.setText(pay);
		tv_je.setText("¥ "+money);
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		rl_confirm.setOnClickListener(this);
	}

	/**
	 * Left empty because this screen loads nothing, and initEvents never calls it.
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
		case R.id.rl_confirm:
			finish();
			break;
		default:
			break;
		}
	}
}
