/*
 * Styles a TextView once, at construction, as a count badge: a red rounded background, small white
 * centred text and a minimum width.
 */
package com.jd.maikangapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unread badge: a TextView showing the count in white on a red round mark.
 */
public class DragPointView extends TextView {

	public DragPointView(Context context) {
		super(context);
		init();
	}

	public DragPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#D30202"));
		// The 10dp corner radius rounds the ends. Longer counts widen the text, and the mark then
		// stretches with the same rounded ends.
		bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics()));
		setBackground(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		// There is only horizontal padding, so the badge height follows the text size.
		setPadding(pad, 0, pad, 0);
		setMinWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
				getResources().getDisplayMetrics()));
	}
}
