/*
 * Binds NoticeBean items into rows of the item_notice layout: title, creation date, plain-text
 * content, a cover image fetched through Universal Image Loader, and a marker view that is shown
 * only when the status is "0". getView reuses a ViewHolder kept in the row's tag and sets every
 * field on each bind, so recycled rows carry nothing over from the previous notice.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.NoticeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    Activity activity;
    List<NoticeBean> dList;
    /**
     * Last item bound by getView; it is replaced on every call.
     */
    NoticeBean dBean;
    /**
     * One option set shared by all instances, caching notice images in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    public NoticeAdapter(List<NoticeBean> dList, Activity activity) {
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
        // Views are inflated and looked up only for new rows; recycled rows take their holder from
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_notice, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.iv_yuan = (ImageView) convertView.findViewById(R.id.iv_yuan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        viewHolder.tv_title.setText(dBean.getTitle());
        viewHolder.tv_time.setText(dBean.getCreatedate());
        viewHolder.tv_content.setText(dBean.getContent());

        viewHolder.iv_img.setTag(dBean.getId());
        // The moren3 placeholder is shown before any download so a recycled row does not keep the
        // previous notice's image. The download starts only when both getId and getImages are
        // non-null.
        viewHolder.iv_img.setImageResource(R.drawable.moren3);
        if (viewHolder.iv_img.getTag()!=null&&viewHolder.iv_img.getTag().equals(dBean.getId())&&dBean.getImages()!=null){
            // A path like "n\1.jpg" is requested as "n//1.jpg", appended to the server's show
            // path.
            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+dBean.getImages().replace("\\", "//"), viewHolder.iv_img, mOptions);
        }
        // getStatus is compared with "0" directly, so it must be non-null. Both branches set
        // visibility, so the marker is reset on recycled rows.
        if (dList.get(position).getStatus().equals("0")) {
            viewHolder.iv_yuan.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_yuan.setVisibility(View.GONE);
        }
        return convertView;
    }
    public class ViewHolder {
        TextView tv_title, tv_time,tv_content;
        ImageView iv_img,iv_yuan;
    }
}
