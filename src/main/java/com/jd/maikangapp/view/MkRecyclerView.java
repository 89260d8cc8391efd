package com.jd.maikangapp.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that measures to the full height of its items (with MkLayoutManager), so that it
 * shows them all inside a list row or a ScrollView.
 */
public class MkRecyclerView extends RecyclerView {

	public MkRecyclerView(Context context) {
		super(context);
	}

	public MkRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
