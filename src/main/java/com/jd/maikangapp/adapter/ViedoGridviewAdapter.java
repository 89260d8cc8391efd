/*
 * Binds a list of VideoBean items to grid cells. getCount sizes the grid from the list. getView
 * inflates or reuses a cell, keeps its child views in a ViewHolder stored as the cell's tag, and
 * fills in the name, thumbnail and status label for the item at that position. Thumbnails load
 * asynchronously through the shared ImageLoader with one static option set.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.VideoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ViedoGridviewAdapter extends BaseAdapter {
    /**
     * Overwritten on every getView call, so it only ever holds the item most recently bound.
     */
    VideoBean dBean;
    List<VideoBean> dList;
    Activity activity;
    /**
     * Shared by all adapter instances; loaded thumbnails are cached in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .build();
    public ViedoGridviewAdapter(List<VideoBean> dList,Activity activity) {
        this.dList = dList;
        this.activity=activity;

    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of failing.
        return dList != null ? dList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No null or range check, so the position must be below getCount.
        return dList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new cell is inflated and searched for its children; a recycled cell reuses the
        // holder kept in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.gv_item_viedo,null);
            viewHolder.tv_videoname=convertView.findViewById(R.id.tv_videoname);
            viewHolder.tv_state=convertView.findViewById(R.id.tv_state);
            viewHolder.iv_video=convertView.findViewById(R.id.iv_video);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        viewHolder.iv_video.setTag(dBean.getId());
        // The placeholder goes in first so that a recycled cell does not keep the previous row's
        // picture while the new one loads.
        viewHolder.iv_video.setImageResource(R.drawable.moren3);
        if(dBean.getImg()==null){
            // Cancels any load still pending for this view from an earlier row, which would
            // otherwise replace the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_video);
        }else if(viewHolder.iv_video.getTag()!=null &&viewHolder.iv_video.getTag().equals(dBean.getId())) {
            // The tag was just set to this id, so this branch runs when the id is non-null.
            // Backslashes in the stored path become double slashes before the path is appended to
            // the fixed prefix, e.g. a\b.jpg becomes a//b.jpg.
            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+dBean.getImg().replace("\\","//"), viewHolder.iv_video, mOptions);
        }
        viewHolder.tv_videoname.setText(dBean.getName());
        // Status "0" hides the label. Status "1" shows it with paid text when type is "1" and fee
        // text otherwise. Any other status leaves the label as the recycled cell last had it.
        if(dBean.getStatus().equals("0")){
            viewHolder.tv_state.setVisibility(View.GONE);
        }else if(dBean.getStatus().equals("1")){
            viewHolder.tv_state.setVisibility(View.VISIBLE);
                if(dBean.getType().equals("1")){
                    viewHolder.tv_state.setText("已付款");
                }else{
                    viewHolder.tv_state.setText("收费");
                }
        }
        return convertView;
    }

    /**
     * Cached as the cell's tag, so findViewById runs only once per inflated cell.
     */
    public class ViewHolder {
        TextView tv_videoname,tv_state;
        ImageView iv_video;
    }
}
