/*
 * Feeds a GridView of group members, each cell showing a name and a round head picture. Cells are
 * recycled through a ViewHolder kept as the view's tag. The picture is reset to a placeholder and
 * then loaded by the shared ImageLoader from a server path built from the member's image field.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.GroupmemberBean;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupmemberGridviewAdapter extends BaseAdapter {
   /**
    * One options object is shared by all instances and caches loaded pictures in memory and on
    * disk, so scrolling back does not fetch them again.
    */
   private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
   .cacheInMemory(true).cacheOnDisk(true).build();
    List<GroupmemberBean> dList;
    Activity activity;

    public GroupmemberGridviewAdapter(List<GroupmemberBean> dList, Activity activity) {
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

    GroupmemberBean dBean;
    public class ViewHolder{
        TextView tv_name;
        RoundImageView iv_headportrait;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null) {
            holder = new ViewHolder();
            //连接对应的xml文件（用inflate，不能用findViewById！）
            view = activity.getLayoutInflater().inflate(R.layout.gv_item_group,null);
            
            //初始化控件
            holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
            holder.iv_headportrait = (RoundImageView)view.findViewById(R.id.iv_headportrait);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        dBean = dList.get(position);
        // The member id is stored as the image view's tag before the load is requested. The
        // placeholder is shown first, so a recycled cell does not keep the previous member's face
        // while the new picture loads.
        holder.iv_headportrait.setTag(dBean.getMemberId());
		holder.iv_headportrait.setImageResource(R.drawable.pic_head);
		if(holder.iv_headportrait.getTag()!=null&&holder.iv_headportrait.getTag().equals(dBean.getMemberId())) {
			// Each backslash in the stored path becomes two forward slashes before it is appended
			// to the server prefix, so getImage must be non-null here.
			ImageLoader.getInstance().displayImage("http://203.0.113.1:4001/show/"+dBean.getImage().replace("\\", "//") ,
					holder.iv_headportrait, mOptions);
		}
        holder.tv_name.setText(dBean.getName());
        
        return view;
    }
}
