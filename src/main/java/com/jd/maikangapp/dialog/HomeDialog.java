/*
 * Three-image dialog that, unlike the others, extends Dialog directly, takes its theme from the
 * caller and finds its views in onCreate rather than in the constructor.
 */
package com.jd.maikangapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jd.maikangapp.R;

/**
 * 主页弹出框
 */
public class HomeDialog extends Dialog {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 日记本
	 */
	private ImageView iv_diary;
	/**
	 * 私人医生
	 */
	private ImageView iv_doctor;
	/**
	 * 偷菜
	 */
	private ImageView iv_shoop;
	/** 传递消息 **/
	public String msg;

	public HomeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_home);
		// Views are located only here, so they stay null until Dialog runs onCreate, which happens
		// when the dialog is first shown or created.
		findById();
	}

	private void findById() {
		iv_diary = (ImageView) findViewById(R.id.iv_diary);
		iv_doctor = (ImageView) findViewById(R.id.iv_doctor);
		iv_shoop = (ImageView) findViewById(R.id.iv_shoop);
	}

	/**
	 * Call only after the dialog has been shown; each of these three setters installs the caller's
	 * listener on one image.
	 */
	public void oneOnClick(View.OnClickListener v) {
		iv_diary.setOnClickListener(v);
	}

	public void twoOnClick(View.OnClickListener v) {
		iv_doctor.setOnClickListener(v);
	}

	public void thereOnClick(View.OnClickListener v) {
		iv_shoop.setOnClickListener(v);
	}

}
