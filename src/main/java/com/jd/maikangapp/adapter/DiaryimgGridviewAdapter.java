/*
 * Fills a picture grid from a list of BannerBean, one cell per bean. Each bind resets the cell to
 * the moren3 placeholder and hands the bean's picture path to ImageLoader. Only getPicture is read
 * from each bean.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.BannerBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 日记九宫格: one cell per picture of a diary entry (the pieces of its comma-separated imgs).
 */
public class DiaryimgGridviewAdapter extends BaseAdapter {
	/**
	 * The caller's list, kept as given and not copied.
	 */
	List<BannerBean> dList;
	Activity activity;

	/**
	 * Static options shared by every instance keep pictures in memory and on disk, so the grid
	 * reuses them on redraw.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public DiaryimgGridviewAdapter(List<BannerBean> dList, Activity activity) {
		this.dList = dList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return dList != null ? dList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated only when no recycled cell is offered; the holder then rides in the cell's
			// tag.
			convertView = activity.getLayoutInflater().inflate(R.layout.gv_item_diaryimg, null);
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The path is read from the list on every bind, not cached in the holder, so a recycled
		// cell loads the picture of its new position.
		String picture = dList.get(position).getPicture();
		// 先放默认图，复用的格子不显示上一张
		viewHolder.iv_img.setImageResource(R.drawable.moren3);
		if (picture != null) {
			// Each backslash becomes "//", so "diary\e.jpg" is requested as "show/diary//e.jpg"; a
			// null picture leaves moren3.
			ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + picture.replace("\\", "//"),
					viewHolder.iv_img, mOptions);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_img;
	}
}
