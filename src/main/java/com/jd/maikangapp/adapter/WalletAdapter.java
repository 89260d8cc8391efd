/*
 * Binds each WalletBean to a recycled row whose views are held in a ViewHolder tag. The remark,
 * the date and the signed amount are written on every call, so no text from the row's previous
 * record remains.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.WalletBean;

import java.util.List;

/**
 * Wallet records (get_MywalletLIST): what the record was, when, and the amount, "+" for income
 * (status "0") and "-" for spending (status "1").
 */
public class WalletAdapter extends BaseAdapter {
	/**
	 * Owned by the caller; a null list makes getCount return 0, so no rows show.
	 */
	List<WalletBean> dList;
	Activity activity;
	/**
	 * Scratch field overwritten on each getView; only the last bound bean is kept.
	 */
	WalletBean dBean;

	public WalletAdapter(List<WalletBean> dList, Activity activity) {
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
			convertView = activity.getLayoutInflater().inflate(R.layout.item_wallet, null);
			viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dBean = dList.get(position);
		viewHolder.tv_remark.setText(dBean.getRemark());
		viewHolder.tv_time.setText(dBean.getCreatedate());
		// Both branches set the colour, because a recycled row may carry the other one.
		if ("1".equals(dBean.getStatus())) {
			// Status "1" with money "30" shows "-30".
			viewHolder.tv_money.setText("-" + dBean.getMoney());
			viewHolder.tv_money.setTextColor(viewHolder.tv_money.getResources().getColor(R.color.black333333));
		} else {
			// Any status other than "1", null included, shows as income: money "12.5" becomes
			// "+12.5".
			viewHolder.tv_money.setText("+" + dBean.getMoney());
			viewHolder.tv_money.setTextColor(viewHolder.tv_money.getResources().getColor(R.color.redD30202));
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv_remark, tv_time, tv_money;
	}
}
