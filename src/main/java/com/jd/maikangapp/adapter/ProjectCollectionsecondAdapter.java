/*
 * Binds ProjectSecondBean items into rows of lv_item_projectsecond. Each row shows the project
 * name, hospital name and address, the subscribe count, a price or price range, a cover image
 * loaded through Universal Image Loader, and two badges driven by the pro_service string. getView
 * reuses a ViewHolder saved in each row's tag. It sets every field on each call, including the
 * visibility of both badges, so recycled rows keep no stale state.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.ProjectSecondBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProjectCollectionsecondAdapter extends BaseAdapter {
    Activity activity;
    List<ProjectSecondBean> dList;
    /**
     * Last bound item; overwritten for each row.
     */
    ProjectSecondBean dBean;
    /**
     * One option set shared by all instances, caching cover images in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    public ProjectCollectionsecondAdapter(List<ProjectSecondBean> dList, Activity activity) {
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
            convertView = activity.getLayoutInflater().inflate(R.layout.lv_item_projectsecond, null);
            viewHolder.iv_project = (ImageView) convertView.findViewById(R.id.iv_project);
            viewHolder.tv_addrsss = (TextView) convertView.findViewById(R.id.tv_addrsss);
            viewHolder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_project = (TextView) convertView.findViewById(R.id.tv_project);
            viewHolder.tv_baoxian = (TextView) convertView.findViewById(R.id.tv_baoxian);
            viewHolder.ll_fq = (LinearLayout) convertView.findViewById(R.id.ll_fq);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        viewHolder.tv_project.setText(dBean.getName());
        viewHolder.tv_addrsss.setText("地址："+dBean.getHospital_address());
        viewHolder.tv_hospital.setText(dBean.getHospital_name());
        viewHolder.tv_number.setText("预约数："+dBean.getSubscribe());
        // Uses equals, so getPrice must be non-null. Example: price 200 and pricemax 200 give "¥
        // 200"; price 200 and pricemax 800 give "¥ 200~800".
        if (dBean.getPrice().equals(dBean.getPricemax())){
            viewHolder.tv_money.setText("¥ "+dBean.getPrice());
        }else {
            viewHolder.tv_money.setText("¥ "+dBean.getPrice()+"~"+dBean.getPricemax());
        }
        viewHolder.iv_project.setTag(dBean.getId());
        // The moren4 placeholder clears any image left by a recycled row. Loading starts only when
        // both getId and getCoverimg are non-null, with backslashes in the path replaced by "//".
        viewHolder.iv_project.setImageResource(R.drawable.moren4);
        if (viewHolder.iv_project.getTag()!=null&&viewHolder.iv_project.getTag().equals(dBean.getId())&&dBean.getCoverimg()!=null){
            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+dBean.getCoverimg().replace("\\", "//"), viewHolder.iv_project, mOptions);
        }
        // pro_service is searched as text: any occurrence of "2" shows the tv_baoxian badge and
        // any occurrence of "3" shows ll_fq. So "1,2,3" shows both badges and "1" shows neither.
        if (dList.get(position).getPro_service()!=null){
            if (dList.get(position).getPro_service().indexOf("2")!=-1){
                viewHolder.tv_baoxian.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE keeps this badge's space, while the ll_fq block uses GONE and gives up
                // its space.
                viewHolder.tv_baoxian.setVisibility(View.INVISIBLE);
            }
            if (dList.get(position).getPro_service().indexOf("3")!=-1){
                viewHolder.ll_fq.setVisibility(View.VISIBLE);
            }else {
                viewHolder.ll_fq.setVisibility(View.GONE);
            }
        }else {
            // With no pro_service, both badges are hidden exactly as when neither code is present.
            viewHolder.tv_baoxian.setVisibility(View.INVISIBLE);
            viewHolder.ll_fq.setVisibility(View.GONE);
        }
        return convertView;
    }
    public class ViewHolder {
        TextView tv_project,tv_addrsss,tv_hospital,tv_number,tv_money,tv_baoxian;
        ImageView iv_project;
        LinearLayout ll_fq;
    }
}
