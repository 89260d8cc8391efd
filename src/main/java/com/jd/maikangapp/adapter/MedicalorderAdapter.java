/*
 * Feeds a ListView of consultation orders. Each row shows the doctor's name, a round photo, the
 * creation time, the order number, the price and an action that depends on the order status. Rows
 * reuse their child views through a ViewHolder tag, and the photo is loaded by the shared
 * ImageLoader after any earlier load on the recycled view is cancelled. The status string picks
 * one of three layouts: "0" offers payment, "1" opens a chat with the doctor through RongIM, and
 * "2" shows a plain summary with no click action.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.ConsultationpayActivity;
import com.jd.maikangapp.bean.MedicalorderBean;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.List;

public class MedicalorderAdapter extends BaseAdapter {
   private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
   .cacheInMemory(true).cacheOnDisk(true).build();
    List<MedicalorderBean> dList;
    Activity activity;

    public MedicalorderAdapter(List<MedicalorderBean> dList, Activity activity) {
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

    /**
     * Shared by all rows and overwritten on each getView call, so the click listeners below read
     * dList by position when tapped rather than reading this field.
     */
    MedicalorderBean dBean;
    public class ViewHolder{
        TextView tv_name;//姓名的TextView
        TextView tv_ordernumber;//订单编号的TextView
        TextView tv_data;//日期的TextView
        TextView tv_money;//金额的TextView
        TextView tv_operation;//操作的TextView
        ImageView iv_operation;//操作的ImageView
        LinearLayout ll_content;
        RoundImageView iv_head;
        /**
         * rl_1 and rl_2 are alternatives. Statuses "0" and "1" show rl_1 and write the price into
         * tv_money; status "2" shows rl_2 and writes into tv_ordernumber2 and tv_money2.
         */
        RelativeLayout rl_1;
        RelativeLayout rl_2;
        TextView tv_ordernumber2;
        TextView tv_money2;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null) {
            holder = new ViewHolder();
            //连接对应的xml文件（用inflate，不能用findViewById！）
            view = activity.getLayoutInflater().inflate(R.layout.item_medicalorder,null);
            
            //初始化控件
            holder.tv_name = (TextView)view.findViewById(R.id.tv_name);//对应姓名
            holder.tv_money = (TextView)view.findViewById(R.id.tv_money);//对应金额
            holder.tv_operation = (TextView)view.findViewById(R.id.tv_operation);//对应操作
            holder.iv_operation = (ImageView)view.findViewById(R.id.iv_operation);//对应操作
            holder.tv_data = (TextView)view.findViewById(R.id.tv_data);//对应创建时间
            holder.tv_ordernumber = (TextView)view.findViewById(R.id.tv_ordernumber);//对应订单编号
            holder.ll_content=(LinearLayout)view.findViewById(R.id.ll_content);
            holder.iv_head = (RoundImageView)view.findViewById(R.id.iv_head);
            holder.rl_1 = (RelativeLayout)view.findViewById(R.id.rl_1);
            holder.rl_2 = (RelativeLayout)view.findViewById(R.id.rl_2);
            holder.tv_ordernumber2 = (TextView)view.findViewById(R.id.tv_ordernumber2);//对应订单编号
            holder.tv_money2 = (TextView)view.findViewById(R.id.tv_money2);//对应金额
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        dBean = dList.get(position);
        holder.tv_name.setText(dBean.getDoctorname());
        holder.tv_data.setText(dBean.getCreatedtime());//日期
        // The order number is written into tv_ordernumber for every status; status "2" also copies
        // it into tv_ordernumber2.
        holder.tv_ordernumber.setText("订单编号："+dBean.getOrderNumber());//订单编号
        holder.iv_head.setTag(dBean.getId());
		// Cancelling first stops a load started for the order previously shown in this recycled
		// view from finishing later and overwriting this row's photo.
		ImageLoader.getInstance().cancelDisplayTask(holder.iv_head);
		holder.iv_head.setImageResource(R.drawable.icon_doctor);
		if(holder.iv_head.getTag()!=null&&holder.iv_head.getTag().equals(dBean.getId())) {
			// With no doctor image, the local doctor icon stays. Otherwise each backslash in the
			// path becomes two forward slashes and the path is appended to the server prefix.
			if(dBean.getDoctorimg() != null) {
				ImageLoader.getInstance().displayImage("http://203.0.113.1:4001/show/"+dBean.getDoctorimg().replace("\\", "//") ,
						holder.iv_head, mOptions);
			}
		}
        // getStatus must be non-null, since equals is called on it. A status other than "0", "1"
        // or "2" changes none of the status views, so the row keeps the visibility and listener
        // its recycled view already had.
        if(dList.get(position).getStatus().equals("0")) {
        	// Status "0" shows the price in red with the pay action, hides the operation icon, and
        	// opens the payment screen for this doctor when the row is tapped.
        	holder.rl_1.setVisibility(View.VISIBLE);
        	holder.rl_2.setVisibility(View.GONE);
        	holder.iv_operation.setVisibility(View.GONE);
        	// The currency sign is added in the text; for example, a price of 99 shows as "¥ 99".
        	// The brown label and red amount set this state apart from the grey scheme of status
        	// "1".
        	holder.tv_money.setText("¥ "+dBean.getPrice());//金额
        	holder.tv_operation.setText("去付款");
        	holder.tv_operation.setTextColor(holder.tv_operation.getResources().getColor(R.color.brownBE8D38) );
        	holder.tv_money.setTextColor(holder.tv_money.getResources().getColor(R.color.redD30202) );
        	holder.ll_content.setBackgroundResource(R.drawable.btn_delet);
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View view) {
        			Intent intent = new Intent(activity, ConsultationpayActivity.class);
        			intent.putExtra("doctorid", dList.get(position).getDoctorid());
        			activity.startActivity(intent);
        		
        		}
        	});
        }else if(dList.get(position).getStatus().equals("1")){
        	holder.rl_1.setVisibility(View.VISIBLE);
        	holder.rl_2.setVisibility(View.GONE);
        	// Status "1" shows the operation icon, a grey label and a dark price on a grey
        	// background. A tap starts a private chat.
        	holder.iv_operation.setVisibility(View.VISIBLE);
        	holder.tv_money.setText("¥ "+dBean.getPrice());//金额
        	holder.tv_operation.setText("立即咨询");
        	holder.tv_operation.setTextColor(holder.tv_operation.getResources().getColor(R.color.black666666) );
        	holder.tv_money.setTextColor(holder.tv_money.getResources().getColor(R.color.black333333) );
        	holder.ll_content.setBackgroundResource(R.drawable.btn_gray);
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View view) {
        			// The chat id and doctor name are read from dList at tap time using the
        			// captured position, so they match the row that was tapped.
        			RongIM.getInstance().startPrivateChat(activity, dList.get(position).getRyid(), dList.get(position).getDoctorname());
      		    	RongIM.getInstance().setMessageAttachedUserInfo(true);
        		}
        	});
        }else if(dList.get(position).getStatus().equals("2")){
        	// Status "2" switches to the second layout with its own order number and price fields.
        	// This branch clears any click listener left from a recycled row.
        	holder.rl_1.setVisibility(View.GONE);
        	holder.rl_2.setVisibility(View.VISIBLE);
        	// The amount goes into tv_money2 here, because this status shows rl_2 instead of rl_1.
        	holder.tv_money2.setText("¥ "+dBean.getPrice());//金额
        	holder.tv_ordernumber2.setText("订单编号："+dBean.getOrderNumber());
        	holder.ll_content.setOnClickListener(null);
        }
      
        return view;
    }
}
