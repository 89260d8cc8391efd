/*
 * Turns a list of courses into rows of a list. getView fills each row through the ViewHolder kept
 * in the row's tag. Each row's MkGridView gets a new ViedoGridviewAdapter over that course's
 * videos. A tap in the grid starts VideoplayActivity with the tapped video's id under the extra
 * "id".
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.VideoplayActivity;
import com.jd.maikangapp.bean.CollegelistBean;
import com.jd.maikangapp.view.MkGridView;

import java.util.List;

/**
 * 迈康学院课程列表: each row shows a course name above a grid of its videos. Tapping a video opens
 * VideoplayActivity with its id.
 */
public class CollegeAdapter extends BaseAdapter {
    /**
     * Holds the course bound last and is overwritten on every getView call, which is why the click
     * listener reads dList instead of this field.
     */
    CollegelistBean dBean;
    List<CollegelistBean> dList;
    Activity activity;

    public CollegeAdapter(List<CollegelistBean> dList, Activity activity) {
        this.dList = dList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getItem or getView for a row in that
        // case.
        return dList != null ? dList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it points at a different course once the list's order
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The row is inflated and its views looked up only when no recycled row is offered; later
        // binds take the cached holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.lv_item_college, null);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.gv_video = convertView.findViewById(R.id.gv_video);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        viewHolder.tv_name.setText(dBean.getName());
        // A new grid adapter is built on each bind, because a recycled row's grid may still hold
        // another course's videos.
        viewHolder.gv_video.setAdapter(new ViedoGridviewAdapter(dBean.getVideos(), activity));
        // Set on every bind, so a recycled row opens the videos of the course it now shows.
        viewHolder.gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position1, long l) {
                Intent intent = new Intent(activity, VideoplayActivity.class);
                // position is the course row, captured as final, and position1 the cell inside its
                // grid. For example, row 2 with cell 0 sends the id of the first video of the
                // third course. The list is read when the tap happens, so it must still hold that
                // row then.
                intent.putExtra("id", dList.get(position).getVideos().get(position1).getId());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView tv_name;
        MkGridView gv_video;
    }
}
