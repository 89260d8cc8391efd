/*
 * Opens a header row as the user drags down at the top, at half the finger's travel, and refreshes
 * if the header is at least REFRESH_HEIGHT_DP tall on release. The footer starts a load-more when
 * tapped or when a scroll stops on the last position. The header stays open at full height during
 * a refresh until stopRefresh closes it. mRefreshing and mLoading block repeat calls while a
 * request is out.
 */
package com.jd.maikangapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load-more. It adds one header row (the refresh bar, empty
 * until pulled), so the adapter's rows start at position 1, and a footer that loads the next page
 * when tapped or when the list is scrolled to its end. The caller ends each with stopRefresh or
 * stopLoadMore.
 */
public class AbPullListView extends ListView implements AbsListView.OnScrollListener {

	/** 松开即刷新的下拉高度 (dp) */
	private static final int REFRESH_HEIGHT_DP = 60;

	private TextView mHeaderView;
	private TextView mFooterView;
	private AbOnListViewListener mListener;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mPulling;
	private float mLastY = -1;
	private int mRefreshHeight;

	public AbPullListView(Context context) {
		super(context);
		init(context);
	}

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		// Footer padding is a quarter of the refresh height, e.g. 120 px gives 30 px above and
		// below.
		int padding = mRefreshHeight / 4;

		LinearLayout header = new LinearLayout(context);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText("下拉刷新");
		// With height 0 the refresh text stays hidden until a pull grows it through
		// setHeaderHeight.
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added without data and not selectable, so the header row can't be clicked, yet it still
		// takes position 0.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setText("加载更多");
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);
		super.setOnScrollListener(this);
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		mListener = listener;
	}

	/** 开启或关闭下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			// Also closes a header that is partly open.
			setHeaderHeight(0);
		}
	}

	/** 开启或关闭加载更多; when off the footer takes no space. */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 刷新结束: the header closes again. */
	public void stopRefresh() {
		mRefreshing = false;
		mHeaderView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/** 加载结束: the footer can load again. */
	public void stopLoadMore() {
		mLoading = false;
		mFooterView.setText("加载更多");
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	/**
	 * The height is set through the TextView's layout params, so the next layout pass resizes the
	 * header.
	 */
	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeaderView.setText("正在刷新...");
		setHeaderHeight(mRefreshHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mPullLoadEnable || mLoading || mListener == null) {
			return;
		}
		mLoading = true;
		mFooterView.setText("正在加载...");
		mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				// A move that comes with no down recorded starts measuring from this point.
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部下拉时拉开header
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || getHeaderHeight() > 0)) {
				mPulling = true;
				// The header grows by half the finger's travel, e.g. a 40 px move adds 20 px; an
				// upward drag shrinks an open header but never below 0.
				setHeaderHeight(Math.max(0, getHeaderHeight() + (int) (dy / 2)));
				mHeaderView.setText(getHeaderHeight() >= mRefreshHeight ? "松开刷新" : "下拉刷新");
				// Keeps the list pinned at its first row while the header opens.
				setSelection(0);
				// Consuming the move stops the ListView from scrolling during the pull.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				// A header at least the refresh height tall, e.g. 120 px, refreshes; anything
				// shorter closes.
				if (getHeaderHeight() >= mRefreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				// The drag was a pull, not a tap on a row.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				// The ListView still gets the event, now a cancel, so it clears its touch state
				// without firing a click.
				super.onTouchEvent(ev);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so this runs when a scroll comes to rest
			// with the footer showing.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
