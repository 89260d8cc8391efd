/*
 * Binds PostBean items from a caller-supplied list into rows of the item_mypost layout. getView
 * reuses a ViewHolder stored as the row's tag, then chooses which fields to show from the type
 * string. With "0" it shows the creation date in tv_time; with "1" it shows author, date and a
 * follow toggle whose label and colours depend on getbFollow. A tap on the follow area passes the
 * row position to the ONCLICK callback given to the four-argument constructor. Post content is
 * rendered as HTML with image tags removed, and the author avatar is loaded asynchronously through
 * the shared Universal Image Loader instance.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.PostBean;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Pattern;

public class MypostAdapter extends BaseAdapter {
    Activity activity;
    private ONCLICK clickBack;
    /**
     * 0 显示发布时间；1 显示作者、日期和关注按钮
     */
    private String type;
    List<PostBean> dList;
    /**
     * Holds the item bound by the most recent getView call; it is overwritten for every row, so it
     * only describes the row currently being bound.
     */
    PostBean dBean;
    /**
     * Shared by every instance and every row: avatars are cached both in memory and on disk, so
     * scrolling back to a row does not download the image again.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    public MypostAdapter(List<PostBean> dList, Activity activity,String type) {
        this.dList = dList;
        this.activity = activity;
        this.type = type;
    }
    /**
     * Only this constructor sets clickBack, which the follow click handler in getView calls.
     */
    public MypostAdapter(List<PostBean> dList, Activity activity,String type,ONCLICK clickBack) {
        this.dList = dList;
        this.activity = activity;
        this.type = type;
        this.clickBack =clickBack;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so the widget shows no rows instead of failing.
        return dList != null ? dList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when it moves within the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder saved in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_mypost, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.tv_auther = (TextView) convertView.findViewById(R.id.tv_auther);
            viewHolder.tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);
            viewHolder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            viewHolder.ll_guanzhu = (LinearLayout) convertView.findViewById(R.id.ll_guanzhu);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        // type.equals is called on the field, so type must be non-null. Any value other than "0"
        // or "1" leaves the type-specific views as the layout or a previous row left them.
        if (type.equals("0")){
            viewHolder.tv_time.setText(dBean.getCreatedate());
            viewHolder.tv_auther.setVisibility(View.GONE);
            viewHolder.tv_data.setVisibility(View.GONE);
        }else if (type.equals("1")){
            viewHolder.tv_time.setVisibility(View.GONE);
            viewHolder.ll_guanzhu.setVisibility(View.VISIBLE);
            viewHolder.tv_auther.setVisibility(View.VISIBLE);
            viewHolder.tv_auther.setText(dBean.getAuthorname());
            viewHolder.tv_data.setVisibility(View.VISIBLE);
            viewHolder.tv_data.setText(dBean.getCreatedate());
            // A null getbFollow is handled like false: the follow label, brown text and
            // btn_guanzhu background. True switches to the unfollow label, grey text and
            // btn_follow.
            if (dBean.getbFollow()!=null){
                if (dBean.getbFollow()){
                    viewHolder.tv_guanzhu.setText("取消关注");
                    viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.blackB3B3B3));
                    viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
                }else {
                    viewHolder.tv_guanzhu.setText("+关注");
                    viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.brownBE8D38));
                    viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);

                }
            }else {
                viewHolder.tv_guanzhu.setText("+关注");
                viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.brownBE8D38));
                viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
            }
        }
        // A new listener is set on every bind so that the captured position matches the row now
        // shown in a recycled view.
        viewHolder.ll_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack.onclIck(position);
            }
        });
        viewHolder.tv_name.setText(dBean.getTitle());
        viewHolder.tv_number.setText("评论("+dBean.getCommentnum()+")");
        // 去掉内容中的图片标签
        Pattern p_script= Pattern.compile("<img\\s[^>]+>",
                Pattern.CASE_INSENSITIVE);
        // Example: "<p>Hi<IMG src=a.png></p>" becomes "<p>Hi</p>" before Html.fromHtml renders it;
        // getContent must be non-null for the matcher.
        String htmlStr = p_script.matcher(dBean.getContent()).replaceAll("");
        viewHolder.tv_content.setText(Html.fromHtml(htmlStr));
        // The placeholder is set first so a recycled row never shows the previous author's avatar
        // while the new one loads. The download runs only when both getId and getAuthorimg are
        // non-null, since a null id leaves the tag null.
        viewHolder.iv_head.setTag(dList.get(position).getId());
        viewHolder.iv_head.setImageResource(R.drawable.icon_doctor);
        if (viewHolder.iv_head.getTag()!=null&&viewHolder.iv_head.getTag().equals(dList.get(position).getId())&&dList.get(position).getAuthorimg()!=null){
            // Backslashes in the stored path become "//", so "up\a.png" is requested as
            // "up//a.png" under the server's show path.
            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+dList.get(position).getAuthorimg().replace("\\", "//"), viewHolder.iv_head, mOptions);
        }
        return convertView;
    }
    public class ViewHolder {
        TextView tv_name,tv_time,tv_number,tv_auther,tv_guanzhu,tv_data,tv_content;
        RoundImageView iv_head;
        LinearLayout ll_guanzhu;
    }
    /**
     * Implemented by the host screen to react to a tap on a row's follow area; the argument is the
     * row position.
     */
    public interface ONCLICK{
        void onclIck(int position);
    }
}
