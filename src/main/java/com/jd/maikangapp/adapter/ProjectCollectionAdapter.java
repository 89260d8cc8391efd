/*
 * Shows ProjectBean names in rows of lv_item_project with a single selected row. The row whose
 * position equals defItem gets a visible marker image, #F7C104 text and a white background. Every
 * other row gets a hidden marker, #333333 text and the brownF3EEE5 background. Callers change the
 * selection through setDefSelect, which redraws the list.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.ProjectBean;

import java.util.List;

public class ProjectCollectionAdapter extends BaseAdapter {
    Activity activity;
    List<ProjectBean> dList;
    ProjectBean dBean;
    /**
     * Starts at 0, so the first row is highlighted until setDefSelect is called; a value outside
     * the list highlights no row.
     */
    private int defItem;//默认选中的项
    public ProjectCollectionAdapter(List<ProjectBean> dList, Activity activity) {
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
    public void setDefSelect(int position) {
        defItem = position;
        // getView reads defItem on every bind, so this refresh moves the highlight at once instead
        // of waiting for the list to redraw by itself.
        notifyDataSetChanged();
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
            convertView = activity.getLayoutInflater().inflate(R.layout.lv_item_project, null);
            viewHolder.rl_rdmore = (RelativeLayout) convertView.findViewById(R.id.rl_rdmore);
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        viewHolder.tv_name.setText(dBean.getName());
        // Both branches set all three styled views, so a recycled row never keeps the highlight of
        // its previous position.
        if (defItem == position) {//选中的项
            viewHolder.iv_img.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setTextColor(Color.parseColor("#F7C104"));
            viewHolder.rl_rdmore.setBackgroundResource(R.color.white);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space in the layout, so names line up
            // whether or not the row is selected.
            viewHolder.iv_img.setVisibility(View.INVISIBLE);
            viewHolder.tv_name.setTextColor(Color.parseColor("#333333"));
            viewHolder.rl_rdmore.setBackgroundResource(R.color.brownF3EEE5);
        }
        return convertView;
    }
    public class ViewHolder {
        TextView tv_name;
        ImageView iv_img;
        RelativeLayout rl_rdmore;
    }
}
