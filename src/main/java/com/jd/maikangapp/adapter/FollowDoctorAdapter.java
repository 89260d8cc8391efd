/*
 * Supplies list rows for doctors the user already follows: name, joined specialties, region, a
 * round head image and a follow button that always shows the unfollow style. Rows are recycled
 * through a ViewHolder kept in the view tag and filled from the bean at the requested position. A
 * tap on the button area is reported by position to the ONCLICK callback from the constructor.
 * Removing the doctor and refreshing the list is left to the caller.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.FollowDoctorBean;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FollowDoctorAdapter extends BaseAdapter {

    Activity activity;
    List<FollowDoctorBean> dList;
    FollowDoctorBean dBean;
    /**
     * Static display options shared by every instance, caching images in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).build();
    private ONCLICK clickBack;

    public FollowDoctorAdapter(List<FollowDoctorBean> dList, Activity activity, ONCLICK clickBack) {
        this.dList = dList;
        this.activity = activity;
        this.clickBack = clickBack;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return dList != null ? dList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return dList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so they shift when items are removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // The view is inflated only without a recycled one. Reused rows get their child views back
        // from the holder tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_followdoctor, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_sc = (TextView) convertView.findViewById(R.id.tv_sc);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);
            viewHolder.iv_img = (RoundImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.ll_guanzhu = (LinearLayout) convertView.findViewById(R.id.ll_guanzhu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        viewHolder.tv_name.setText(dBean.getDoctorname());
        // Specialties are joined with a full-width comma, e.g. {"A","B","C"} gives "擅长项目：A，B，C".
        if (dList.get(position).getGoodat() != null && dList.get(position).getGoodat().length > 0) {
            String str = "";
            for (int i = 0; i < dList.get(position).getGoodat().length; i++) {
                if (i == 0) {
                    str = str + dList.get(position).getGoodat()[i];
                } else {
                    str = str + "，" + dList.get(position).getGoodat()[i];
                }
            }
            viewHolder.tv_sc.setText("擅长项目：" + str);
        } else {
            // Cleared explicitly so a recycled row doesn't show the previous doctor's specialties.
            viewHolder.tv_sc.setText("");
        }
        viewHolder.tv_address.setText(dBean.getRegionname());
        viewHolder.iv_img.setTag(dBean.getDoctorid());
        // Cancels any load still running for this recycled image view, so an older request can't
        // finish into this row after the new one starts.
        ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_img);
        viewHolder.iv_img.setImageResource(R.drawable.icon_doctor);
        // Needs a non-null doctor id and image path. Each backslash becomes two forward slashes,
        // e.g. "d\p.jpg" becomes "d//p.jpg", then the server prefix is added.
        if ((viewHolder.iv_img.getTag() != null) && viewHolder.iv_img.getTag().equals(dBean.getDoctorid()) && dBean.getHeadimg() != null) {
            ImageLoader.getInstance()
                    .displayImage("http://203.0.113.10:4001/show/" + dBean.getHeadimg().replace("\\", "//"),
                            viewHolder.iv_img, mOptions);
        }
        // The follow flag is not read here. Each row gets the "取消关注" (unfollow) text, grey color
        // and followed background.
        viewHolder.tv_guanzhu.setText("取消关注");
        viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.blackB3B3B3));
        viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
        // A fresh listener on each bind keeps the captured position in step with the row now
        // shown.
        viewHolder.ll_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack.onclIck(position);
            }
        });
        return convertView;
    }

    /**
     * Implemented by the caller to handle a tap on the unfollow area for the given list position.
     */
    public interface ONCLICK {
        void onclIck(int postition);//回调的方法
    }


    public class ViewHolder {
        TextView tv_name;
        TextView tv_address;
        TextView tv_sc;
        TextView tv_guanzhu;
        RoundImageView iv_img;
        LinearLayout ll_guanzhu;
    }
}
