/*
 * Binds ProjectSecondBean items into rows of lv_item_projectsub with the project name, hospital
 * name, current price, a struck-through old price and a cover image loaded through Universal Image
 * Loader. getView reuses a ViewHolder saved in each row's tag and resets the image to a
 * placeholder on every bind before any download.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.ProjectSecondBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProjectsubAdapter extends BaseAdapter {
    Activity activity;
    List<ProjectSecondBean> dList;
    /**
     * Last bound item; overwritten for each row.
     */
    ProjectSecondBean dBean;
    /**
     * Shared across instances and rows; keeps cover images in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    public ProjectsubAdapter(List<ProjectSecondBean> dList, Activity activity) {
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
        // Views are inflated and looked up only for new rows; recycled rows take the holder from
        // their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.lv_item_projectsub, null);
            viewHolder.iv_project = (ImageView) convertView.findViewById(R.id.iv_project);
            viewHolder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_oldmoney = (TextView) convertView.findViewById(R.id.tv_oldmoney);
            viewHolder.tv_project = (TextView) convertView.findViewById(R.id.tv_project);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        viewHolder.tv_project.setText(dBean.getName());
        viewHolder.tv_hospital.setText(dBean.getHospital_name());
        // Prices are joined to the currency sign as given, so a price of 99 shows "¥ 99".
        viewHolder.tv_money.setText("¥ "+dBean.getPrice());
        viewHolder.tv_oldmoney.setText("¥ "+dBean.getOldPrice());
        // setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing, so
        // the old price is drawn crossed out. The view keeps this paint, so recycled rows stay
        // struck through.
        viewHolder.tv_oldmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        viewHolder.iv_project.setTag(dBean.getId());
        // Any image from a recycled row is cleared first. The download starts only when both getId
        // and getCoverimg are non-null, and a path such as "p\c.jpg" is requested as "p//c.jpg".
        viewHolder.iv_project.setImageResource(R.drawable.moren4);
        if (viewHolder.iv_project.getTag()!=null&&viewHolder.iv_project.getTag().equals(dBean.getId())&&dBean.getCoverimg()!=null){
            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+dBean.getCoverimg().replace("\\", "//"), viewHolder.iv_project, mOptions);
        }
        return convertView;
    }
    public class ViewHolder {
        TextView tv_project,tv_hospital,tv_money,tv_oldmoney;
        ImageView iv_project;
    }
}
