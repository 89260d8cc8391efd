/*
 * Feeds a ListView of hospitals from HospitalBean entries, showing each hospital's name, address
 * and round logo. Rows are inflated from lv_item_hospital once and then reused through a
 * ViewHolder tag. The logo is reset to a local hospital icon; when the bean has a head image path,
 * the shared ImageLoader then fetches it with memory and disk caching.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.HospitalBean;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HospitalAdapter extends BaseAdapter {
   private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
   .cacheInMemory(true).cacheOnDisk(true).build();
    List<HospitalBean> dList;
    Activity activity;

    public HospitalAdapter(List<HospitalBean> dList, Activity activity) {
        this.dList = dList;
        this.activity = activity;

    }

    @Override
    public int getCount() {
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

    HospitalBean dBean;
    /**
     * Holds every text view the row binds to, though getView fills only the name and address. The
     * number, price, old price and project fields keep whatever the layout gives them.
     */
    public class ViewHolder{
        TextView tv_name;
        TextView tv_oldmoney;
        TextView tv_number;
        TextView tv_hospitaladdress;
        TextView tv_project;
        TextView tv_money;
        RoundImageView iv_img;
    }
	@Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null) {
            holder = new ViewHolder();
            //连接对应的xml文件（用inflate，不能用findViewById！）
            view = activity.getLayoutInflater().inflate(R.layout.lv_item_hospital,null);
            
            //初始化控件
            holder.iv_img = (RoundImageView)view.findViewById(R.id.iv_img);
            holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
            holder.tv_hospitaladdress = (TextView)view.findViewById(R.id.tv_hospitaladdress);
            holder.tv_number = (TextView)view.findViewById(R.id.tv_number);
            holder.tv_money = (TextView)view.findViewById(R.id.tv_money);
            holder.tv_oldmoney = (TextView)view.findViewById(R.id.tv_oldmoney);
            holder.tv_project = (TextView)view.findViewById(R.id.tv_project);
            
            
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        dBean = dList.get(position);
        holder.tv_hospitaladdress.setText(dBean.getAddress());
        
        holder.tv_name.setText(dBean.getName());
        // The hospital id goes into the logo's tag, and the default icon is set before any network
        // request. A reused row therefore shows the icon, not the previous hospital's logo, until
        // its own logo arrives.
        holder.iv_img.setTag(dBean.getId());
		holder.iv_img.setImageResource(R.drawable.icon_hospital);
		if(holder.iv_img.getTag()!=null&&holder.iv_img.getTag().equals(dBean.getId())) {
			// A null image path leaves the default icon in place. Otherwise each backslash becomes
			// two forward slashes and the path is appended to the server prefix.
			if(dBean.getHeadimage() != null) {
				ImageLoader.getInstance().displayImage("http://203.0.113.1:4001/show/"+dBean.getHeadimage().replace("\\", "//") ,
						holder.iv_img, mOptions);
			}
		}
      
        return view;
    }
}
