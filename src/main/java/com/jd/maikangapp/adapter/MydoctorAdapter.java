/*
 * Binds a list of followed doctors to rows showing each doctor's name and round avatar. Avatars
 * are loaded with Universal Image Loader using options shared by all instances that cache in
 * memory and on disk. Each bind cancels any pending load for the recycled ImageView and shows the
 * default icon first, so an image from a row's earlier doctor does not stay on screen when the row
 * is reused for another doctor.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.FollowDoctorBean;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MydoctorAdapter extends BaseAdapter {

    List<FollowDoctorBean> dList;
    FollowDoctorBean dBean;
    Activity activity;
    /**
     * Static, so every adapter instance reuses one set of display options that cache both in
     * memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public MydoctorAdapter(List<FollowDoctorBean> dList, Activity activity) {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_mydoctor, null);

            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.tv_sc = (TextView) convertView.findViewById(R.id.tv_sc);
            viewHolder.tv_guanzhu = (TextView) convertView
                    .findViewById(R.id.tv_guanzhu);

            viewHolder.iv_img = (RoundImageView) convertView
                    .findViewById(R.id.iv_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The row's entry is read again by position on every bind, whether the view is new or
        // recycled.
        dBean = dList.get(position);
        viewHolder.tv_name.setText(dBean.getDoctorname());
        viewHolder.iv_img.setTag(dBean.getDoctorid());// 绑定好id
        // Cancelling before setting the placeholder stops a slow load started for the view's
        // previous row from overwriting the new one.
        ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_img);
        viewHolder.iv_img.setImageResource(R.drawable.icon_doctor);
        if (viewHolder.iv_img.getTag() != null
                && viewHolder.iv_img.getTag().equals(dBean.getDoctorid())) {
            // A doctor with no image keeps the default icon set just above.
            if (dBean.getDoctorimg() != null) {

                // Backslashes in the stored path become "//", for example "img\a.jpg" becomes
                // "img//a.jpg", and the result is appended to the image URL.
                ImageLoader.getInstance().displayImage(
                        "http://203.0.113.10:4001/show/"
                                + dBean.getDoctorimg().replace("\\", "//"),
                        viewHolder.iv_img, mOptions);

            }
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tv_name, tv_sc, tv_guanzhu;
        RoundImageView iv_img;
    }
}
