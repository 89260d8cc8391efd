/*
 * Binds first-level ProjectpecondBean categories to rows that show a name above a nested
 * MkRecyclerView of child entries, served by DiseasechildryAdapter. The nested list's layout
 * manager and item animator are attached once per inflated row, while the child adapter is rebuilt
 * on every bind. Tapping a child opens ProjectcollectionsecondActivity with that child's id, name
 * and introduce text as extras.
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
import com.jd.maikangapp.activity.ProjectcollectionsecondActivity;
import com.jd.maikangapp.bean.ProjectpecondBean;
import com.jd.maikangapp.view.MkLayoutManager;
import com.jd.maikangapp.view.MkRecyclerView;

import java.util.List;

/**
 * 病种一级分类
 */
public class DiseaseAdapter extends BaseAdapter {

    /**
     * Scratch reference to the bean being bound; getView assigns it but reads fields through
     * dList.get(position).
     */
    ProjectpecondBean dBean;
    List<ProjectpecondBean> dList;
    Activity activity;

    /**
     * Adapter for the row bound last; replaced on every getView, so it does not belong to any one
     * row.
     */
    private DiseasechildryAdapter diseasechildryadapter;//子类

    public DiseaseAdapter(List<ProjectpecondBean> mList, Activity activity) {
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
            // Attached only on inflation, because a recycled row keeps its layout manager and
            // animator.
            MkLayoutManager manager = new MkLayoutManager(true);
            viewHolder.rc_main.setLayoutManager(manager);
            viewHolder.rc_main.setItemAnimator(new DefaultItemAnimator());

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        dBean = dList.get(position);

        viewHolder.tv_name.setText(dList.get(position).getName());
        // Only a non-null, non-empty child list gets a click listener; the other two cases are
        // handled in the else branch.
        if (dList.get(position).getChildProBooks() != null && dList.get(position).getChildProBooks().size() > 0) {
            diseasechildryadapter = new DiseasechildryAdapter(dList.get(position).getChildProBooks(), activity);
            viewHolder.rc_main.setAdapter(diseasechildryadapter);
            diseasechildryadapter.setOnItemClickListener(new DiseasechildryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position1) {
                    Intent intent = new Intent(activity, ProjectcollectionsecondActivity.class);
                    intent.putExtra("id", dList.get(position).getChildProBooks().get(position1).getId());
                    intent.putExtra("name", dList.get(position).getChildProBooks().get(position1).getName());
                    intent.putExtra("introduce", dList.get(position).getChildProBooks().get(position1).getIntroduce());
                    activity.startActivity(intent);
                }
            });
        } else {
            // A null child list clears the adapter and an empty one gets a fresh adapter without a
            // click listener, so a recycled row shows no stale children.
            diseasechildryadapter = dList.get(position).getChildProBooks() != null
                    ? new DiseasechildryAdapter(dList.get(position).getChildProBooks(), activity) : null;
            viewHolder.rc_main.setAdapter(diseasechildryadapter);
        }

        return view;
    }

    public class ViewHolder {
        TextView tv_name;
        MkRecyclerView rc_main;
    }
}
