/*
 * Lists the points rules. getView reuses or inflates an item_integralrule row, writes the rule
 * text, and appends the amount as a positive points label. The holder is cached in each row's tag.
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
 * Points rules (get_Integralrule): what earns points (rule) and how many it earns (intergral).
 */
public class IntegralRuleAdapter extends BaseAdapter {
	List<integralBean> dList;
	Activity activity;
	/**
	 * Reassigned on each getView call; it carries only the current rule.
	 */
	integralBean dBean;

	public IntegralRuleAdapter(List<integralBean> dList, Activity activity) {
		this.dList = dList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return dList != null ? dList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list index, not a rule id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_integralrule, null);
			viewHolder.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dBean = dList.get(position);
		viewHolder.tv_rule.setText(dBean.getRule());
		// Every rule is shown as a gain: intergral 5 becomes "+5积分".
		viewHolder.tv_num.setText("+" + dBean.getIntergral() + "积分");
		return convertView;
	}

	public class ViewHolder {
		TextView tv_rule, tv_num;
	}
}
