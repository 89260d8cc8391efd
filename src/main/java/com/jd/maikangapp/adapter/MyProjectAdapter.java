/*
 * Turns a list of MyProjectBean into rows. getView reuses or inflates an lv_item_myproject row and
 * writes the project name. It then resets the picture to moren4 and asks ImageLoader for the
 * project's image. Image options are static and shared, and the holder is cached in each row's
 * tag.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.MyProjectBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我做过的项目: one row per project, its picture and name.
 */
public class MyProjectAdapter extends BaseAdapter {
	List<MyProjectBean> dList;
	/**
	 * Only carries the project being bound; every getView call overwrites it.
	 */
	MyProjectBean dBean;
	Activity activity;

	/**
	 * Static options shared by all instances keep project pictures in memory and on disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public MyProjectAdapter(List<MyProjectBean> dList, Activity activity) {
		this.dList = dList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a row.
		return dList != null ? dList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index, so it follows the position, not the project.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.lv_item_myproject, null);
			viewHolder.iv_project = (ImageView) convertView.findViewById(R.id.iv_project);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dBean = dList.get(position);
		viewHolder.tv_name.setText(dBean.getProjectname());
		// The placeholder goes in before loading, so a recycled row never shows the previous
		// project's picture.
		viewHolder.iv_project.setImageResource(R.drawable.moren4);
		if (dBean.getProjectimg() != null) {
			// Each backslash in the stored path becomes "//", so "proj\f.jpg" is requested as
			// "show/proj//f.jpg"; a null projectimg leaves moren4.
			ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getProjectimg().replace("\\", "//"),
					viewHolder.iv_project, mOptions);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_project;
		TextView tv_name;
	}
}
