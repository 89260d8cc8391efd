/*
 * Backs a list of door-service orders. getView inflates or recycles a row through a ViewHolder and
 * fills in the doctor name, order number and creation date, then loads the doctor's avatar. It
 * then branches on the order's state string, "0" to "6", to choose the amount shown, whether a
 * refund label appears, and what the side and main buttons say and do. Every button except cancel
 * starts another activity with startActivityForResult and request code 1, so results come back to
 * the hosting activity; cancel in state "0" goes to the caller through the ONCLICK callback with
 * the row position. Listeners read dList at click time rather than the shared dBean field.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.DoorserviceRefunddetailsActivity;
import com.jd.maikangapp.activity.DoorserviceTailmoneypayActivity;
import com.jd.maikangapp.activity.DoorservicedetaialActivity;
import com.jd.maikangapp.activity.DoorservicepayActivity;
import com.jd.maikangapp.activity.ViewplanActivity;
import com.jd.maikangapp.bean.DoorserviceBean;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoorserviceAdapter extends BaseAdapter {
    /**
     * The caller's own list, held by reference, not copied: changes the caller makes show after
     * notifyDataSetChanged, and click handlers index into it at the moment of the click.
     */
    List<DoorserviceBean> dList;
    /**
     * Inflates every row and launches every started activity, so all results from the buttons come
     * back to it.
     */
    Activity activity;
    /**
     * Bean of the most recent getView call, overwritten on each bind; this is why the click
     * listeners below look the item up again by position instead of reading this field, which by
     * click time may belong to another row.
     */
    DoorserviceBean dBean;
    /**
     * clickBack is stored here and invoked only from state "0" rows; if it is null, tapping cancel
     * in such a row throws a NullPointerException.
     */
    public DoorserviceAdapter(List<DoorserviceBean> dList, Activity activity, ONCLICK clickBack){
        this.dList = dList;
        this.activity = activity;
        this.clickBack = clickBack;

    }
    @Override
    public int getCount() {
        // A null list gives an empty view instead of a crash.
        return dList != null ? dList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No null or range check, so it is valid only for 0 <= position < getCount().
        return dList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when items are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available: inflate one and cache its child
        // views in a ViewHolder stored as the view's tag, so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_doorservice, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_ordernumber = (TextView) convertView.findViewById(R.id.tv_ordernumber);
            viewHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_cancle = (TextView) convertView.findViewById(R.id.tv_cancle);
            viewHolder.tv_tkstate = (TextView) convertView.findViewById(R.id.tv_tkstate);
            viewHolder.tv_operation = (TextView) convertView.findViewById(R.id.tv_operation);
            viewHolder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.ll_zx = (LinearLayout) convertView.findViewById(R.id.ll_zx);
            viewHolder.ll_cancle = (LinearLayout) convertView.findViewById(R.id.ll_cancle);
            viewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row keeps every text, colour, visibility and listener from its previous
            // item, so each state branch below must reset everything it relies on.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // During this call dBean and dList.get(position) are the same object.
        dBean = dList.get(position);

        viewHolder.tv_name.setText(dBean.getDoctorName());
        viewHolder.tv_ordernumber.setText("订单编号："+dBean.getOrderNo());
        viewHolder.tv_data.setText(dBean.getCreate_time());

        // Attached in every state; opens the plan screen with the item's rid sent as "id".
        viewHolder.ll_zx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewplanActivity.class);
                intent.putExtra("id",dList.get(position).getRid());
                activity.startActivityForResult(intent, 1);
            }
        });

        // The placeholder is set before the request so a recycled row never shows the previous
        // doctor's avatar while the new one loads. The tag was set just above, so the check passes
        // whenever getId() is non-null; a null id or a null image path leaves the placeholder in
        // place.
        viewHolder.iv_head.setTag(dBean.getId());
        viewHolder.iv_head.setImageResource(R.drawable.icon_doctor);
        if (viewHolder.iv_head.getTag() != null && viewHolder.iv_head.getTag().equals(dBean.getId())) {
            if (dBean.getDoctorImg() != null) {
                // Backslashes in the stored path become "//" before the path is joined to the base
                // URL; for example "a\b.jpg" becomes "a//b.jpg".
                ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getDoctorImg().replace("\\", "//"), viewHolder.iv_head, mOptions);
            }
        }

        // The state string picks the row's look. A null state throws, and a value outside "0" to
        // "6" leaves the state-dependent views as the recycled row had them. Each amount goes
        // through Double.parseDouble, so a null or non-numeric price also throws here.
        if (dList.get(position).getState().equals("0")){
            // State "0": shows total_price, hides the refund label, and offers cancel on the side
            // button and payment on the main button.
            viewHolder.tv_money.setText("¥ "+DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getTotal_price())));
            viewHolder.tv_tkstate.setVisibility(View.GONE);

            viewHolder.ll_cancle.setVisibility(View.VISIBLE);
            viewHolder.tv_cancle.setText("取消订单");
            viewHolder.ll_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling is left to the host, which receives the adapter position, an
                    // index into the same list this adapter holds.
                    clickBack.onclIck(position);
                }
            });

            viewHolder.ll_content.setBackgroundResource(R.drawable.btn_delet);
            viewHolder.tv_operation.setTextColor(viewHolder.tv_operation.getResources().getColor(R.color.brownBE8D38));
            viewHolder.tv_operation.setText("去付款");
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pay screen receives id, order number, total price, ryid and doctor name,
                    // all read at click time.
                    Intent intent = new Intent(activity, DoorservicepayActivity.class);
                    intent.putExtra("id", dList.get(position).getId());
                    intent.putExtra("orderNumber", dList.get(position).getOrderNo());
                    intent.putExtra("price", dList.get(position).getTotal_price());
                    intent.putExtra("ryid", dList.get(position).getRyid());
                    intent.putExtra("doctorName", dList.get(position).getDoctorName());
                    activity.startActivityForResult(intent, 1);
                }
            });

        }else if (dList.get(position).getState().equals("1")){
            // State "1": the amount comes from priceB instead of total_price, and the side button
            // is reused as an order-details link rather than cancel.
            viewHolder.tv_money.setText("¥ "+DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getPriceB())));
            viewHolder.tv_tkstate.setVisibility(View.GONE);

            viewHolder.ll_cancle.setVisibility(View.VISIBLE);
            viewHolder.tv_cancle.setText("订单详情");
            viewHolder.ll_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DoorservicedetaialActivity.class);
                    intent.putExtra("id", dList.get(position).getId());
                    activity.startActivityForResult(intent, 1);
                }
            });

            // The main button keeps the highlighted style of state "0" but pays priceB through the
            // tail-money screen.
            viewHolder.ll_content.setBackgroundResource(R.drawable.btn_delet);
            viewHolder.tv_operation.setTextColor(viewHolder.tv_operation.getResources().getColor(R.color.brownBE8D38));
            viewHolder.tv_operation.setText("支付理疗总费用");
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DoorserviceTailmoneypayActivity.class);
                    intent.putExtra("id", dList.get(position).getId());
                    intent.putExtra("orderNumber", dList.get(position).getOrderNo());
                    intent.putExtra("priceb", dList.get(position).getPriceB());
                    activity.startActivityForResult(intent, 1);
                }
            });

        }else if (dList.get(position).getState().equals("2")){
            // State "2": shows the value from getAdd, hides the side button and greys the main
            // button, which only opens order details.
            viewHolder.tv_money.setText("¥ "+DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getAdd())));
            viewHolder.tv_tkstate.setVisibility(View.GONE);

            // Hidden rather than cleared: a listener from an earlier state "0" or "1" bind stays
            // attached, but it cannot be tapped while the view is gone.
            viewHolder.ll_cancle.setVisibility(View.GONE);
            viewHolder.tv_operation.setText("订单详情");
            viewHolder.ll_content.setBackgroundResource(R.drawable.btn_gray);
            viewHolder.tv_operation.setTextColor(viewHolder.tv_operation.getResources().getColor(R.color.gray));

            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DoorservicedetaialActivity.class);
                    intent.putExtra("id", dList.get(position).getId());
                    activity.startActivityForResult(intent, 1);
                }
            });

        }else if (dList.get(position).getState().equals("3")){//退款进行中
            // States "3" to "6" are refund states: the amount is total_price with a refund-amount
            // prefix, the refund label is shown, the side button is hidden and the main button is
            // greyed.
            viewHolder.tv_money.setText("退款金额："+"¥ "+DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getTotal_price())));
            viewHolder.tv_tkstate.setVisibility(View.VISIBLE);
            viewHolder.tv_tkstate.setText("退款进行中");

            viewHolder.ll_cancle.setVisibility(View.GONE);
            viewHolder.ll_content.setBackgroundResource(R.drawable.btn_gray);
            viewHolder.tv_operation.setTextColor(viewHolder.tv_operation.getResources().getColor(R.color.gray));
            viewHolder.tv_operation.setText("退款详情");

            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DoorserviceRefunddetailsActivity.class);
                    intent.putExtra("id", dList.get(position).getId());
                    // The raw state is sent as "status". It is the only extra that differs between
                    // the refund branches, and it lets the refund screen tell them apart.
                    intent.putExtra("status", dList.get(position).getState());
                    intent.putExtra("doctorname", dList.get(position).getDoctorName());
                    intent.putExtra("doctorimg", dList.get(position).getDoctorImg());
                    intent.putExtra("doctorryid", dList.get(position).getRyid());
                    intent.putExtra("refund", dList.get(position).getRefund());
                    intent.putExtra("refundtime", dList.get(position).getRefund_time());

                    // The price breakdown is passed straight from the bean without parsing, so
                    // these values cannot throw here the way the displayed amount can.
                    intent.putExtra("priceA", dList.get(position).getPriceA());
                    intent.putExtra("bespoke_price", dList.get(position).getBespoke_price());
                    intent.putExtra("out_price", dList.get(position).getOut_price());


                    activity.startActivityForResult(intent, 1);
                }
            });
        }else if (dList.get(position).getState().equals("4")){//退款进行中
            // State "4" is drawn and behaves the same as state "3"; only the forwarded status
            // differs.
            viewHolder.tv_money.setText("退款金额："+"¥ "+DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getTotal_price())));
            viewHolder.tv_tkstate.setVisibility(View.VISIBLE);
            viewHolder.tv_tkstate.setText("退款进行中");

            viewHolder.ll_cancle.setVisibility(View.GONE);
            viewHolder.ll_content.setBackgroundResource(R.drawable.btn_gray);
            viewHolder.tv_operation.setTextColor(viewHolder.tv_operation.getResources().getColor(R.color.gray));
            viewHolder.tv_operation.setText("退款详情");
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DoorserviceRefunddetailsActivity.class);
                    intent.putExtra("id", dList.get(position).getId());
                    intent.putExtra("status", dList.get(position).getState());
                    intent.putExtra("doctorname", dList.get(position).getDoctorName());
                    intent.putExtra("doctorimg", dList.get(position).getDoctorImg());
                    intent.putExtra("doctorryid", dList.get(position).getRyid());
                    intent.putExtra("refund", dList.get(position).getRefund());
                    intent.putExtra("refundtime", dList.get(position).getRefund_time());

                    intent.putExtra("priceA", dList.get(position).getPriceA());
                    intent.putExtra("bespoke_price", dList.get(position).getBespoke_price());
                    intent.putExtra("out_price", dList.get(position).getOut_price());


                    activity.startActivityForResult(intent, 1);
                }
            });

        }else if (dList.get(position).getState().equals("5")){//退款进行中
            // State "5" likewise matches state "3" apart from the forwarded status.
            viewHolder.tv_money.setText("退款金额："+"¥ "+DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getTotal_price())));
            viewHolder.tv_tkstate.setVisibility(View.VISIBLE);
            viewHolder.tv_tkstate.setText("退款进行中");

            viewHolder.ll_cancle.setVisibility(View.GONE);
            viewHolder.ll_content.setBackgroundResource(R.drawable.btn_gray);
            viewHolder.tv_operation.setTextColor(viewHolder.tv_operation.getResources().getColor(R.color.gray));
            viewHolder.tv_operation.setText("退款详情");
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DoorserviceRefunddetailsActivity.class);
                    intent.putExtra("id", dList.get(position).getId());
                    intent.putExtra("status", dList.get(position).getState());
                    intent.putExtra("doctorname", dList.get(position).getDoctorName());
                    intent.putExtra("doctorimg", dList.get(position).getDoctorImg());
                    intent.putExtra("doctorryid", dList.get(position).getRyid());
                    intent.putExtra("refund", dList.get(position).getRefund());
                    intent.putExtra("refundtime", dList.get(position).getRefund_time());

                    intent.putExtra("priceA", dList.get(position).getPriceA());
                    intent.putExtra("bespoke_price", dList.get(position).getBespoke_price());
                    intent.putExtra("out_price", dList.get(position).getOut_price());


                    activity.startActivityForResult(intent, 1);
                }
            });

        }else if (dList.get(position).getState().equals("6")){//退款成功
            // State "6" uses the same layout and extras as the other refund states but labels the
            // refund as completed.
            viewHolder.tv_money.setText("退款金额："+"¥ "+DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getTotal_price())));
            viewHolder.tv_tkstate.setVisibility(View.VISIBLE);
            viewHolder.tv_tkstate.setText("退款成功");

            viewHolder.ll_cancle.setVisibility(View.GONE);
            viewHolder.ll_content.setBackgroundResource(R.drawable.btn_gray);
            viewHolder.tv_operation.setTextColor(viewHolder.tv_operation.getResources().getColor(R.color.gray));
            viewHolder.tv_operation.setText("退款详情");
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DoorserviceRefunddetailsActivity.class);
                    intent.putExtra("id", dList.get(position).getId());
                    intent.putExtra("status", dList.get(position).getState());
                    intent.putExtra("doctorname", dList.get(position).getDoctorName());
                    intent.putExtra("doctorimg", dList.get(position).getDoctorImg());
                    intent.putExtra("doctorryid", dList.get(position).getRyid());
                    intent.putExtra("refund", dList.get(position).getRefund());
                    intent.putExtra("refundtime", dList.get(position).getRefund_time());

                    intent.putExtra("priceA", dList.get(position).getPriceA());
                    intent.putExtra("bespoke_price", dList.get(position).getBespoke_price());
                    intent.putExtra("out_price", dList.get(position).getOut_price());


                    activity.startActivityForResult(intent, 1);
                }
            });
        }

        return convertView;
    }
    /**
     * Holds the child views found once at inflation; it is kept as the row's tag and read back on
     * every later bind of that row.
     */
    public class ViewHolder {
        TextView tv_name;
        TextView tv_ordernumber;
        TextView tv_data;
        TextView tv_money;
        TextView tv_cancle;
        TextView tv_tkstate;
        TextView tv_operation;
        RoundImageView iv_head;
        LinearLayout ll_zx;
        LinearLayout ll_cancle;
        LinearLayout ll_content;
    }
    //图片加载优化
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Assigned in the constructor; only the cancel button of state "0" rows calls it.
     */
    private ONCLICK clickBack;//取消订单
    /**
     * Implemented by the host; onclIck receives the adapter position of the tapped row.
     */
    public interface ONCLICK {
        void onclIck(int position);
    }
}
