/*
 * Shows a list of ProjectpecondBean items in a RecyclerView, with each item's name in a single
 * text view, and reports taps by position. Each bind stores the row's position in the item view's
 * tag. The click listener, attached once when the view is created, reads that tag back at tap time
 * and passes it to the registered OnItemClickListener. The add and delete helpers change the list
 * given to the constructor in place, then tell the RecyclerView to rebind the rows whose positions
 * moved.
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
import com.jd.maikangapp.bean.ProjectpecondBean;

import java.util.List;

public class DiseasechildryAdapter extends RecyclerView.Adapter<DiseasechildryAdapter.LabelHolder> {

    private Context mContext;
    private List<ProjectpecondBean> listLabel;
    Activity activity;
    private OnItemClickListener itemClickListener;


    class LabelHolder extends RecyclerView.ViewHolder{
        TextView tv_name;
        public LabelHolder(View itemView) {
            super(itemView);
            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
        }
    }

    public DiseasechildryAdapter(List<ProjectpecondBean> dList, Context mContext) {
        this.mContext = mContext;
        this.listLabel = dList;
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so the RecyclerView's layout params are not
        // applied to it. The listener reads the tag only when clicked, so it uses the position the
        // view was most recently bound to.
        View view = LayoutInflater.from(mContext).inflate(R.layout.rc_item_disease, null, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick((int) view.getTag());
                }
            }
        });
        LabelHolder LabelHolder = new LabelHolder(view);
        return LabelHolder;
    }

    @Override
    public void onBindViewHolder(final LabelHolder holder, int position) {
        // This tag has to be reset on every bind because recycled views move between positions.
        // The click listener casts it straight to int.
        holder.itemView.setTag(position);
        ProjectpecondBean model = listLabel.get(position);
        holder.tv_name.setText(model.getName());
    }

    @Override
    public int getItemCount() {
        return listLabel.size();
    }



    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 删除条目
     *
     * @param position
     */
    public void deleteItem(int position) {
        notifyItemRemoved(position);
        // The field holds the same list object the caller passed in, so this removal changes the
        // caller's list as well.
        listLabel.remove(position);
        // Rows from position to the end are rebound so their stored position tags match their new
        // indexes. For example, deleting index 2 of 5 leaves 4 items, and indexes 2 to 3 are
        // rebound.
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * 添加条目
     *
     * @param position
     * @param str
     */
    public void addItem(int position, ProjectpecondBean str) {
        notifyItemInserted(position);
        listLabel.add(position, str);
        // Inserting shifts every later row down by one, so all of them are rebound to refresh
        // their stored positions.
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * 刷新条目
     *
     * @param position
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
