/*
 * Fills a ranked ListView of doctors from FamousdoctorBean items. Each row shows the name,
 * hospital, appointment and case counts, a photo from Universal Image Loader, and a follow toggle.
 * A ViewHolder saved in each row view's tag lets recycled rows skip the view lookups, and every
 * bind rewrites all displayed fields. A tap on the follow area only reports the row position to
 * the ONCLICK callback; updating the bean's follow flag and redrawing is left to whoever supplied
 * the callback.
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
import com.jd.maikangapp.bean.FamousdoctorBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoctorRankAdapter extends BaseAdapter{
    /**
     * This holds the bean for the current bind only and is replaced each time getView runs.
     */
    FamousdoctorBean dBean;
    List<FamousdoctorBean> dList;
    Activity activity;
    /**
     * One static option set with memory and disk caching is used for every photo request this
     * class makes.
     */
    private static DisplayImageOptions mOptions=new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).build();
    private ONCLICK clickBack;
    public DoctorRankAdapter(List<FamousdoctorBean> dList, Activity activity, ONCLICK clickBack){
        this.dList=dList;
        this.activity=activity;
        this.clickBack=clickBack;
    }
    @Override
    public int getCount() {
        // A null list gives a count of zero, so the ListView never calls getView on it.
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
            // The row is inflated without a parent, so the root element's layout attributes are
            // not applied from a parent here.
            convertView=activity.getLayoutInflater().inflate(R.layout.item_doctorrank, null);
            viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.tv_hospitaladdress=(TextView)convertView.findViewById(R.id.tv_hospitaladdress);
            viewHolder.tv_yy=(TextView)convertView.findViewById(R.id.tv_yy);
            viewHolder.tv_anli=(TextView)convertView.findViewById(R.id.tv_anli) ;
            viewHolder.tv_guanzhu=(TextView)convertView.findViewById(R.id.tv_guanzhu) ;
            viewHolder.iv_img=(ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.ll_guanzhu=(LinearLayout)convertView.findViewById(R.id.ll_guanzhu);

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        dBean=dList.get(position);
        viewHolder.tv_name.setText(dBean.getDoctor_name());
        viewHolder.tv_hospitaladdress.setText(dBean.getHospital_name());
        // For example, a reserve value of 7 appears as 7预约, and a case value of 3 as 3案例.
        viewHolder.tv_yy.setText(dBean.getReserve()+"预约");
        viewHolder.tv_anli.setText(dBean.getCases()+"案例");
        viewHolder.iv_img.setTag(dBean.getId());
        // A placeholder is set before any load, so a reused row shows the default doctor icon
        // rather than the last row's photo until this one arrives.
        viewHolder.iv_img.setImageResource(R.drawable.icon_doctor);

        // The tag was set from this doctor's id one line earlier, so only a null id or a null
        // image path skips the load. Backslashes in the stored path are each turned into two
        // forward slashes to build the URL.
        if(viewHolder.iv_img.getTag()!=null&&viewHolder.iv_img.getTag().equals(dBean.getId())&&dBean.getImg()!=null){
            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+ dBean.getImg().replace("\\", "//"), viewHolder.iv_img,mOptions);
        }
        // A null follow flag is shown as not followed.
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
        }else{
            viewHolder.tv_guanzhu.setText("+关注");
            viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.brownBE8D38) );
            viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
        }

        // Rebinding the listener each time keeps the captured position in step with the row's
        // current data.
        viewHolder.ll_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack.onclIck(position);
            }
        });
        return convertView;
    }
    public class ViewHolder{
        ImageView iv_img;
        TextView tv_name,tv_hospitaladdress,tv_yy,tv_anli,tv_guanzhu;
        LinearLayout ll_guanzhu;
    }

    /**
     * The caller implements this and is told the list position whose follow area was tapped.
     */
    public interface  ONCLICK{
        void onclIck(int position);
    }
}
