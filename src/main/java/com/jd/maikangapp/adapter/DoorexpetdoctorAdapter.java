/*
 * Lists expert doctors from DoorexpertdoctorBean items in a ListView. Each row shows name,
 * hospital, a consultation count, the doctor's specialities joined into one line, a photo from
 * Universal Image Loader, and a follow button. A ViewHolder kept in the row's tag lets reused rows
 * skip view lookups. Taps on the follow area are passed to the ONCLICK callback with the row
 * position; the adapter never changes the follow flag itself.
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
import com.jd.maikangapp.bean.DoorexpertdoctorBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoorexpetdoctorAdapter extends BaseAdapter{
    /**
     * This holds the current row's bean and is reassigned at the start of each bind.
     */
    DoorexpertdoctorBean dBean;
    List<DoorexpertdoctorBean> dList;
    Activity activity;
    private static DisplayImageOptions mOptions=new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).build();
    private ONCLICK clickBack;
    public DoorexpetdoctorAdapter(List<DoorexpertdoctorBean> dList,Activity activity, ONCLICK clickBack){
        this.dList=dList;
        this.activity=activity;
        this.clickBack=clickBack;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView, which index the list directly,
        // are never reached.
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
            convertView=activity.getLayoutInflater().inflate(R.layout.item_medicinedoctor, null);
            viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.tv_hospitaladdress=(TextView)convertView.findViewById(R.id.tv_hospitaladdress);
            viewHolder.tv_yy=(TextView)convertView.findViewById(R.id.tv_yy);
            viewHolder.tv_sc=(TextView)convertView.findViewById(R.id.tv_sc);
            viewHolder.tv_guanzhu=(TextView)convertView.findViewById(R.id.tv_guanzhu) ;
            viewHolder.iv_img=(ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.ll_guanzhu=(LinearLayout)convertView.findViewById(R.id.ll_guanzhu);

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        dBean=dList.get(position);
        viewHolder.tv_name.setText(dBean.getName());
        viewHolder.tv_hospitaladdress.setText(dBean.getHospital());
        // The count sits inside a fixed sentence. For example, a num of 8 gives 已有8人问诊过.
        viewHolder.tv_yy.setText("已有"+dBean.getNum()+"人问诊过");

        // The goodat array is read again from the list on each access instead of from dBean. For a
        // non-empty array the entries are joined with a full-width comma; for example,
        // ["A","B","C"] gives 擅长项目：A，B，C.
        if(dList.get(position).getGoodat()!=null&&dList.get(position).getGoodat().length>0){
            String str="";
            for(int i=0;i<dList.get(position).getGoodat().length;i++){
                if(i==0)
                    str+=dList.get(position).getGoodat()[i];
                else
                    str+="，"+dList.get(position).getGoodat()[i];
            }
            viewHolder.tv_sc.setText("擅长项目："+str);
        }else{
            // A null or empty array still rewrites the label, leaving only the prefix. This clears
            // a recycled row's earlier text.
            viewHolder.tv_sc.setText("擅长项目：");
        }


        // This adapter keys the photo by getDoctorId rather than by a plain id field.
        viewHolder.iv_img.setTag(dBean.getDoctorId());
        viewHolder.iv_img.setImageResource(R.drawable.icon_doctor);

        // The tag equals the doctor id just set, so the load depends only on a non-null doctor id
        // and image path. Each backslash in the path is replaced by two forward slashes.
        if(viewHolder.iv_img.getTag()!=null&&viewHolder.iv_img.getTag().equals(dBean.getDoctorId())&&dBean.getImg()!=null){
            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+ dBean.getImg().replace("\\", "//"), viewHolder.iv_img,mOptions);
        }
        // When getFollow returns null, neither branch runs, so the button keeps whatever text,
        // colour and background the view already had.
        if(dBean.getFollow()!=null){
            if(dBean.getFollow()){
                viewHolder.tv_guanzhu.setText("取消关注");
                viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.blackB3B3B3) );
                viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
            }else {
                viewHolder.tv_guanzhu.setText("+关注");
                viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.brownBE8D38) );
                viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
            }
        }

        // A new listener is set on each bind so the captured position matches this row.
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
        TextView tv_name,tv_hospitaladdress,tv_yy,tv_sc,tv_guanzhu;
        LinearLayout ll_guanzhu;
    }

    /**
     * The caller implements this and is told the position of the row whose follow area was tapped.
     */
    public interface  ONCLICK{
        void onclIck(int position);
    }
}
