/*
 * Binds a list of order beans to order rows, and each row's labels, colours, visible parts and
 * click actions depend on the order's status string, "0" to "6". getView inflates or reuses a row
 * through ViewHolder and loads the product image. For an unpaid order it then starts a countdown
 * that ends 24 hours after the order was created. Countdowns are kept in a SparseArray keyed by
 * the row's time view, so a reused row's old timer is cancelled before the row is bound again.
 * Button clicks open payment, refund, diary or refund-detail screens for the order, or start a
 * customer service chat. The cancel button of an unpaid order is passed to the host through
 * MyClickListener.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.MyProjectpaymentActivity;
import com.jd.maikangapp.activity.MydiarysecondActivity;
import com.jd.maikangapp.activity.RefundActivity;
import com.jd.maikangapp.activity.RefunddetailsActivity;
import com.jd.maikangapp.activity.WritediaryActivity;
import com.jd.maikangapp.bean.MyOrderBean;
import com.jd.maikangapp.tools.TimeTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的订单列表适配
 * 
 */
public class MyorderAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Host screen, used to inflate rows, start the order screens and anchor toasts and chats.
	 */
	Activity activity;
	List<MyOrderBean> dList;
	/**
	 * Bean of the row bound most recently, overwritten by each getView call, so click handlers
	 * read dList at click time instead of using this field.
	 */
	MyOrderBean dBean;
	/**
	 * Receives the cancel-order clicks of unpaid rows; only the three-argument constructor sets
	 * it.
	 */
	private  MyClickListener mListener;
	/**
	 * Running countdowns keyed by the hashCode of a row's tv_time view, so each key holds at most
	 * one timer; entries are removed only by cancelTimers.
	 */
	private SparseArray<CountDownTimer> countDownCounters;

	/**
	 * Shared by all instances; images are cached in memory and on disk, so a row scrolled back
	 * into view can show its image without fetching it again.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Leaves mListener unset, so no host callback is registered.
	 */
	public MyorderAdapter(List<MyOrderBean> dList, Activity activity) {
		this.dList = dList;
		this.activity = activity;
		countDownCounters = new SparseArray<>();
	}

	public MyorderAdapter(List<MyOrderBean> dList, Activity activity,MyClickListener listener) {
		this.dList = dList;
		this.activity = activity;
		mListener=listener;
		countDownCounters = new SparseArray<>();
	}

	/**
	 * Cancels every running countdown, for when the list is replaced or its screen is destroyed.
	 */
	public void cancelTimers() {
		for (int i = 0; i < countDownCounters.size(); i++) {
			countDownCounters.valueAt(i).cancel();
		}
		countDownCounters.clear();
	}

	 @Override
	 public void onClick(View v) {
		 // Only the unpaid row's ll_cancel uses this adapter as its listener, and its tag holds
		 // the row position for the host to read.
		 mListener.clickListener(v);
	 }

	 /**
	  * 自定义接口，用于回调按钮点击事件到Activity
	  */
	 public interface MyClickListener{
	  void clickListener(View v);
	 }

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows and getView is not called.
		return dList != null ? dList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {

	    ViewHolder viewHolder;
		if(convertView==null){
		    viewHolder = new ViewHolder();
			// Inflating with a null parent means the row's layout parameters come from the
			// ListView instead of the item layout's root.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_myorder,null);
			viewHolder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_number=(TextView) convertView.findViewById(R.id.tv_number);
			viewHolder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_operation=(TextView) convertView.findViewById(R.id.tv_operation);
			viewHolder.tv_jieshao=(TextView) convertView.findViewById(R.id.tv_jieshao);
			viewHolder.iv_chanpin=(ImageView) convertView.findViewById(R.id.iv_chanpin);
			viewHolder.iv_state=(ImageView) convertView.findViewById(R.id.iv_state);
			viewHolder.tv_cancel=(TextView) convertView.findViewById(R.id.tv_cancel);
			viewHolder.tv_common=(TextView) convertView.findViewById(R.id.tv_common);
			viewHolder.tv_tuikuanstate=(TextView) convertView.findViewById(R.id.tv_tuikuanstate);
			viewHolder.tv_data=(TextView) convertView.findViewById(R.id.tv_data);
			viewHolder.tv_ordernumber=(TextView) convertView.findViewById(R.id.tv_ordernumber);
			viewHolder.ll_operation=(LinearLayout) convertView.findViewById(R.id.ll_operation);
			viewHolder.ll_cancel=(LinearLayout) convertView.findViewById(R.id.ll_cancel);
			viewHolder.ll_state=(LinearLayout) convertView.findViewById(R.id.ll_state);
            viewHolder.ll_wait=(LinearLayout) convertView.findViewById(R.id.ll_wait);
			viewHolder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
			// The holder is stored on the row view so a recycled row can be bound again without
			// any findViewById lookups.
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dBean=dList.get(position);
		viewHolder.tv_name.setText(dBean.getName());
		viewHolder.tv_number.setText("数量×"+dBean.getNumber());
		viewHolder.tv_data.setText(dBean.getCreatedate());
		viewHolder.tv_ordernumber.setText("订单编号："+dBean.getOrderNumber());
		viewHolder.iv_chanpin.setTag(dBean.getOrderid());
		// Shows the default drawable first, so a reused row does not keep the previous order's
		// picture while the new image loads.
		viewHolder.iv_chanpin.setImageResource(R.drawable.moren4);
		if (viewHolder.iv_chanpin.getTag()!=null&&viewHolder.iv_chanpin.getTag().equals(dBean.getOrderid())) {
            if (dBean.getImg()!=null){
				// Backslashes in the stored path become double slashes, so a path such as a\b.jpg
				// is requested as a//b.jpg under the show path.
				String url = dBean.getImg().replace("\\","//");
				ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + url, viewHolder.iv_chanpin, mOptions);
			}
		}
		// A recycled row reuses the same tv_time view, so its earlier countdown is looked up by
		// that view's hash and cancelled first, whatever the new order's status. Without this, an
		// old timer would write into the row and, on finish, hide the new order's buttons.
		CountDownTimer timer = countDownCounters.get(viewHolder.tv_time.hashCode());
		if (timer!=null){
			timer.cancel();
		}
		// A recycled row may come from an expired unpaid order, whose buttons were hidden.
		viewHolder.ll_operation.setVisibility(View.VISIBLE);
		//待支付
		if (dList.get(position).getStatus().equals("0")) {
			viewHolder.tv_operation.setText("付款");
			viewHolder.ll_cancel.setVisibility(View.VISIBLE);
			// Undoes the restyling of statuses 2 to 6 on a recycled row.
			viewHolder.tv_cancel.setText("取消订单");
			viewHolder.tv_cancel.setTextColor(viewHolder.tv_cancel.getResources().getColor(R.color.black666666));
			viewHolder.ll_cancel.setBackgroundResource(0);
			viewHolder.ll_state.setVisibility(View.GONE);
			// The position tag lets the host's MyClickListener tell which order's cancel button
			// was pressed.
			viewHolder.ll_cancel.setTag(position);
			viewHolder.ll_cancel.setOnClickListener(this);
			viewHolder. tv_jieshao.setVisibility(View.VISIBLE);
			viewHolder.tv_money.setText("¥ "+dBean.getPrice());
			viewHolder.ll_wait.setVisibility(View.VISIBLE);
			viewHolder.tv_common.setVisibility(View.GONE);
			viewHolder.ll_operation.setVisibility(View.VISIBLE);

			// The whole operation area is the click target, not only the tv_operation text.
			viewHolder.ll_operation.setOnClickListener(new OnClickListener() {
/**付款  **/
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, MyProjectpaymentActivity.class);
					intent.putExtra("orderid", dList.get(position).getOrderid());
					intent.putExtra("orderNumber", dList.get(position).getOrderNumber());
					intent.putExtra("price", dList.get(position).getPrice());
					// Started for a result with request code 1, so the host's onActivityResult can
					// refresh the list after payment.
					activity.startActivityForResult(intent, 1);
				}
			});
			// The anonymous timer needs a final reference to this row's holder.
			final ViewHolder finalViewHolder = viewHolder;
			// Must match the createdate text exactly; any other layout throws ParseException.
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date enddate = format.parse(dList.get(position).getCreatedate());
                // The order expires 24 hours after creation. If it was created 3 hours ago, mTime
                // is 86,400,000 minus 10,800,000, or 75,600,000 ms remaining.
                long mTime = enddate.getTime()+24*60*60*1000;//订单失效时间
                mTime -= System.currentTimeMillis();//剩余
                if (mTime>0){
                    // Ticks once per second with the time left, which TimeTools formats for
                    // display.
                    timer =new CountDownTimer(mTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            finalViewHolder.tv_time.setText("剩余时间:"+TimeTools.getCountTimeByLong(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                        	finalViewHolder.tv_time.setText("剩余时间:"+"0");
							// When the countdown ends on screen, the pay and cancel buttons are
							// hidden, as for an order that had already expired when it was bound.
							finalViewHolder.ll_operation.setVisibility(View.GONE);
							finalViewHolder.ll_cancel.setVisibility(View.GONE);
                        }
                    }.start();
                    // Replaces the entry that was cancelled above for this row view.
                    countDownCounters.put(viewHolder.tv_time.hashCode(), timer);
                }else {
					// The order expired before this bind, so no timer is started and the row shows
					// zero with no actions.
					viewHolder.tv_time.setText("剩余时间:"+"0");
					viewHolder.ll_operation.setVisibility(View.GONE);
					viewHolder.ll_cancel.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                // An unparsable createdate starts no timer, so tv_time keeps whatever text the
                // recycled row last had.
                e.printStackTrace();
            }
		}
  /**已支付待就诊*/
		else if (dList.get(position).getStatus().equals("1")) {
			viewHolder.ll_cancel.setVisibility(View.GONE);
			viewHolder.tv_operation.setText("申请退款");
			viewHolder.ll_state.setVisibility(View.GONE);
			viewHolder. tv_jieshao.setVisibility(View.VISIBLE);
			viewHolder.tv_money.setText("¥ "+dBean.getPrice());
			viewHolder.ll_wait.setVisibility(View.GONE);
			viewHolder.tv_common.setVisibility(View.VISIBLE);
			// Shows the order's visit ticket number in place of the countdown area.
			viewHolder.tv_common.setText("就诊卡密："+dList.get(position).getTicketno());
			// Parsed once when the row is bound. A non-numeric price throws NumberFormatException
			// from getView itself.
			final double d= Double.parseDouble(dBean.getPrice()) ;//得到金额

			viewHolder.ll_operation.setOnClickListener(new OnClickListener() {
/** 申请退款  **/
				@Override
				public void onClick(View v) {
					// A price of zero or less is treated as paid entirely with points, so no
					// refund screen opens and a toast is shown instead.
					if (d>0){
						Intent intent=new Intent(activity,RefundActivity.class);
						intent.putExtra("id", dList.get(position).getOrderid());
						activity.startActivity(intent);
					}else{
						Toast.makeText(activity,"该订单全部由积分支付，不可退款",Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

  /**待写日记*/
		else if (dList.get(position).getStatus().equals("2")) {
			// Reassigns the same bean that was already read at the top of getView.
			dBean=dList.get(position);
			viewHolder.ll_cancel.setVisibility(View.VISIBLE);
			viewHolder.tv_cancel.setText("查看日记");
			viewHolder.ll_wait.setVisibility(View.GONE);
			viewHolder.tv_common.setVisibility(View.GONE);
            viewHolder.tv_cancel.setTextColor(viewHolder.tv_cancel.getResources().getColor(R.color.brown9C482B));
			viewHolder.ll_cancel.setBackgroundResource(R.drawable.btn_read);
			// Opens the diary view with the same five extras that the write-diary button passes.
			viewHolder.ll_cancel.setOnClickListener(new OnClickListener() {
/**  查看日记   **/
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity,MydiarysecondActivity.class);
					intent.putExtra("id", dList.get(position).getOrderid());
					intent.putExtra("projectid",dList.get(position).getProjectid());
					intent.putExtra("name",dList.get(position).getName());
					intent.putExtra("time",dList.get(position).getCreatedate());
					intent.putExtra("img",dList.get(position).getImg());
					activity.startActivity(intent);
				}
			});
			viewHolder.tv_operation.setText("写日记");
			viewHolder.ll_state.setVisibility(View.GONE);
			viewHolder.tv_jieshao.setVisibility(View.GONE);
			viewHolder.tv_money.setText("  ¥ "+dBean.getPrice());
			// The operation area becomes the write-diary button for this status.
			viewHolder.ll_operation.setOnClickListener(new OnClickListener() {
/**写日记　**/
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity,WritediaryActivity.class);
					intent.putExtra("id", dList.get(position).getOrderid());
					intent.putExtra("projectid",dList.get(position).getProjectid());
					intent.putExtra("name",dList.get(position).getName());
					intent.putExtra("time",dList.get(position).getCreatedate());
					intent.putExtra("img",dList.get(position).getImg());
					activity.startActivity(intent);
				}
			});
		}else if (dList.get(position).getStatus().equals("3")) {
//			退款审核中
			viewHolder.ll_cancel.setVisibility(View.VISIBLE);
			viewHolder.tv_operation.setText("查看详情");
			// Statuses 3 to 6 show the refund state strip and differ only in its text and icon.
			viewHolder.ll_state.setVisibility(View.VISIBLE);
			viewHolder.tv_jieshao.setVisibility(View.GONE);
			viewHolder.tv_cancel.setText("咨询客服");
			viewHolder.tv_cancel.setTextColor(viewHolder.tv_cancel.getResources().getColor(R.color.brown9C482B));
			viewHolder.ll_cancel.setBackgroundResource(R.drawable.btn_read);
			viewHolder.tv_tuikuanstate.setText("退款审核中");
			viewHolder.iv_state.setImageResource(R.drawable.icon_ing);
			// For refund statuses the full order price is shown as the refund amount.
			viewHolder.tv_money.setText("  退款金额：¥ "+dBean.getPrice());
			viewHolder.ll_wait.setVisibility(View.GONE);
			viewHolder.tv_common.setVisibility(View.GONE);

			viewHolder.ll_cancel.setOnClickListener(new OnClickListener() {
/** 咨询客服  **/
				@Override
				public void onClick(View v) {
					// The chat opens with a fixed service id and title, the same for every order
					// and every refund status.
					CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
					RongIM.getInstance().startCustomerServiceChat(activity, "KEFU_ID_PLACEHOLDER", "小秘书", csInfo);
				}
			});
			viewHolder.ll_operation.setOnClickListener(new OnClickListener() {
/**  查看详情  页面**/
				@Override
				public void onClick(View v) {
					// Only the order id is passed; the detail screen takes the rest from it.
					Intent intent=new Intent(activity,RefunddetailsActivity.class);
					intent.putExtra("id", dList.get(position).getOrderid());
					activity.startActivity(intent);
				}
			});
		}else if (dList.get(position).getStatus().equals("4")) {
//			审核成功
			viewHolder.ll_cancel.setVisibility(View.VISIBLE);
			viewHolder.tv_operation.setText("查看详情");
			viewHolder. tv_jieshao.setVisibility(View.GONE);
			// Status 4 reuses the success icon that status 6 also shows.
			viewHolder.tv_tuikuanstate.setText("审核成功");
			viewHolder.iv_state.setImageResource(R.drawable.icon_success);
			viewHolder.tv_cancel.setTextColor(viewHolder.tv_cancel.getResources().getColor(R.color.brown9C482B));
			viewHolder.ll_cancel.setBackgroundResource(R.drawable.btn_read);
			viewHolder.tv_money.setText("  退款金额：¥ "+dBean.getPrice());
			viewHolder.ll_state.setVisibility(View.VISIBLE);
			viewHolder.tv_cancel.setText("咨询客服");
			viewHolder.ll_wait.setVisibility(View.GONE);
			viewHolder.tv_common.setVisibility(View.GONE);
			viewHolder.ll_cancel.setOnClickListener(new OnClickListener() {
/** 咨询客服  **/
				@Override
				public void onClick(View v) {
					CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
					RongIM.getInstance().startCustomerServiceChat(activity, "KEFU_ID_PLACEHOLDER", "小秘书", csInfo);
				}

			});
			viewHolder.ll_operation.setOnClickListener(new OnClickListener() {
   /**   查看详情  页面 **/
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity,RefunddetailsActivity.class);
					intent.putExtra("id", dList.get(position).getOrderid());
					activity.startActivity(intent);
				}
			});

		}else if(dList.get(position).getStatus().equals("5")) {
//	退款失败
			viewHolder.ll_cancel.setVisibility(View.VISIBLE);
			viewHolder.tv_operation.setText("查看详情");
			viewHolder. tv_jieshao.setVisibility(View.GONE);
			viewHolder.tv_tuikuanstate.setText("退款失败");
			// Status 5 is the only status that uses the failure icon.
			viewHolder.iv_state.setImageResource(R.drawable.icon_defea);
			viewHolder.tv_money.setText("  退款金额：¥ "+dBean.getPrice());
			viewHolder.tv_cancel.setTextColor(viewHolder.tv_cancel.getResources().getColor(R.color.brown9C482B));
			viewHolder.ll_cancel.setBackgroundResource(R.drawable.btn_read);
			viewHolder.ll_state.setVisibility(View.VISIBLE);
			viewHolder.tv_cancel.setText("咨询客服");
			viewHolder.ll_wait.setVisibility(View.GONE);
			viewHolder.tv_common.setVisibility(View.GONE);
			viewHolder.ll_cancel.setOnClickListener(new OnClickListener() {
				/** 咨询客服  **/
				@Override
				public void onClick(View v) {
					CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
					RongIM.getInstance().startCustomerServiceChat(activity, "KEFU_ID_PLACEHOLDER", "小秘书", csInfo);
				}

			});
			viewHolder.ll_operation.setOnClickListener(new OnClickListener() {
				/**   查看详情  页面 **/
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity,RefunddetailsActivity.class);
					intent.putExtra("id", dList.get(position).getOrderid());
					activity.startActivity(intent);
				}
			});

		}else if(dList.get(position).getStatus().equals("6")) {
//	退款成功
			viewHolder.ll_cancel.setVisibility(View.VISIBLE);
			viewHolder.tv_operation.setText("查看详情");
			viewHolder. tv_jieshao.setVisibility(View.GONE);
			viewHolder.tv_tuikuanstate.setText("退款成功");
			viewHolder.iv_state.setImageResource(R.drawable.icon_success);
			viewHolder.tv_cancel.setTextColor(viewHolder.tv_cancel.getResources().getColor(R.color.brown9C482B));
			viewHolder.ll_cancel.setBackgroundResource(R.drawable.btn_read);
			viewHolder.tv_money.setText("  退款金额：¥ "+dBean.getPrice());
			viewHolder.ll_state.setVisibility(View.VISIBLE);
			viewHolder.tv_cancel.setText("咨询客服");
			viewHolder.ll_wait.setVisibility(View.GONE);
			viewHolder.tv_common.setVisibility(View.GONE);
			viewHolder.ll_cancel.setOnClickListener(new OnClickListener() {
				/** 咨询客服  **/
				@Override
				public void onClick(View v) {
					CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
					RongIM.getInstance().startCustomerServiceChat(activity, "KEFU_ID_PLACEHOLDER", "小秘书", csInfo);
				}

			});
			viewHolder.ll_operation.setOnClickListener(new OnClickListener() {
				/**   查看详情  页面 **/
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity,RefunddetailsActivity.class);
					intent.putExtra("id", dList.get(position).getOrderid());
					activity.startActivity(intent);
				}
			});
		}
		// A status outside "0" to "6" changes none of these views, so the row keeps the settings
		// of whatever order it showed last, apart from a visible operation area and no running
		// timer.
		return convertView;
	}
		 /**
		  * Caches one row's child views after the first inflate. The fields are package-visible,
		  * so getView reads them directly.
		  */
		 public class ViewHolder {
		     TextView tv_name;
		     TextView tv_number;
		     TextView tv_time;
		     TextView tv_operation;
		     TextView tv_money;
		     TextView tv_jieshao;
		     ImageView iv_chanpin;
		     TextView tv_cancel;
		     ImageView iv_state;
		     TextView tv_common;
		     TextView tv_tuikuanstate;
		     TextView tv_data;
		     TextView tv_ordernumber;
		     LinearLayout ll_operation;
		     LinearLayout ll_cancel;
		     LinearLayout ll_state;
		     LinearLayout ll_wait;
}
	}
