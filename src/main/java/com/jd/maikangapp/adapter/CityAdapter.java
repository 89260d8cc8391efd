package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.CityBean;

import java.util.List;

/**
 * First column of the region pickers: the provinces and municipalities. The row at defItem is
 * highlighted; it starts at 0, matching the first region's cities that the pickers show on opening.
 */
public class CityAdapter extends BaseAdapter {
	List<CityBean> dList;
	Activity activity;
	CityBean dBean;
	//当前选中项
	private int defItem;

	public CityAdapter(List<CityBean> dList, Activity activity) {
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

	/**
	 * Highlights the chosen region and redraws the rows so the old one loses its highlight.
	 */
	public void setDefSelect(int position) {
		this.defItem = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.lv_item_city, null);
			viewHolder.rl_rdmore = (RelativeLayout) convertView.findViewById(R.id.rl_rdmore);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dBean = dList.get(position);
		viewHolder.tv_name.setText(dBean.getName());
		// Both branches set the colours, because a recycled row may carry the other state.
		if (defItem == position) {
			viewHolder.tv_name.setTextColor(viewHolder.tv_name.getResources().getColor(R.color.brownBE8D38));
			viewHolder.rl_rdmore.setBackgroundResource(R.color.white);
		} else {
			viewHolder.tv_name.setTextColor(viewHolder.tv_name.getResources().getColor(R.color.black333333));
			viewHolder.rl_rdmore.setBackgroundResource(R.color.brownF3EEE5);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv_name;
		RelativeLayout rl_rdmore;
	}
}
