/*
 * Binds the member's collected videos to list rows. getView fills a recycled or newly inflated row
 * through its ViewHolder, writes the name, resets the picture and asks the shared ImageLoader for
 * the video's image from the server's show path. No listeners are set here.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.VideocollectionBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我收藏的视频: one row per collected video, its picture and name. Taps and long presses are
 * handled by the list's owner (CollegeActivity).
 */
public class CollegeColectionAdapter extends BaseAdapter {
    /**
     * Only carries the item of the current getView call; the next bind replaces it.
     */
    VideocollectionBean dBean;
    List<VideocollectionBean> dList;
    Activity activity;
    /**
     * One set of options is shared by every instance: images are kept in memory and on disk, so
     * scrolling back reuses them instead of fetching them again.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .build();

    public CollegeColectionAdapter(List<VideocollectionBean> dList, Activity activity) {
        this.dList = dList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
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
        // Inflation and view lookup happen only for a new row; a recycled row brings its holder in
        // its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.lv_item_collegecolection, null);
            viewHolder.iv_video = convertView.findViewById(R.id.iv_video);
            viewHolder.tv_videoname = convertView.findViewById(R.id.tv_videoname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        viewHolder.tv_videoname.setText(dBean.getName());
        // The placeholder goes in first, so a recycled row never shows the previous video's picture.
        viewHolder.iv_video.setImageResource(R.drawable.moren3);
        if (dBean.getImg() != null) {
            // Each backslash in the stored path becomes "//", so "img\a.jpg" is requested as
            // "show/img//a.jpg". A null img leaves the moren3 placeholder in place.
            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getImg().replace("\\", "//"), viewHolder.iv_video, mOptions);
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView iv_video;
        TextView tv_videoname;
    }
}
