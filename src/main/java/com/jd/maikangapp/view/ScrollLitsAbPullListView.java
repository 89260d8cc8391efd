package com.jd.maikangapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AbPullListView that measures to the full height of its rows, for use inside a ScrollView; its
 * footer still loads more when tapped.
 */
public class ScrollLitsAbPullListView extends AbPullListView {

	public ScrollLitsAbPullListView(Context context) {
		super(context);
	}

	public ScrollLitsAbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
