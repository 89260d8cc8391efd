/*
 * Lists the user's goods orders of one status, given by the "type" extra, paged through the shared
 * AbTaskQueue. item1 reloads the first limit orders and item2 appends the next ones from offset;
 * both read the answer with parse. Each row's two buttons act on their order through orderid. Some
 * ask for confirmation first (ask), others take text first (showOrderDialog keeps it in content),
 * and then a ThreadWithProgressDialogTask makes the request. The change tasks reload the list when
 * the server answers their success code, and returning to this screen reloads it too, so the rows
 * follow each order's new status. Tapping a row fetches and shows that order's details.
 */
package com.jd.maikangapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.CommodityBean;
import com.jd.maikangapp.bean.CommodityRefundBean;
import com.jd.maikangapp.bean.MyCommodityOrderBean;
import com.jd.maikangapp.dialog.CustomerDialog;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的商品订单. "type" is the status listed (" " all, "0" unpaid, "1" to receive, "3" done, "4"
 * refund). Each row offers what its status allows: unpaid → cancel or pay; to receive → ask for a
 * refund with a reason; done → delete or review; refund → revoke it or see its details. A tap on a
 * row shows the order's details.
 */
public class CommodityorderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private AbPullListView lv_main;
	private ImageView img_no;
	/**
	 * Sent to get_MYSHOPORDER as the status filter. It must be in the intent, because initViews
	 * calls equals on it.
	 */
	private String type;
	/**
	 * Filled by item1 and item2's get() through parse, then read by update(); the change tasks
	 * keep their own json.
	 */
	private String json, code, message;
	private AbTaskQueue mAbTaskQueue = null;
	AbTaskItem item1, item2;
	/**
	 * Page size, and the number of orders already shown, which is where the next page starts.
	 */
	private int limit = 10, offset = 0;
	private List<MyCommodityOrderBean> orderlist;
	private ArrayList<MyCommodityOrderBean> mNewsList = new ArrayList<MyCommodityOrderBean>();
	private OrderAdapter orderAdapter;
	/**
	 * The order a button or a tap was for, and the text written in the dialog (refund reason or
	 * review); the tasks read both when they run.
	 */
	private String orderid, content;
	/**
	 * Shared by every instance: order pictures are cached in memory and on disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_commodityorder);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		lv_main = (AbPullListView) findViewById(R.id.lv_main);
		img_no = (ImageView) findViewById(R.id.img_no);
		type = getIntent().getStringExtra("type");
		// Any type other than 0, 1, 3 and 4 (such as " ") gets the all-orders title.
		if (type.equals("0")) {
			title_name.setText("待付款");
		} else if (type.equals("1")) {
			title_name.setText("待收货");
		} else if (type.equals("3")) {
			title_name.setText("已完成");
		} else if (type.equals("4")) {
			title_name.setText("退款/售后");
		} else {
			title_name.setText("我的订单");
		}
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		lv_main.setOnItemClickListener(this);
		initActions();
	}

	/**
	 * Rebuilds the pull listener and both task items, then reloads the first page. onRestart and
	 * every successful change call this again, so each reload starts from offset 0. With no
	 * network nothing is loaded; only a toast is shown.
	 */
	@Override
	protected void initActions() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			refreshListView();
			getRefreshData();
			getMoreList();
			mAbTaskQueue.execute(item1);
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	@Override
	protected void onRestart() {
		// Back from paying an order: its row has moved on.
		super.onRestart();
		initActions();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The list's header row takes position 0, so order n sits at n + 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		orderid = mNewsList.get(position - 1).getOrderId();
		run(new detail());
	}

	private void refreshListView() {
		lv_main.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				mAbTaskQueue.execute(item1);
			}

			@Override
			public void onLoadMore() {
				mAbTaskQueue.execute(item2);
			}
		});
	}

	private void getRefreshData() {
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				// Always the first page (offset 0), whatever was loaded before.
				json = MaikangApplication.cRequest.get_MYSHOPORDER(MaikangApplication.preferences.getString("token"), limit, 0, type);
				parse();
			}

			@Override
			public void update() {
				mNewsList.clear();
				if (orderlist != null && orderlist.size() > 0) {
					img_no.setVisibility(View.GONE);
					mNewsList.addAll(orderlist);
					// offset becomes the first page's size, so after 10 orders the next pull asks
					// from order 10.
					offset = orderlist.size();
					orderAdapter = new OrderAdapter();
					lv_main.setAdapter(orderAdapter);
					orderlist.clear();
				} else {
					// A 401 answer shows the server's message. Any empty or failed answer also
					// clears the shown rows, and notifying the old adapter empties the list on
					// screen.
					if ("401".equals(code)) {
						showToast(message);
					}
					if (orderAdapter != null) {
						orderAdapter.notifyDataSetChanged();
					}
					img_no.setVisibility(View.VISIBLE);
				}
				lv_main.stopRefresh();
			}
		};
	}

	private void getMoreList() {
		item2 = new AbTaskItem();
		item2.listener = new AbTaskListener() {
			@Override
			public void get() {
				json = MaikangApplication.cRequest.get_MYSHOPORDER(MaikangApplication.preferences.getString("token"), limit, offset, type);
				parse();
			}

			@Override
			public void update() {
				if (orderlist != null && orderlist.size() > 0) {
					mNewsList.addAll(orderlist);
					// A new adapter is set for the longer list, which resets the scroll.
					// setSelection(offset) then moves back to where the old rows ended, before
					// offset takes the new size: with 10 shown and 10 more, it calls
					// setSelection(10) and offset becomes 20.
					orderAdapter = new OrderAdapter();
					lv_main.setAdapter(orderAdapter);
					lv_main.setSelection(offset);
					offset = mNewsList.size();
					orderlist.clear();
				} else {
					showToast("没有更多了");
				}
				lv_main.stopLoadMore();
			}
		};
	}

	/**
	 * Reads code, message and the orders (data[]) from json; runs on the queue's thread.
	 */
	private void parse() {
		// Reset first, so that an empty answer, a non-200 code or bad JSON leaves orderlist null
		// and update() adds no rows.
		orderlist = null;
		try {
			if (json != null && !json.equals("")) {
				message = new JSONObject(json).optString("message");
				code = new JSONObject(json).optString("code");
				if (code.equals("200")) {
					// The orders are the JSON array under data, turned into MyCommodityOrderBean
					// objects with Gson.
					String data = new JSONObject(json).optString("data");
					orderlist = new Gson().fromJson(data, new TypeToken<List<MyCommodityOrderBean>>() {
					}.getType());
				}
			} else {
				showToast("亲，没有数据哦");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a status code to its label for the rows and the details; any other value, including
	 * null, gives an empty label.
	 */
	private static String statusName(String status) {
		if ("0".equals(status)) {
			return "待付款";
		} else if ("1".equals(status)) {
			return "待收货";
		} else if ("3".equals(status)) {
			return "已完成";
		} else if ("4".equals(status)) {
			return "退款";
		}
		return "";
	}

	/**
	 * Runs a task behind the loading dialog, or only shows a toast when there is no network.
	 */
	private void run(ThreadWithProgressDialogTask task) {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, task, "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Asks before task runs on the order in orderid.
	 */
	private void ask(String question, final ThreadWithProgressDialogTask task) {
		final CustomerDialog dialog = new CustomerDialog(this);
		TextView tv_tishi = (TextView) dialog.findViewById(R.id.tv_tishi);
		tv_tishi.setText(question);
		dialog.setListener(new CustomerDialog.UpdateListener() {
			@Override
			public void stop() {
				// Confirm runs the task on whatever order orderid holds at that moment.
				run(task);
				dialog.dismiss();
			}

			@Override
			public void cancle() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows text, or, when task is given, a box to write in: 确定 keeps what was written in content
	 * and runs task; nothing written shows the hint instead.
	 */
	private void showOrderDialog(String title, String text, final String hint, final ThreadWithProgressDialogTask task) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_commodityorder);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		final EditText et_content = (EditText) dialog.findViewById(R.id.et_content);
		RelativeLayout rl_cancle = (RelativeLayout) dialog.findViewById(R.id.rl_cancle);
		RelativeLayout rl_confirm = (RelativeLayout) dialog.findViewById(R.id.rl_confirm);
		tv_title.setText(title);
		// Read-only mode: only the text and the confirm button show, and confirm just closes the
		// dialog.
		if (task == null) {
			tv_content.setText(text);
			et_content.setVisibility(View.GONE);
			rl_cancle.setVisibility(View.GONE);
		} else {
			tv_content.setVisibility(View.GONE);
			et_content.setHint(hint);
		}
		rl_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		rl_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (task == null) {
					dialog.dismiss();
				} else if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
					showToast(hint);
				} else {
					content = et_content.getText().toString().trim();
					dialog.dismiss();
					run(task);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 订单详情
	 */
	class detail implements ThreadWithProgressDialogTask {
		MyCommodityOrderBean dBean;

		@Override
		public boolean TaskMain() {
			dBean = MaikangApplication.cRequest.get_SHOPORDERTIAL(MaikangApplication.preferences.getString("token"), orderid);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			if (dBean != null && dBean.getOrderId() != null) {
				StringBuilder text = new StringBuilder();
				text.append("订单编号：").append(dBean.getOrderNo());
				text.append("\n下单时间：").append(dBean.getCreatedate());
				text.append("\n订单状态：").append(statusName(dBean.getStatus()));
				if (dBean.getCommodities() != null) {
					for (CommodityBean bean : dBean.getCommodities()) {
						text.append("\n").append(bean.getName()).append("  ¥").append(bean.getPrice()).append(" ×").append(bean.getNum());
					}
				}
				text.append("\n合计：¥ ").append(dBean.getPrice());
				showOrderDialog("订单详情", text.toString(), null, null);
			} else {
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}

	/**
	 * 退款详情: refund status "0" under review, "1" refunded, "2" refused.
	 */
	class refunddetail implements ThreadWithProgressDialogTask {
		CommodityRefundBean dBean;

		@Override
		public boolean TaskMain() {
			dBean = MaikangApplication.cRequest.get_CommodityREFUNDDETAIAL(MaikangApplication.preferences.getString("token"), orderid);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			if (dBean != null && dBean.getOrderId() != null) {
				String state;
				// Any status other than 1 and 2, null included, is shown as under review.
				if ("1".equals(dBean.getStatus())) {
					state = "退款成功";
				} else if ("2".equals(dBean.getStatus())) {
					state = "退款失败";
				} else {
					state = "退款审核中";
				}
				showOrderDialog("退款详情", "退款金额：¥ " + dBean.getPrice() + "\n退款原因：" + dBean.getRemark()
						+ "\n申请时间：" + dBean.getCreatedate() + "\n退款状态：" + state, null, null);
			} else {
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}

	/**
	 * Every change to an order answers code and message; ok is its success code, on which the list
	 * is loaded again.
	 */
	abstract class change implements ThreadWithProgressDialogTask {
		String json;
		String ok;

		change(String ok) {
			this.ok = ok;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				if (json != null && !json.equals("")) {
					String message = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");
					showToast(message);
					// Success reloads the list from the first page, so the changed order is shown
					// as the server now lists it.
					if (code.equals(ok)) {
						initActions();
					}
				} else {
					showToast("亲，没有数据哦");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}

	/**
	 * 取消/删除订单
	 */
	class delete extends change {
		delete() {
			// Cancel (unpaid) and delete (done) use the same request, whose success code is 204;
			// the other changes expect 201.
			super("204");
		}

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.delete_SHOPORDER(MaikangApplication.preferences.getString("token"), orderid);
			return true;
		}
	}

	/**
	 * 申请退款, with the reason written in content
	 */
	class refund extends change {
		refund() {
			super("201");
		}

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.put_SHOPREFUNDS(orderid, MaikangApplication.preferences.getString("token"), content);
			return true;
		}
	}

	/**
	 * 撤销退款
	 */
	class revoke extends change {
		revoke() {
			super("201");
		}

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.put_SHOPREFUND(orderid, MaikangApplication.preferences.getString("token"));
			return true;
		}
	}

	/**
	 * 评价: evaluate is {"orderId":..,"content":..}, the review of the order's goods.
	 */
	class comment extends change {
		comment() {
			super("201");
		}

		@Override
		public boolean TaskMain() {
			// If building the JSON fails, json stays null and OnTaskDone reports no data.
			try {
				JSONObject evaluate = new JSONObject();
				evaluate.put("orderId", orderid);
				evaluate.put("content", content);
				json = MaikangApplication.cRequest.put_CommodityCOMMENT(MaikangApplication.preferences.getString("token"), evaluate.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * Rows of mNewsList: the order's number, status, first goods, count and total, and the two
	 * buttons its status allows.
	 */
	class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mNewsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are reused. A new row finds its views once and keeps them in a ViewHolder tag;
			// a recycled row takes them back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_commodityorder, null);
				viewHolder.tv_ordernumber = (TextView) convertView.findViewById(R.id.tv_ordernumber);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				viewHolder.iv_commodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				viewHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
				viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				viewHolder.ll_cancel = (LinearLayout) convertView.findViewById(R.id.ll_cancel);
				viewHolder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
				viewHolder.ll_operation = (LinearLayout) convertView.findViewById(R.id.ll_operation);
				viewHolder.tv_operation = (TextView) convertView.findViewById(R.id.tv_operation);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final MyCommodityOrderBean dBean = mNewsList.get(position);
			viewHolder.tv_ordernumber.setText("订单编号：" + dBean.getOrderNo());
			viewHolder.tv_state.setText(statusName(dBean.getStatus()));
			viewHolder.tv_data.setText(dBean.getCreatedate());
			viewHolder.tv_money.setText("合计：¥ " + dBean.getPrice());
			// The placeholder is set first, so a recycled row does not keep the previous order's
			// picture when no image loads.
			viewHolder.iv_commodity.setImageResource(R.drawable.moren2);
			List<CommodityBean> commodities = dBean.getCommodities();
			if (commodities != null && commodities.size() > 0) {
				// The count sums every goods' num, which must parse as an integer: nums "2" and
				// "3" give 共5件. Two goods show the first one's name followed by 等2种商品.
				int num = 0;
				for (CommodityBean bean : commodities) {
					num += Integer.parseInt(bean.getNum());
				}
				viewHolder.tv_name.setText(commodities.size() > 1 ? commodities.get(0).getName() + " 等" + commodities.size() + "种商品"
						: commodities.get(0).getName());
				viewHolder.tv_num.setText("共" + num + "件");
				if (commodities.get(0).getImage() != null) {
					ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + commodities.get(0).getImage().replace("\\", "//"),
							viewHolder.iv_commodity, mOptions);
				}
			} else {
				viewHolder.tv_name.setText("");
				viewHolder.tv_num.setText("");
			}
			// Both buttons are made visible again before the status hides any, because a recycled
			// row may have had them hidden.
			viewHolder.ll_cancel.setVisibility(View.VISIBLE);
			viewHolder.ll_operation.setVisibility(View.VISIBLE);
			if ("0".equals(dBean.getStatus())) {
				viewHolder.tv_cancel.setText("取消订单");
				viewHolder.tv_operation.setText("付款");
			} else if ("1".equals(dBean.getStatus())) {
				viewHolder.ll_cancel.setVisibility(View.GONE);
				viewHolder.tv_operation.setText("申请退款");
			} else if ("3".equals(dBean.getStatus())) {
				viewHolder.tv_cancel.setText("删除订单");
				viewHolder.tv_operation.setText("评价");
			} else if ("4".equals(dBean.getStatus())) {
				viewHolder.tv_cancel.setText("撤销退款");
				viewHolder.tv_operation.setText("退款详情");
			} else {
				viewHolder.ll_cancel.setVisibility(View.GONE);
				viewHolder.ll_operation.setVisibility(View.GONE);
			}
			// Listeners are set anew on every bind, so each one captures this row's dBean. The
			// click stores that order's id in orderid for the task.
			viewHolder.ll_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderid = dBean.getOrderId();
					// Status 1 has no cancel button and unknown statuses have no buttons at all,
					// so only these three statuses reach a task here.
					if ("0".equals(dBean.getStatus())) {
						ask("您确定要取消订单？", new delete());
					} else if ("3".equals(dBean.getStatus())) {
						ask("您确定要删除订单？", new delete());
					} else if ("4".equals(dBean.getStatus())) {
						ask("您确定要撤销退款申请？", new revoke());
					}
				}
			});
			viewHolder.ll_operation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderid = dBean.getOrderId();
					if ("0".equals(dBean.getStatus())) {
						// Paying moves to CommodityPayActivity with the order's id, number and
						// price; on return, onRestart reloads the list.
						Intent intent = new Intent(CommodityorderActivity.this, CommodityPayActivity.class);
						intent.putExtra("orderid", dBean.getOrderId());
						intent.putExtra("orderno", dBean.getOrderNo());
						intent.putExtra("price", dBean.getPrice());
						startActivity(intent);
					} else if ("1".equals(dBean.getStatus())) {
						// The refund reason or the review is written in the dialog and kept in
						// content before the task sends it.
						showOrderDialog("申请退款", null, "请输入退款原因", new refund());
					} else if ("3".equals(dBean.getStatus())) {
						showOrderDialog("评价", null, "请输入评价内容", new comment());
					} else if ("4".equals(dBean.getStatus())) {
						run(new refunddetail());
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_ordernumber, tv_state, tv_name, tv_num, tv_data, tv_money, tv_cancel, tv_operation;
			ImageView iv_commodity;
			LinearLayout ll_cancel, ll_operation;
		}
	}
}
