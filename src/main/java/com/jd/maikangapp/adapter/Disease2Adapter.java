/*
 * Binds second-level ProjectpecondBean categories to rows that show a name above a nested
 * MkRecyclerView of child entries, served by DiseasechildryAdapter. The nested list's layout
 * manager and item animator are attached once, when a row is inflated, while the child adapter is
 * replaced on every bind. Tapping a child opens SearchresultActivity with that child's id and name
 * as the "id" and "edSearch" extras.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.SearchresultActivity;
import com.jd.maikangapp.bean.ProjectpecondBean;
import com.jd.maikangapp.view.MkLayoutManager;
import com.jd.maikangapp.view.MkRecyclerView;

import java.util.List;

/**
 * 病种二级分类
 */
public class Disease2Adapter extends BaseAdapter {

    /**
     * Scratch reference to the bean being bound; overwritten on each getView call.
     */
    ProjectpecondBean dBean;
    List<ProjectpecondBean> dList;
    Activity activity;

    /**
     * Adapter for the row bound last; replaced on every getView, so it does not belong to any one
     * row.
     */
    private DiseasechildryAdapter diseasechildryadapter;//子类

    public Disease2Adapter(List<ProjectpecondBean> mList, Activity activity) {
        this.dList = mList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, while getItem and getView index the list directly.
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

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.lv_item_disease, null);
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.rc_main = view.findViewById(R.id.rc_main);
            // The layout manager and animator are attached only on inflation, because a recycled
            // row still holds the ones set earlier.
            MkLayoutManager manager = new MkLayoutManager(true);
            viewHolder.rc_main.setLayoutManager(manager);
            viewHolder.rc_main.setItemAnimator(new DefaultItemAnimator());

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        dBean = dList.get(position);

        viewHolder.tv_name.setText(dBean.getName());

        // A non-empty child list gets a new adapter plus a click listener that opens the search
        // result screen.
        if (dBean.getChildProBooks() != null && dBean.getChildProBooks().size() > 0) {
            diseasechildryadapter = new DiseasechildryAdapter(dList.get(position).getChildProBooks(), activity);
            viewHolder.rc_main.setAdapter(diseasechildryadapter);
            diseasechildryadapter.setOnItemClickListener(new DiseasechildryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position1) {
                    Intent intent = new Intent(activity, SearchresultActivity.class);
                    intent.putExtra("id", dList.get(position).getChildProBooks().get(position1).getId());
                    intent.putExtra("edSearch", dList.get(position).getChildProBooks().get(position1).getName());
                    activity.startActivity(intent);
                }
            });
        } else if (dBean.getChildProBooks() != null) {
            // An empty child list still gets a fresh adapter, with no click listener, so a
            // recycled row does not keep the previous children.
            diseasechildryadapter = new DiseasechildryAdapter(dList.get(position).getChildProBooks(), activity);
            viewHolder.rc_main.setAdapter(diseasechildryadapter);
        } else {
            // A null child list leaves the row with no adapter, so a recycled row does not keep
            // the previous children.
            viewHolder.rc_main.setAdapter(null);
        }

        return view;
    }

    public class ViewHolder {
        TextView tv_name;
        MkRecyclerView rc_main;
    }
}
