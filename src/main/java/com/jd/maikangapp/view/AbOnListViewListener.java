package com.jd.maikangapp.view;

/**
 * Listener of AbPullListView and AbPullGridListView: a pull-down asks for the first page again,
 * a load-more for the next one.
 */
public interface AbOnListViewListener {

	/** 下拉刷新 */
	void onRefresh();

	/** 加载更多 */
	void onLoadMore();
}
