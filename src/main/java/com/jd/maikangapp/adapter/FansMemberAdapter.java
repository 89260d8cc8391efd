/*
 * Supplies list rows for a list of members, each showing name, region, hobby text, a round head
 * image and a follow toggle styled from the row's follow flag. getView reuses recycled rows
 * through a ViewHolder kept in the view tag and fills them from the bean at the given position.
 * Taps on the toggle area are passed as a position to the ONCLICK callback from the constructor.
 * The adapter itself never changes a bean, so the caller must update the data and refresh for the
 * toggle to change.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.FollowMemberBean;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FansMemberAdapter extends BaseAdapter {

    Activity activity;
    List<FollowMemberBean> dList;
    FollowMemberBean dBean;
    /**
     * One static option set for all instances, giving memory and disk caching of head images.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).build();
    private ONCLICK clickBack;

    public FansMemberAdapter(List<FollowMemberBean> dList, Activity activity, ONCLICK clickBack) {
        this.dList = dList;
        this.activity = activity;
        this.clickBack = clickBack;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A row is inflated only when no recycled view is given. A reused view hands back its
        // holder from the tag, so the lookups run once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_followmember, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tv_sc = (TextView) convertView.findViewById(R.id.tv_sc);
            viewHolder.tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);
            viewHolder.iv_img = (RoundImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.ll_guanzhu = (LinearLayout) convertView.findViewById(R.id.ll_guanzhu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The shared dBean field is reassigned on each call and only meaningful during this
        // getView.
        dBean = dList.get(position);
        viewHolder.tv_name.setText(dBean.getMembername());

        viewHolder.tv_address.setText(dBean.getRegionname());
        // Hobby text is set as is; no joining is needed here.
        viewHolder.tv_sc.setText(dBean.getHobby());
        viewHolder.iv_img.setTag(dBean.getMemberid());
        // The default icon is set first, so a recycled row shows a placeholder until the new image
        // arrives, or keeps it when there is no image path.
        viewHolder.iv_img.setImageResource(R.drawable.icon_doctor);
        // Backslashes in the image path become two forward slashes before the server prefix is
        // added, e.g. "x\y.png" becomes "x//y.png". Loading needs a non-null member id and path.
        if ((viewHolder.iv_img.getTag() != null) && viewHolder.iv_img.getTag().equals(dBean.getMemberid()) && dBean.getHeadimg() != null) {
            ImageLoader.getInstance()
                    .displayImage("http://203.0.113.10:4001/show/"+dBean.getHeadimg().replace("\\", "//"),
                            viewHolder.iv_img, mOptions);
        }
        // A null follow flag gets the same "+关注" look as false.
        if(dBean.getbFollow()!=null){
            if(dBean.getbFollow()){
                viewHolder.tv_guanzhu.setText("取消关注");
                viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.blackB3B3B3));
                viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
            }else{
                viewHolder.tv_guanzhu.setText("+关注");
                viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.brownBE8D38));
                viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
            }
        }else{
            viewHolder.tv_guanzhu.setText("+关注");
            viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.brownBE8D38));
            viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
        }
        // Rebound on every call so the click reports the position this row shows now, not the one
        // it was first created for.
        viewHolder.ll_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack.onclIck(position);
            }
        });
        return convertView;
    }

    public interface ONCLICK{
        void onclIck(int postition);//回调的方法
    }


    /**
     * Child views looked up once per inflated row and kept as the row's tag.
     */
    public class ViewHolder {
        TextView tv_name;
        TextView tv_address;
        TextView tv_sc;
        TextView tv_guanzhu;
        RoundImageView iv_img;
        LinearLayout ll_guanzhu;
    }
}
