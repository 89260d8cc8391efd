/*
 * Shows a static instalment (分期) screen that has a title and a back button that closes it.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.R;

/**
 * 
 * @Description: 分期
 * 
 */
public class BytagesActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_name;
	private RelativeLayout back_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bytages);
		initViews();

	}

	@Override
	protected void initViews() {

		back_layout = (RelativeLayout) this.findViewById(R.id.back_layout);
		title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setText("分期");
		initEvents();

	}

	/** 逻辑处理 **/
	@Override
	protected void initEvents() {

		// Back is the only listener set; nothing here loads data.
		back_layout.setOnClickListener(this);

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
}
