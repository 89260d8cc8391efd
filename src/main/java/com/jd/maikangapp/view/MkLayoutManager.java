package com.jd.maikangapp.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow LayoutManager for tag lists: items are placed left to right and wrap to a new line when a
 * line is full. It measures the RecyclerView to all its lines, so it sizes to its content inside
 * list rows and scroll views; scrollable says whether the RecyclerView itself may scroll
 * vertically when it is given less height than its lines need.
 */
public class MkLayoutManager extends RecyclerView.LayoutManager {

	private final boolean scrollable;
	private int contentHeight;
	private int scrollOffset;

	public MkLayoutManager(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		return true;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		detachAndScrapAttachedViews(recycler);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int x = left, y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < state.getItemCount(); i++) {
			View child = recycler.getViewForPosition(i);
			addView(child);
			measureChildWithMargins(child, 0, 0);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
			int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
			// 一行放不下时换行
			if (x + w > right && x > left) {
				x = left;
				y += lineHeight;
				lineHeight = 0;
			}
			layoutDecoratedWithMargins(child, x, y - scrollOffset, x + w, y + h - scrollOffset);
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
		contentHeight = y + lineHeight + getPaddingBottom();
		int offset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
		offsetChildrenVertical(scrollOffset - offset);
		scrollOffset = offset;
	}

	@Override
	public boolean canScrollVertically() {
		return scrollable && contentHeight > getHeight();
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		int target = Math.max(0, Math.min(scrollOffset + dy, contentHeight - getHeight()));
		int consumed = target - scrollOffset;
		scrollOffset = target;
		offsetChildrenVertical(-consumed);
		return consumed;
	}
}
