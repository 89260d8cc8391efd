/*
 * Lists point records. getView reuses or inflates an item_integral row and writes the remark and
 * record date as given. It builds the amount text with a sign chosen from the record's type. The
 * holder is cached in each row's tag.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.integralBean;

import java.util.List;

/**
 * Points records (get_IntegralLIST): what earned or spent them, when, and how many (intergral), "+"
 * for type "0" (earned) and "-" for any other type.
 */
public class IntegralAdapter extends BaseAdapter {
	List<integralBean> dList;
	Activity activity;
	/**
	 * Only carries the record being bound; each getView call overwrites it.
	 */
	integralBean dBean;

	public IntegralAdapter(List<integralBean> dList, Activity activity) {
		this.dList = dList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list never asks for a row.
		return dList != null ? dList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index, so it changes when records are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_integral, null);
			viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dBean = dList.get(position);
		viewHolder.tv_remark.setText(dBean.getRemark());
		viewHolder.tv_time.setText(dBean.getRecordDate());
		// Only the exact string "0" gets "+". Type "1" with intergral 20 shows "-20", and a null
		// type also gets "-", since "0".equals(null) is false.
		if ("0".equals(dBean.getType())) {
			viewHolder.tv_num.setText("+" + dBean.getIntergral());
		} else {
			viewHolder.tv_num.setText("-" + dBean.getIntergral());
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv_remark, tv_time, tv_num;
	}
}
