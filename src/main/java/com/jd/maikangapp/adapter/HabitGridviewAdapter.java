/*
 * Feeds a GridView of habit labels. Each list element is an integer code, and getView turns it
 * into a fixed Chinese label on a recycled gv_item_habit cell. The list is raw, so its elements
 * are compared by equals against boxed Integer codes 0 to 15. setDefSelect stores an index and
 * triggers a redraw.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;

import java.util.List;

public class HabitGridviewAdapter extends BaseAdapter {
	List dList;
	Activity activity;

	public HabitGridviewAdapter(List dList, Activity activity) {
		this.dList = dList;
		this.activity = activity;

	}

	@Override
	public int getCount() {
		return dList != null ? dList.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return dList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public class ViewHolder {
		TextView tv_name;

	}

	/**
	 * -1 means no cell is selected at first.
	 */
	private int defItem = -1;// 设置默认选择项

	public void setDefSelect(int position) {
		this.defItem = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// 连接对应的xml文件（用inflate，不能用findViewById！）
			view = activity.getLayoutInflater()
					.inflate(R.layout.gv_item_habit, null);

			// 初始化控件
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// equals(0) boxes the literal to an Integer, so only Integer elements match; a Long or a
		// String code such as "0" matches none. Each value hits at most one of these independent
		// checks; for example, 4 sets 常饮酒 (drinks often). A code outside 0 to 15 sets no text and
		// leaves whatever the recycled cell already showed.
		if (dList.get(position).equals(0)) {
			holder.tv_name.setText("暴饮暴食");
		}
		if (dList.get(position).equals(1)) {
			holder.tv_name.setText("摄食生冷");
		}
		if (dList.get(position).equals(2)) {
			holder.tv_name.setText("摄食辛辣");
		}
		if (dList.get(position).equals(3)) {
			holder.tv_name.setText("摄食油腻");
		}
		if (dList.get(position).equals(4)) {
			holder.tv_name.setText("常饮酒");
		}
		if (dList.get(position).equals(5)) {
			holder.tv_name.setText("常吸烟");
		}
		if (dList.get(position).equals(6)) {
			holder.tv_name.setText("熬夜");
		}
		if (dList.get(position).equals(7)) {
			holder.tv_name.setText("用眼过度");
		}
		if (dList.get(position).equals(8)) {
			holder.tv_name.setText("爱生气");
		}
		if (dList.get(position).equals(9)) {
			holder.tv_name.setText("经常发火");
		}
		if (dList.get(position).equals(10)) {
			holder.tv_name.setText("思虑过度");
		}
		if (dList.get(position).equals(11)) {
			holder.tv_name.setText("过度劳累");
		}
		if (dList.get(position).equals(12)) {
			holder.tv_name.setText("久坐");
		}
		if (dList.get(position).equals(13)) {
			holder.tv_name.setText("久站");
		}
		if (dList.get(position).equals(14)) {
			holder.tv_name.setText("悲伤难止");
		}
		if (dList.get(position).equals(15)) {
			holder.tv_name.setText("经常害怕");
		}
		return view;
	}
}
