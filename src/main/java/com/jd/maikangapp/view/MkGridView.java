package com.jd.maikangapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures to the full height of its cells, so that it shows every cell inside a
 * ScrollView or a list row.
 */
public class MkGridView extends GridView {

	public MkGridView(Context context) {
		super(context);
	}

	public MkGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
