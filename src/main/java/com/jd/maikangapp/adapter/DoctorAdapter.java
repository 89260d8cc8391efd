/*
 * Feeds a ListView of doctors from a list of DoctorBean. Each row shows the name, hospital,
 * appointment and case counts, a photo loaded through Universal Image Loader, and a follow button
 * whose text, colour and background follow the bean's follow flag. Rows are recycled through a
 * ViewHolder kept in the view tag, so getView resets every shown field on each call. Taps on the
 * follow area go to the ONCLICK callback with the row position. The adapter itself never changes
 * the follow flag, so a new state only appears after the caller updates the bean and the list is
 * redrawn.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.DoctorBean;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoctorAdapter extends BaseAdapter{
    /**
     * This is scratch state for the row being bound. It is overwritten at the start of each bind
     * and carries nothing from one row to the next.
     */
    DoctorBean dBean;
    List<DoctorBean> dList;
    Activity activity;
    /**
     * These options are shared by every instance. Memory and disk caching mean a recycled row that
     * asks for the same photo again is not downloaded a second time.
     */
    private static DisplayImageOptions mOptions=new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).build();
    private ONCLICK clickBack;
    public DoctorAdapter(List<DoctorBean> dList,Activity activity,ONCLICK clickBack){
        this.dList=dList;
        this.activity=activity;
        this.clickBack=clickBack;
    }
    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still index the list directly, so they
        // only work when the list holds items.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=activity.getLayoutInflater().inflate(R.layout.lv_item_doctor, null);
            viewHolder.iv_img=(RoundImageView)convertView.findViewById(R.id.iv_img);
            viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.tv_hospitaladdress=(TextView)convertView.findViewById(R.id.tv_hospitaladdress);
            viewHolder.tv_shanchang=(TextView)convertView.findViewById(R.id.tv_shanchang);
            viewHolder.tv_anli=(TextView)convertView.findViewById(R.id.tv_anli);
            viewHolder.tv_oldmoney=(TextView)convertView.findViewById(R.id.tv_oldmoney);
            viewHolder.tv_project=(TextView)convertView.findViewById(R.id.tv_project);
            viewHolder.tv_guanzhu=(TextView)convertView.findViewById(R.id.tv_guanzhu) ;
            viewHolder.ll_guanzhu=(LinearLayout)convertView.findViewById(R.id.ll_guanzhu);
            // Keeping the holder in the tag means the findViewById lookups run only once per
            // inflated row, not on every scroll.
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        dBean=dList.get(position);
        viewHolder.tv_hospitaladdress.setText(dBean.getHospital_name());
        viewHolder.tv_name.setText(dBean.getDoctor_name());
        // Each count has a fixed suffix appended. For example, a reserve value of 12 displays as
        // 12预约.
        viewHolder.tv_shanchang.setText(dBean.getReserve()+"预约");
        viewHolder.tv_anli.setText(dBean.getCases()+"案例");

        viewHolder.iv_img.setTag(dBean.getId());
        // The default icon is set first so a recycled row does not keep the previous doctor's
        // photo while the new one loads, or when this doctor has no image at all.
        viewHolder.iv_img.setImageResource(R.drawable.icon_doctor);
        // The tag was just set to this doctor's id, so this check passes whenever both the id and
        // the image path are non-null. Each backslash in the path becomes two forward slashes
        // before the path is appended to the image base URL.
        if(viewHolder.iv_img.getTag()!=null&&viewHolder.iv_img.getTag().equals(dBean.getId())&&dBean.getImg()!=null){
            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+ dBean.getImg().replace("\\", "//"), viewHolder.iv_img,mOptions);
        }
        // When the follow state is null, the button shows the unfollowed text and colours.
        if(dBean.getbFollow()!=null){
            if(dBean.getbFollow()){
                viewHolder.tv_guanzhu.setText("取消关注");
                viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.blackB3B3B3) );
                viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
            }else {
                viewHolder.tv_guanzhu.setText("+关注");
                viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.brownBE8D38) );
                viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
            }
        }else {
            viewHolder.tv_guanzhu.setText("+关注");
            viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.brownBE8D38) );
            viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
        }

        // A fresh listener is set on every bind so the captured final position always matches the
        // row currently shown.
        viewHolder.ll_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack.onclIck(position);
            }
        });

        return convertView;
    }
    public class ViewHolder{
        RoundImageView iv_img;
        TextView tv_name,tv_hospitaladdress,tv_shanchang,tv_anli,tv_guanzhu,tv_oldmoney,tv_project;
        LinearLayout ll_guanzhu;
    }

    /**
     * The caller implements this to handle follow taps. It receives the list position of the
     * tapped row, which the caller can use to look up the bean in its own list.
     */
    public interface  ONCLICK{
        void onclIck(int position);
    }
}
