/*
 * Backs a list of doctors. getView recycles rows through a ViewHolder, fills in name, hospital,
 * reservation and case counts, joins the good-at array into one line, loads the avatar and styles
 * the follow button from bFollow. Tapping follow only passes the row position to the host's
 * ONCLICK callback; the button changes only once bFollow changes and getView runs again.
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

public class FamousdoctorAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference; click positions index into it.
     */
    List<FamousdoctorBean> dList;
    Activity activity;
    /**
     * Overwritten on every getView call, so it only means the row being bound.
     */
    FamousdoctorBean dBean;
    public FamousdoctorAdapter(List<FamousdoctorBean> dList, Activity activity, ONCLICK clickBack){
        this.dList = dList;
        this.activity = activity;
        this.clickBack = clickBack;

    }
    @Override
    public int getCount() {
        // A null list gives an empty view instead of a crash.
        return dList != null ? dList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a new row and caches its child views in a ViewHolder tag when there is no
        // recycled view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_famousdoctor, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_hospitaladdress = (TextView) convertView.findViewById(R.id.tv_hospitaladdress);
            viewHolder.tv_yy = (TextView) convertView.findViewById(R.id.tv_yy);
            viewHolder.tv_sc = (TextView) convertView.findViewById(R.id.tv_sc);
            viewHolder.tv_anli = (TextView) convertView.findViewById(R.id.tv_anli);
            viewHolder.tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.ll_guanzhu = (LinearLayout) convertView.findViewById(R.id.ll_guanzhu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        viewHolder.tv_name.setText(dBean.getDoctor_name());
        viewHolder.tv_hospitaladdress.setText(dBean.getHospital_name());
        // The counts are concatenated as they are, so a null value would show as "null" in front
        // of the label.
        viewHolder.tv_yy.setText(dBean.getReserve()+"预约");
        viewHolder.tv_anli.setText(dBean.getCases()+"案例");

        // Example: {"A","B","C"} joins to "A，B，C", with a full-width comma and no leading
        // separator. A null or empty array shows only the label, which still overwrites any text
        // left by a recycled row.
        if (dList.get(position).getGoodat() != null && dList.get(position).getGoodat().length > 0){
            String aa = "";
            for (int i = 0; i < dList.get(position).getGoodat().length; i++) {
                if (i == 0) {
                    aa = aa + dList.get(position).getGoodat()[i];
                } else {
                    aa = aa + "，" + dList.get(position).getGoodat()[i];
                }
            }
            viewHolder.tv_sc.setText("擅长项目："+aa);
        }else {
            viewHolder.tv_sc.setText("擅长项目：");
        }




        viewHolder.iv_img.setTag(dBean.getId());
        // Cancels any load still pending for this recycled ImageView, so the previous doctor's
        // image cannot arrive after the placeholder and overwrite this row.
        ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_img);
        viewHolder.iv_img.setImageResource(R.drawable.icon_doctor);
        if (viewHolder.iv_img.getTag() != null && viewHolder.iv_img.getTag().equals(dBean.getId())) {
            if (dBean.getImg() != null) {
                // Backslashes in the stored path become "//" before the path is joined to the base
                // URL.
                ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getImg().replace("\\", "//"), viewHolder.iv_img, mOptions);
            }
        }

        // With bFollow null the row is drawn as not followed, so a recycled row never keeps the
        // previous doctor's follow text, colour and background.
        if (dBean.getbFollow() != null) {
            if (dBean.getbFollow()) {
                viewHolder.tv_guanzhu.setText("取消关注");
                viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.blackB3B3B3));
                viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
            } else {
                viewHolder.tv_guanzhu.setText("+关注");
                viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.brownBE8D38));
                viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
            }
        } else {
            viewHolder.tv_guanzhu.setText("+关注");
            viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.brownBE8D38));
            viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
        }
        // Reattached on every bind so the captured position matches the item now shown in this
        // row.
        viewHolder.ll_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack.onclIck(position);

            }
        });

        return convertView;
    }
    /**
     * Child views looked up once at inflation and reused through the row's tag.
     */
    public class ViewHolder {
        TextView tv_name;
        TextView tv_hospitaladdress;
        TextView tv_yy;
        TextView tv_sc;
        TextView tv_anli;
        TextView tv_guanzhu;
        ImageView iv_img;
        LinearLayout ll_guanzhu;
    }
    //图片加载优化
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Every row's follow button calls it, so it must be non-null when the list is shown.
     */
    private ONCLICK clickBack;//关注按钮的点击
    /**
     * Implemented by the host, which receives the adapter position of the tapped follow button.
     */
    public interface ONCLICK {
        void onclIck(int position);
    }
}
