/*
 * Fills training-order rows from TrainOrderBean records, showing order number, time, product name,
 * quantity, price and product image. One status string, fixed in the constructor, picks the row
 * layout for every row. "1" shows apply-for-refund and delete actions, "2" shows customer-service
 * and view-details actions with a refund-under-review panel, and "3" shows the refunded-to-wallet
 * view. The two action areas report the row position to two separate callbacks, and what each tap
 * means depends on the status the caller used.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.TrainOrderBean;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrainorderAdapter extends BaseAdapter {
	List<TrainOrderBean> dList;
	TrainOrderBean dBean;
	Activity activity;
	private ONCLICK clickBack;
	private OTHETCLICK othetclick;
	/**
	 * Compared with "1", "2" and "3" in getView; it never changes after construction, so all rows
	 * take the same branch.
	 */
	private String stauts;
	private String memberid ;
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * clickBack receives taps on the cancel area and othetclick receives taps on the operation
	 * area; stauts selects the row layout.
	 */
	public TrainorderAdapter(List<TrainOrderBean> dList, Activity activity, ONCLICK clickBack,OTHETCLICK othetclick,String stauts) {
		this.dList = dList;
		this.activity = activity;
		this.clickBack = clickBack;
		this.othetclick=othetclick;
		this.stauts = stauts;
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
			convertView = activity.getLayoutInflater().inflate(R.layout.item_trainorder, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.iv_chanpin = (ImageView) convertView.findViewById(R.id.iv_chanpin);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_ordernumber = (TextView) convertView.findViewById(R.id.tv_ordernumber);
			viewHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.ll_operation = (LinearLayout) convertView.findViewById(R.id.ll_operation);
			viewHolder.ll_cancel = (LinearLayout) convertView.findViewById(R.id.ll_cancel);
			viewHolder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
			viewHolder.tv_operation = (TextView) convertView.findViewById(R.id.tv_operation);
			viewHolder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
			viewHolder.rl_satte = (RelativeLayout) convertView.findViewById(R.id.rl_satte);
			viewHolder.rl_rudund = (RelativeLayout) convertView.findViewById(R.id.rl_rudund);
			viewHolder.tv_rudundstate = (TextView) convertView.findViewById(R.id.tv_rudundstate);
			viewHolder.tv_rudundmoney = (TextView) convertView.findViewById(R.id.tv_rudundmoney);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dBean = dList.get(position);
		viewHolder.tv_ordernumber.setText("订单编号：" + dBean.getOrderNo()); // 订单编号
		viewHolder.tv_data.setText(dBean.getPay_time());// 订单生成时间
		viewHolder.tv_name.setText(dBean.getBanner());// 产品名称
		viewHolder.tv_num.setText("数量×" + dBean.getNumber());// 产品数量
		// The price is turned into a double and formatted by DoubletostringUtils before being
		// shown after the currency sign.
		viewHolder.tv_money.setText("¥ " + DoubletostringUtils.doubleToString(dBean.getPrice().doubleValue()));// 产品价格

		// Because every row takes the same branch, views that a branch leaves alone (such as
		// tv_all in "1" or tv_num in "2") keep their inflated state. Any other status value
		// changes no visibility.
		if (stauts.equals("1")) {
			viewHolder.tv_cancel.setText("申请退款");
			viewHolder.tv_operation.setText("删除");
			viewHolder.tv_num.setVisibility(View.VISIBLE);
			viewHolder.ll_cancel.setVisibility(View.VISIBLE);
			viewHolder.ll_operation.setVisibility(View.VISIBLE);
			viewHolder.rl_satte.setVisibility(View.VISIBLE);
			viewHolder.rl_rudund.setVisibility(View.GONE);
		} else if (stauts.equals("2")) { // 退款
			viewHolder.tv_cancel.setText("咨询客服");
			viewHolder.tv_operation.setText("查看详情");
			viewHolder.tv_rudundstate.setText("退款审核中");
			// The refund line shows the full product price, formatted the same way as tv_money.
			viewHolder.tv_rudundmoney.setText("退款：¥ " + DoubletostringUtils.doubleToString(dBean.getPrice().doubleValue()));// 产品价格
			viewHolder.ll_cancel.setVisibility(View.VISIBLE);
			viewHolder.ll_operation.setVisibility(View.VISIBLE);
			viewHolder.rl_satte.setVisibility(View.GONE);
			viewHolder.rl_rudund.setVisibility(View.VISIBLE);
		} else if (stauts.equals("3")) { // 已退款
			viewHolder.tv_all.setText("已退款到钱包：");
			// In the refunded view the quantity and the cancel area are hidden, leaving only the
			// operation area to tap.
			viewHolder.tv_num.setVisibility(View.GONE);
			viewHolder.ll_cancel.setVisibility(View.GONE);
			viewHolder.ll_operation.setVisibility(View.VISIBLE);
			viewHolder.rl_satte.setVisibility(View.VISIBLE);
			viewHolder.rl_rudund.setVisibility(View.GONE);
		}
		// The image tag is the order id, so the load below is skipped only when getId() is null,
		// leaving the moren4 placeholder.
		viewHolder.iv_chanpin.setTag(dList.get(position).getId());
		viewHolder.iv_chanpin.setImageResource(R.drawable.moren4);
		if ((viewHolder.iv_chanpin.getTag() != null) && (viewHolder.iv_chanpin.getTag().equals(dList.get(position).getId()))) {
			if (dList.get(position).getImg() != null) {
				// Backslashes in the image path become "//"; the shared options cache loaded
				// images in memory and on disk.
				ImageLoader.getInstance().displayImage("http://203.0.113.1:4001/show/" + dList.get(position).getImg().replace("\\", "//"), viewHolder.iv_chanpin, mOptions);
			}
		}
		/**
		 * 取消
		 */
		viewHolder.ll_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position goes to the first callback; in status "1" this area reads apply for
				// refund and in "2" contact customer service.
				clickBack.onclIck(position);
			}
		});
		/**
		 * 操作
		 */
		viewHolder.ll_operation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position goes to the second callback, whose area reads delete in status "1"
				// and view details in "2".
				othetclick.ohherclIck(position);
			}
		});
		return convertView;
	}

	/**
	 * Implemented by the host to handle taps on the cancel area.
	 */
	public interface ONCLICK {
		void onclIck(int position);
	}
	/**
	 * Implemented by the host to handle taps on the operation area.
	 */
	public interface OTHETCLICK {
		void ohherclIck(int position);
	}

	public class ViewHolder {
		TextView tv_name, tv_ordernumber, tv_money, tv_data, tv_cancel, tv_operation, tv_num, tv_all;
		TextView tv_rudundstate,tv_rudundmoney; // 退款
		LinearLayout ll_cancel, ll_operation;
		ImageView iv_chanpin;
		RelativeLayout rl_satte,rl_rudund;
	}

}
