/*
 * Edits an introduction text and returns it to the calling screen. Text passed in under the extra
 * introduction is put in the editor when present. The save button sends the edited text back with
 * result code 4 and closes the screen. The back button closes it without setting a result.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.R;

public class IntroductionActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private RelativeLayout rl_right;
	private TextView tv_right;
	private EditText edit_xmxq;
	private String introduction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("简介");
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		rl_right.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("保存");
		edit_xmxq = (EditText) findViewById(R.id.edit_xmxq);
		introduction = getIntent().getStringExtra("introduction");
		// Without the extra, the editor keeps whatever the layout gives it.
		if (introduction != null) {
			edit_xmxq.setText(introduction);
		}
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		rl_right.setOnClickListener(this);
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
			// The trim is only for the emptiness check: input that is all whitespace is rejected,
			// but the saved value keeps its spaces, so " hi " is returned as " hi ".
			if (TextUtils.isEmpty(edit_xmxq.getText().toString().trim())) {
				showToast("请输入简介");
			} else {
				Intent requestIntent = new Intent();
				Bundle requestBundle = new Bundle();
				requestBundle.putString("introduction", edit_xmxq
						.getText().toString());
				requestIntent.putExtras(requestBundle);
				// The caller receives result code 4 together with the text under the key
				// introduction.
				setResult(4, requestIntent);
				finish();
			}
			break;
		default:
			break;
		}

	}

}
