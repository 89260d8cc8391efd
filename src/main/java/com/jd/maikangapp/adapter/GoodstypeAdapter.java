/*
 * Feeds a ListView of GoodtypeBean rows, each showing the item name, and highlights one row chosen
 * through setDefSelect. getView inflates lv_item_project only when the list passes no recycled
 * row, and caches the looked-up child views in a ViewHolder stored as the row's tag. The highlight
 * index is kept in defItem and compared with each position while rows are drawn.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.GoodtypeBean;

import java.util.List;

public class GoodstypeAdapter extends BaseAdapter {
   
    List<GoodtypeBean> dList;
    Activity activity;

    public GoodstypeAdapter(List<GoodtypeBean> dList, Activity activity) {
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
    //当前选中项
    private int defItem;
    public void setDefSelect(int position){
        this.defItem=position;
        // Redraws the visible rows so the old highlight is cleared and the new one is applied.
        notifyDataSetChanged();
    }
    @Override
    public long getItemId(int i) {
        return i;
    }

    GoodtypeBean dBean;
    public class ViewHolder{
    	ImageView iv_img;
        TextView tv_name;
        RelativeLayout rl_rdmore;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null) {
            holder = new ViewHolder();
            //连接对应的xml文件（用inflate，不能用findViewById！）
            view = activity.getLayoutInflater().inflate(R.layout.lv_item_project,null);
            
            //初始化控件
            holder.rl_rdmore = (RelativeLayout)view.findViewById(R.id.rl_rdmore);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        dBean = dList.get(position);
        holder.tv_name.setText(dBean.getName());
        // Both branches set the icon, the text colour and the background, so a recycled row that
        // carried an earlier highlight is fully reset. INVISIBLE keeps the icon's space, so names
        // stay aligned whether or not the icon shows.
        if(defItem==position) {
        	holder.iv_img.setVisibility(View.VISIBLE);
        	holder.tv_name.setTextColor(Color.parseColor("#F7C104"));
        	holder.rl_rdmore.setBackgroundResource(R.color.white);
        }else {
        	holder.iv_img.setVisibility(View.INVISIBLE);
        	holder.tv_name.setTextColor(Color.parseColor("#333333"));
        	holder.rl_rdmore.setBackgroundResource(R.color.brownF3EEE5);
        }
      
        return view;
    }
}
