/*
 * Binds ProjectBean names to grid cells and highlights at most one selected cell. setDefSelect
 * stores the selected index and calls notifyDataSetChanged, so every visible cell is rebound. The
 * selected cell gets white text on icon_ranking1, and the others get dark text on icon_ranking3 or
 * icon_ranking2, chosen by even or odd position.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.ProjectBean;

import java.util.List;

/**
 * 病种九宫格分类
 */
public class DiseaseGridviewAdapter extends BaseAdapter {
    ProjectBean dBean;
    List<ProjectBean> dList;
    Activity activity;

    /**
     * -1 matches no position, so no cell is highlighted until setDefSelect is called.
     */
    private int defItem = -1;

    public DiseaseGridviewAdapter(List<ProjectBean> mList, Activity activity) {
        this.dList = mList;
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
     * Any index outside 0 to count-1, such as -1, clears the highlight.
     */
    public void setDefSelect(int position) {
        this.defItem = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.gv_item_rankdisease, null);
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.rl_disese = view.findViewById(R.id.rl_disese);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_name.setText(dList.get(position).getName());

        // Both branches set the text color and background, so a recycled cell never keeps the
        // highlight of the cell it showed before.
        if (defItem == position) {
            viewHolder.tv_name.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.rl_disese.setBackgroundResource(R.drawable.icon_ranking1);
        } else {
            viewHolder.tv_name.setTextColor(Color.parseColor("#4D4D4D"));
            // Alternation follows the list position: positions 0, 2 and 4 get icon_ranking3, and
            // 1, 3 and 5 get icon_ranking2.
            if (position % 2 == 0) {
                viewHolder.rl_disese.setBackgroundResource(R.drawable.icon_ranking3);
            } else {
                viewHolder.rl_disese.setBackgroundResource(R.drawable.icon_ranking2);
            }
        }
        return view;
    }

    public class ViewHolder {
        TextView tv_name;
        RelativeLayout rl_disese;
    }
}
