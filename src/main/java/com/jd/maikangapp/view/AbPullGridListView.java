/*
 * Follows each touch gesture from down to up and turns a long enough vertical drag into a refresh
 * or a load-more call. It also loads more when a scroll comes to rest on the last item.
 * mRefreshing and mLoading block repeat calls until stopRefresh or stopLoadMore clears them.
 */
package com.jd.maikangapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * GridView with pull-down refresh and load-more. It is itself the AdapterView and adds no rows,
 * so positions are the adapter's own. A pull-down at the top refreshes; reaching the end (by a
 * scroll or an upward drag) loads more. The caller ends each with stopRefresh or stopLoadMore.
 */
public class AbPullGridListView extends GridView implements AbsListView.OnScrollListener {

	/** 触发刷新或加载的拖动距离 (dp) */
	private static final int PULL_DISTANCE_DP = 60;

	private AbOnListViewListener mListener;
	private boolean mPullRefreshEnable = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mDownY = -1;
	private boolean mDownAtTop;
	private int mPullDistance;

	public AbPullGridListView(Context context) {
		super(context);
		init(context);
	}

	public AbPullGridListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// PULL_DISTANCE_DP in pixels, e.g. 60 dp at density 2.0 gives 120 px.
		mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		// Makes this view its own scroll listener so that onScrollStateChanged sees scrolls end; a
		// later setOnScrollListener call from a screen would replace it.
		super.setOnScrollListener(this);
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		mListener = listener;
	}

	/** 开启或关闭下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void stopRefresh() {
		mRefreshing = false;
	}

	public void stopLoadMore() {
		mLoading = false;
	}

	private boolean isAtTop() {
		// An empty grid counts as at the top; otherwise the first item must be showing, with its
		// top not above the top padding.
		return getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean isAtEnd() {
		return getCount() > 0 && getLastVisiblePosition() == getCount() - 1;
	}

	private void startLoadMore() {
		if (mLoading || mListener == null) {
			return;
		}
		mLoading = true;
		mListener.onLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Saved at the down so that a refresh needs the grid at the top both when the finger
			// lands and when it lifts.
			mDownAtTop = isAtTop();
			break;
		case MotionEvent.ACTION_UP:
			if (mDownY != -1) {
				float dy = ev.getY() - mDownY;
				// dy is positive for a downward drag, e.g. with a 120 px distance, a down at y=100
				// and an up at y=250 give dy 150 and refresh.
				if (dy >= mPullDistance && mPullRefreshEnable && !mRefreshing && mListener != null && mDownAtTop && isAtTop()) {
					mRefreshing = true;
					mListener.onRefresh();
				} else if (-dy >= mPullDistance && isAtEnd()) {
					startLoadMore();
				}
			}
			mDownY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			break;
		default:
			break;
		}
		// The grid still gets every event, so it scrolls and clicks as usual.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && isAtEnd()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
