package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.CanonsecondActivity;
import com.jd.maikangapp.bean.BookBean;
import com.jd.maikangapp.bean.CanonlistBean;
import com.jd.maikangapp.view.MkGridView;

import java.util.List;

/**
 * 中医宝典分类列表: each row shows a canon type's name above a grid of its books. Tapping a book opens
 * CanonsecondActivity on it, with the type as "fid" and the book's place in the grid as "position"
 * (all extras are strings).
 */
public class CanonAdapter extends BaseAdapter {
    CanonlistBean dBean;
    List<CanonlistBean> dList;
    Activity activity;

    public CanonAdapter(List<CanonlistBean> dList, Activity activity) {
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.lv_item_canon, null);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.gv_book = convertView.findViewById(R.id.gv_book);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        viewHolder.tv_name.setText(dBean.getName());
        viewHolder.gv_book.setAdapter(new CanonGridviewAdapter(dBean.getBooks(), activity));
        // Set on every bind, so a recycled row opens the books of the type it now shows.
        viewHolder.gv_book.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position1, long l) {
                CanonlistBean type = dList.get(position);
                BookBean book = type.getBooks().get(position1);
                Intent intent = new Intent(activity, CanonsecondActivity.class);
                intent.putExtra("id", book.getId());
                intent.putExtra("fid", type.getId());
                intent.putExtra("path", book.getPath());
                intent.putExtra("name", type.getName());
                // CanonsecondActivity parses it with Integer.parseInt(getStringExtra), so a string.
                intent.putExtra("position", String.valueOf(position1));
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView tv_name;
        MkGridView gv_book;
    }
}
