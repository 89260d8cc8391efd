package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.CityziBean;

import java.util.List;

/**
 * Second column of the region pickers: the cities of the chosen region. It keeps the caller's list
 * itself, which the pickers refill in place before setting the adapter again.
 */
public class CityziAdapter extends BaseAdapter {
	List<CityziBean> dList;
	Activity activity;
	CityziBean dBean;

	public CityziAdapter(List<CityziBean> dList, Activity activity) {
		this.dList = dList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.lv_item_cityzi, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dBean = dList.get(position);
		viewHolder.tv_name.setText(dBean.getName());
		return convertView;
	}

	public class ViewHolder {
		TextView tv_name;
	}
}
