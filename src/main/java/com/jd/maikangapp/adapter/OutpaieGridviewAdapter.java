/*
 * Fills a grid of time-slot cells from the gv_outpaiehabit layout. Each cell's label is chosen
 * from its position modulo 3, and its colours come from the WzBean sign at the same position.
 * Because the label is tied to the index and not to any bean field, the list's order decides which
 * label each item gets.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.WzBean;

import java.util.List;

public class OutpaieGridviewAdapter extends BaseAdapter {
    Activity activity;
    List<WzBean> dList;
    WzBean dBean;
    public OutpaieGridviewAdapter(List<WzBean> dList, Activity activity) {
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
        // New cells are inflated here; recycled cells reuse the holder stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.gv_outpaiehabit, null);
            viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.rl_bg=(RelativeLayout) convertView.findViewById(R.id.rl_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Labels repeat every three cells: positions 0, 3 and 6 get the first label, positions 1,
        // 4 and 7 the second, and positions 2, 5 and 8 the third.
        if (position%3==0){
            viewHolder.tv_name.setText("上午");
        }else if (position%3==1){
            viewHolder.tv_name.setText("下午");
        }else if (position%3==2){
            viewHolder.tv_name.setText("晚上");
        }
        dBean = dList.get(position);
        // A sign of "0" shows the btn_worktime background with grey text; any other value shows a
        // solid brown background with white text. getSign must be non-null.
        if (dList.get(position).getSign().equals("0")){
            viewHolder.rl_bg.setBackgroundResource(R.drawable.btn_worktime);
            viewHolder.tv_name.setTextColor(viewHolder.tv_name.getResources().getColor(R.color.gray));
        }else {
            viewHolder.rl_bg.setBackgroundResource(R.color.brownBE8D38);
            viewHolder.tv_name.setTextColor(viewHolder.tv_name.getResources().getColor(R.color.white));
        }
        return convertView;
    }
    public class ViewHolder {
        TextView tv_name;
        RelativeLayout rl_bg;
    }
}
