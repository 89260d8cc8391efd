/*
 * Feeds a RecyclerView with one text label per BookBean, showing its book name. The click listener
 * is attached once when a holder is created. It reads the position from the item view's tag, which
 * onBindViewHolder sets on every bind, so the reported position follows whichever item the view
 * shows now. addItem and deleteItem insert or remove at a position, then notify the range after
 * it, so later items are rebound with their new positions.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.BookBean;

import java.util.List;

public class GoodAtAdapter extends RecyclerView.Adapter<GoodAtAdapter.LabelHolder> {
    /**
     * The list given to the constructor is used directly, so addItem and deleteItem also change
     * the caller's list.
     */
    private List<BookBean> listLabel;
    Activity activity;
    private Context mContext;

    public GoodAtAdapter(List<BookBean> dList,  Context context) {
        this.mContext = context;
        this.listLabel = dList;
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.rc_item_disease, viewGroup, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null) {
                    // Without a registered listener, taps are ignored. The tag is the Integer set
                    // during binding.
                    itemClickListener.onItemClick((Integer) v.getTag());
                }
            }
        });
        return new LabelHolder(itemView);
    }


    //这里面是定义视图里面的元素 与holder关联
    @Override
    public void onBindViewHolder(LabelHolder holder, final int i) {
        // Stores the current position for the click listener created in onCreateViewHolder.
        holder.itemView.setTag(Integer.valueOf(i));
        BookBean model = listLabel.get(i);
        holder.tv_name.setText(model.getBookname());
    }

    @Override
    public int getItemCount() {
        return listLabel.size();
    }


    //定义ViewHolder用来管理View
    public static class LabelHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        public LabelHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener=listener;
    }

    /**
     * After removal, notifyItemRangeChanged rebinds items from position onward, so the ones that
     * moved up get their new positions as tags.
     */
    public void deleteItem(int position){
        this.notifyItemRemoved(position);
        listLabel.remove(position);
        //刷新被删除数据，以及其后面的数据
        this.notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Rebinds from position onward after the insert, so items shifted down get updated position
     * tags.
     */
    public void addItem(int position,BookBean model){
        this.notifyItemInserted(position);
        listLabel.add(position, model);
        //刷新被添加数据，以及其后面的数据
        this.notifyItemRangeChanged(position, getItemCount());
    }
    /**
     * Rebinds one item after its bean was changed in place.
     */
    public void refreshItem(int position) {
        this.notifyItemChanged(position);
    }
}
