/*
 * Shows a read-only ListView of team doctors from FamousdoctorBean items, with name, hospital,
 * appointment count, case count and a round photo. Row views are reused through a ViewHolder
 * stored in the view tag. Each getView rewrites every field so that nothing from an earlier row
 * remains. Unlike the other doctor adapters, this one has no follow button and no click callback.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.FamousdoctorBean;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoctorteamAdapter extends BaseAdapter{
    /**
     * This holds the bean for the row being bound and is overwritten on each getView call.
     */
    FamousdoctorBean dBean;
    List<FamousdoctorBean> dList;
    Activity activity;
    private static DisplayImageOptions mOptions=new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).build();
    public DoctorteamAdapter(List<FamousdoctorBean> dList,Activity activity){
        this.dList=dList;
        this.activity=activity;
    }
    @Override
    public int getCount() {
        // A null list is treated as empty, which keeps getItem and getView from being called on
        // it.
        return dList!=null?dList.size():0;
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
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=activity.getLayoutInflater().inflate(R.layout.lv_item_doctorteam, null);
            viewHolder.iv_img=(RoundImageView)convertView.findViewById(R.id.iv_img);
            viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.tv_yy=(TextView)convertView.findViewById(R.id.tv_yy);
            viewHolder.tv_anli=(TextView)convertView.findViewById(R.id.tv_anli) ;
            viewHolder.tv_hospital=(TextView) convertView.findViewById(R.id.tv_hospital);
            // The holder is attached to the view so later reuses can skip findViewById.
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        dBean=dList.get(position);
        viewHolder.tv_name.setText(dBean.getDoctor_name());
        viewHolder.tv_hospital.setText(dBean.getHospital_name());
        viewHolder.tv_yy.setText(dBean.getReserve()+"预约");
        // For example, a cases value of 5 is shown as 5案例.
        viewHolder.tv_anli.setText(dBean.getCases()+"案例");
        viewHolder.iv_img.setTag(dBean.getId());
        // The default icon is set before loading so a recycled row never shows another doctor's
        // photo.
        viewHolder.iv_img.setImageResource(R.drawable.icon_doctor);

        // The tag was just set to this id, so the load runs whenever the id and the image path are
        // both non-null. Each backslash in the path becomes two forward slashes in the requested
        // URL.
        if(viewHolder.iv_img.getTag()!=null&&viewHolder.iv_img.getTag().equals(dBean.getId())&&dBean.getImg()!=null){
            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+ dBean.getImg().replace("\\", "//"), viewHolder.iv_img,mOptions);
        }
        return convertView;
    }
    public class ViewHolder{
        RoundImageView iv_img;
        TextView tv_name,tv_yy,tv_anli,tv_hospital;
    }
}
