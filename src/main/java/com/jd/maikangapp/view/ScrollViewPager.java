package com.jd.maikangapp.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Banner ViewPager that, once startAutoScroll is called, turns to the next page every few
 * seconds and wraps from the last page to the first.
 */
public class ScrollViewPager extends ViewPager {

	/** 轮播间隔 (ms) */
	private static final long INTERVAL = 3000;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
			}
			postDelayed(this, INTERVAL);
		}
	};

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 开始自动轮播; calling it again restarts the interval. */
	public void startAutoScroll() {
		removeCallbacks(mNext);
		postDelayed(mNext, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}
