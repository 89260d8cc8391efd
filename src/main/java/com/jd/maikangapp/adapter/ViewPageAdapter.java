package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jd.maikangapp.bean.BannerBean;

import java.util.List;

/**
 * Picture pager (轮播图) whose pages are the supplied views, one per picture. The callers pass the
 * pictures and the source code 3 as they do to LBViewPageAdapter; these pictures (id and picture
 * only) link nowhere, so the pages only show.
 */
public class ViewPageAdapter extends PagerAdapter {
	private List<View> views;

	public ViewPageAdapter(Activity activity, List<View> views, List<BannerBean> aList, int stat) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
