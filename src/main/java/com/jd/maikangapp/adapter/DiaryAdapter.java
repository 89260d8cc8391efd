/*
 * Binds DiaryBean entries to feed rows that show the member's avatar, level badge, date, text,
 * browse, comment and praise counts, a follow button and a grid of attached images. getView reuses
 * recycled rows through a ViewHolder and sizes the image strip only when a row is first inflated.
 * It then rebinds every field for the position, including fresh click listeners. Taps on the row
 * or the image strip open CasedetailsActivity with the diary, member, project and order ids. Taps
 * on the praise and follow areas pass only the row position to the PRAISE and CLICK callbacks.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.CasedetailsActivity;
import com.jd.maikangapp.bean.BannerBean;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.view.MkGridView;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DiaryAdapter extends BaseAdapter {

    /**
     * Scratch reference to the bean being bound; overwritten on each getView call.
     */
    DiaryBean dBean;
    List<DiaryBean> dList;
    Activity activity;

    /**
     * Screen width in pixels, read whenever a new row is inflated and used to make the image strip
     * one third of it tall.
     */
    private int width;

    /**
     * Grid adapter for the row bound last; each getView replaces it, so it does not belong to any
     * one row.
     */
    private DiaryimgGridviewAdapter hAdapter;//九宫格

    /**
     * Image list for the row bound last, rebuilt on every getView from that row's comma-separated
     * image string.
     */
    private ArrayList<BannerBean> Bannerlist;

    /**
     * Receives praise taps; set by the four-argument constructor or by setOnPRAISEListener.
     */
    private PRAISE praiseback;

    /**
     * Receives follow taps; set by the four-argument constructor or by setOnCLICKListener.
     */
    private CLICK clickBack;

    public DiaryAdapter(List<DiaryBean> mList, Activity activity, CLICK clickBack, PRAISE praiseback) {
        this.dList = mList;
        this.activity = activity;
        this.clickBack = clickBack;
        this.praiseback = praiseback;
    }

    /**
     * Leaves both callbacks unset, so setOnCLICKListener and setOnPRAISEListener must be called
     * before the follow or praise areas can be tapped.
     */
    public DiaryAdapter(List<DiaryBean> mList, Activity activity) {
        this.dList = mList;
        this.activity = activity;

    }

    @Override
    public int getCount() {
        return dList != null ? dList.size() : 0;
    }

    @Override
    public Object getItem(int positon) {
        return dList.get(positon);
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.lv_item_diary, null);
            viewHolder.iv_image = view.findViewById(R.id.iv_image);
            viewHolder.iv_zan = view.findViewById(R.id.iv_zan);
            viewHolder.iv_grade = view.findViewById(R.id.iv_grade);
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_time = view.findViewById(R.id.tv_time);
            viewHolder.tv_content = view.findViewById(R.id.tv_content);
            viewHolder.tv_all = view.findViewById(R.id.tv_all);
            viewHolder.tv_guanzhu = view.findViewById(R.id.tv_guanzhu);
            viewHolder.tv_payment = view.findViewById(R.id.tv_payment);
            viewHolder.tv_guanzhunumber = view.findViewById(R.id.tv_guanzhunumber);
            viewHolder.ll_guanzhunumber = view.findViewById(R.id.ll_guanzhunumber);
            viewHolder.ll_gz = view.findViewById(R.id.ll_gz);
            viewHolder.ll_item = view.findViewById(R.id.ll_item);
            viewHolder.gv_gnzj = view.findViewById(R.id.gv_gnzj);

            //得到当前屏幕的像素
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Read from the activity's resources, so the strip height follows the current screen
            // width.
            width = dm.widthPixels;
            //动态设置ll_tu(布局)的高度
            viewHolder.ll_tu = view.findViewById(R.id.ll_tu);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.ll_tu.getLayoutParams();
            // Integer division: a 1080 px wide screen gives a 360 px high strip, and 1081 px also
            // gives 360.
            params.height = width / 3;//高度为屏幕宽度的三分之一
            viewHolder.ll_tu.setLayoutParams(params);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        dBean = dList.get(position);
        viewHolder.tv_name.setText(dBean.getMembername());
        viewHolder.tv_time.setText(dBean.getDate());

        // getText must return a non-null value because it is trimmed. Text made only of whitespace
        // hides the content view instead of showing a blank line.
        if (TextUtils.isEmpty(dBean.getText().trim())) {
            viewHolder.tv_content.setVisibility(View.GONE);
        } else {
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            viewHolder.tv_content.setText(dBean.getText());
        }
        // The counts are turned into text by string concatenation before they are set.
        viewHolder.tv_all.setText(dBean.getBrowsenum() + "");
        viewHolder.tv_payment.setText(dBean.getCommentnum() + "");
        viewHolder.tv_guanzhunumber.setText(dBean.getPraisenum() + "");

        // 图片重用判断
        viewHolder.iv_image.setTag(dBean.getId());
        // The default avatar is set first, so a recycled row does not keep the previous member's
        // picture while loading, or when memberimg is null.
        viewHolder.iv_image.setImageResource(R.drawable.icon_headimage);
        if (viewHolder.iv_image.getTag() != null && viewHolder.iv_image.getTag().equals(dBean.getId())) {
            if (dBean.getMemberimg() != null) {
                // The member image path gets the same backslash-to-"//" conversion as other image
                // paths before it is appended to the show URL.
                ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getMemberimg().replace("\\", "//"), viewHolder.iv_image, mOptions);
            }
        }
        // Levels 0 to 9 map to icon_0 through icon_9; any other value sets no badge image here.
        if (dList.get(position).getMemberlevel() == 0) {
            viewHolder.iv_grade.setImageResource(R.drawable.icon_0);
        } else if (dList.get(position).getMemberlevel() == 1) {
            viewHolder.iv_grade.setImageResource(R.drawable.icon_1);
        } else if (dList.get(position).getMemberlevel() == 2) {
            viewHolder.iv_grade.setImageResource(R.drawable.icon_2);
        } else if (dList.get(position).getMemberlevel() == 3) {
            viewHolder.iv_grade.setImageResource(R.drawable.icon_3);
        } else if (dList.get(position).getMemberlevel() == 4) {
            viewHolder.iv_grade.setImageResource(R.drawable.icon_4);
        } else if (dList.get(position).getMemberlevel() == 5) {
            viewHolder.iv_grade.setImageResource(R.drawable.icon_5);
        } else if (dList.get(position).getMemberlevel() == 6) {
            viewHolder.iv_grade.setImageResource(R.drawable.icon_6);
        } else if (dList.get(position).getMemberlevel() == 7) {
            viewHolder.iv_grade.setImageResource(R.drawable.icon_7);
        } else if (dList.get(position).getMemberlevel() == 8) {
            viewHolder.iv_grade.setImageResource(R.drawable.icon_8);
        } else if (dList.get(position).getMemberlevel() == 9) {
            viewHolder.iv_grade.setImageResource(R.drawable.icon_9);
        }

        // The listener is recreated on each bind and reads dList at tap time with the captured
        // position, so it passes whatever entry sits at that index when tapped.
        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CasedetailsActivity.class);
                intent.putExtra("diaryid", dList.get(position).getId());
                intent.putExtra("userid", dList.get(position).getMemberid());
                intent.putExtra("projectid", dList.get(position).getProjectid());
                intent.putExtra("orderid", dList.get(position).getOrderid());
                activity.startActivity(intent);
            }
        });

        // TextUtils.isEmpty is true for both null and "", so either hides the strip. For example,
        // "a.jpg,b.jpg" yields two BannerBean entries, each using the file name as both id and
        // picture.
        if (!TextUtils.isEmpty(dList.get(position).getImgs())) {
            viewHolder.ll_tu.setVisibility(View.VISIBLE);//显示
            Bannerlist = new ArrayList();
            String url = dList.get(position).getImgs();
            String[] strs = url.split(",");//分割
            for (String substr : strs) {
                BannerBean bannerBeane = new BannerBean();
                bannerBeane.setId(substr);
                bannerBeane.setPicture(substr);
                Bannerlist.add(bannerBeane);
            }
            hAdapter = new DiaryimgGridviewAdapter(Bannerlist, activity);
            viewHolder.gv_gnzj.setAdapter(hAdapter);
        } else {
            viewHolder.ll_tu.setVisibility(View.GONE);//隐藏
            // An empty adapter is still set, so the grid of a recycled row drops the previous
            // row's images.
            Bannerlist = new ArrayList();
            hAdapter = new DiaryimgGridviewAdapter(Bannerlist, activity);
            viewHolder.gv_gnzj.setAdapter(hAdapter);
        }
        // The grid is made non-clickable, unpressed and disabled on every bind. The ll_tu listener
        // below opens the same details screen as the row.
        viewHolder.gv_gnzj.setClickable(false);
        viewHolder.gv_gnzj.setPressed(false);
        viewHolder.gv_gnzj.setEnabled(false);

        viewHolder.ll_tu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CasedetailsActivity.class);
                intent.putExtra("diaryid", dList.get(position).getId());
                intent.putExtra("userid", dList.get(position).getMemberid());
                intent.putExtra("projectid", dList.get(position).getProjectid());
                intent.putExtra("orderid", dList.get(position).getOrderid());
                activity.startActivity(intent);
            }
        });

        // The praise icon is set on every bind, so a recycled row shows the state of its current
        // entry.
        if (dBean.getbPraise()) {
            viewHolder.iv_zan.setImageResource(R.drawable.zan1);
        } else {
            viewHolder.iv_zan.setImageResource(R.drawable.zan);
        }
        //点赞
        viewHolder.ll_guanzhunumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is passed; the callback has to look the entry up itself and
                // refresh the list after changing it.
                praiseback.praise(position);
            }
        });
        // bFollow is a nullable flag; null is shown the same way as false.
        if (dBean.getbFollow() != null) {
            if (dBean.getbFollow()) {
                viewHolder.tv_guanzhu.setText("取消关注");
                // Followed state: the text is set from the first literal and shown in grey on the
                // btn_follow background.
                viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.blackB3B3B3));
                viewHolder.ll_gz.setBackgroundResource(R.drawable.btn_follow);
            } else {
                viewHolder.tv_guanzhu.setText("+关注");
                viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.brownBE8D38));
                viewHolder.ll_gz.setBackgroundResource(R.drawable.btn_guanzhu);
            }
        } else {
            viewHolder.tv_guanzhu.setText("+关注");
            viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.brownBE8D38));
            viewHolder.ll_gz.setBackgroundResource(R.drawable.btn_guanzhu);
        }
        //关注
        viewHolder.ll_gz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at tap time, so a callback set later through
                // setOnCLICKListener takes effect without rebinding.
                clickBack.clIck(position);
            }
        });

        return view;
    }

    /**
     * Caches the child views in the row's tag, so findViewById runs only when a row is inflated.
     */
    public class ViewHolder {
        TextView tv_name, tv_time, tv_all, tv_payment, tv_guanzhu, tv_guanzhunumber, tv_content;
        RoundImageView iv_image;
        ImageView iv_grade, iv_zan;
        LinearLayout ll_gz, ll_guanzhunumber, ll_tu, ll_item;
        MkGridView gv_gnzj;
    }

    /**
     * Replaces the follow callback; listeners already attached read the field when tapped, so they
     * pick up the new value.
     */
    public void setOnCLICKListener(CLICK clickBack){
        this.clickBack = clickBack;
    }

    public interface CLICK {
        void clIck(int position);
    }

    /**
     * Replaces the praise callback; listeners already attached read the field when tapped.
     */
    public void setOnPRAISEListener(PRAISE praiseback){
        this.praiseback = praiseback;
    }

    public interface PRAISE {
        void praise(int position);
    }

    /**
     * Shared by every instance; memory and disk caching avoid reloading avatars for rows that
     * scroll back into view.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true).build();
}
