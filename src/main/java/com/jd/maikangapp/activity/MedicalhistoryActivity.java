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

/**
 * Edits one history of the inquiry forms: "type" "1" the allergy history, "2" the past history,
 * starting from the "content" extra. Saving returns result code 1 with the text in "content"; back
 * returns nothing, so the form keeps what it had.
 */
public class MedicalhistoryActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private RelativeLayout rl_right;
	private TextView tv_right;
	private EditText edit_content;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicalhistory);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		type = getIntent().getStringExtra("type");
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		rl_right.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("保存");
		edit_content = (EditText) findViewById(R.id.edit_content);
		if ("1".equals(type)) {
			title_name.setText("过敏病史");
			edit_content.setHint("请输入过敏病史");
		} else {
			title_name.setText("过去病史");
			edit_content.setHint("请输入过去病史");
		}
		// The form passes what it holds, null the first time.
		String content = getIntent().getStringExtra("content");
		if (content != null) {
			edit_content.setText(content);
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
			if (TextUtils.isEmpty(edit_content.getText().toString().trim())) {
				showToast(edit_content.getHint().toString());
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("content", edit_content.getText().toString());
				intent.putExtras(bundle);
				// The forms read result code 1; RESULT_OK would go to their photo handling.
				setResult(1, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
