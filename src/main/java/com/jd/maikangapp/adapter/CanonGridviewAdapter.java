/*
 * Binds a list of books to grid cells and keeps at most one highlighted index. getView checks that
 * index on every bind, so calling setDefSelect, which also triggers the redraw, is enough to move
 * the highlight.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.BookBean;

import java.util.List;

/**
 * 中医宝典书籍九宫格: one cell per book, showing its name. setDefSelect highlights the book being
 * shown (CanonsecondActivity).
 */
public class CanonGridviewAdapter extends BaseAdapter {
    /**
     * Scratch reference to the book being bound. Each getView call overwrites it, so it keeps
     * nothing between calls.
     */
    BookBean dBean;
    /**
     * The caller's list is stored as given. A null list makes getCount report zero cells.
     */
    List<BookBean> dList;
    Activity activity;

    /**
     * -1 means nothing is highlighted.
     */
    private int defItem = -1;

    public CanonGridviewAdapter(List<BookBean> dList, Activity activity) {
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

    /**
     * Highlights the cell at position and redraws the grid.
     */
    public void setDefSelect(int position) {
        // No range check is made. A position past the end, or -1, leaves every cell plain, since
        // no cell's position matches it.
        this.defItem = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.gv_item_canon, null);
            viewHolder.tv_bookname = convertView.findViewById(R.id.tv_bookname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        viewHolder.tv_bookname.setText(dBean.getBookname());
        // Both colours are set every time, because cells are recycled.
        if (defItem == position) {
            // For setDefSelect(2), cell 2 gets the brown background with white text, and every
            // other cell gets the light background with dark text.
            viewHolder.tv_bookname.setBackgroundResource(R.color.brownBE8D38);
            viewHolder.tv_bookname.setTextColor(viewHolder.tv_bookname.getResources().getColor(R.color.white));
        } else {
            viewHolder.tv_bookname.setBackgroundResource(R.color.brownF3EEE5);
            viewHolder.tv_bookname.setTextColor(viewHolder.tv_bookname.getResources().getColor(R.color.black333333));
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tv_bookname;
    }
}
