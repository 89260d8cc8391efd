/*
 * Supplies read-only list rows for posts: title, creation date, author name, comment count, a text
 * preview of the post body and the author's head image. The body is HTML. Image tags are removed
 * with a regular expression, and the rest is rendered through Html.fromHtml, so the preview shows
 * text and inline formatting without pictures. Rows are recycled through a ViewHolder stored in
 * the view tag, and this adapter has no click callback.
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
import com.tencent.mm.opensdk.utils.Log;

import java.util.List;
import java.util.regex.Pattern;

public class FindPostAdapter extends BaseAdapter {

    Activity activity;
    List<PostBean> dList;
    PostBean dBean;
    /**
     * Static options shared by all instances: author images are cached in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).build();

    public FindPostAdapter(List<PostBean> dList, Activity activity) {
        this.dList = dList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_findpost, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.tv_auther = (TextView) convertView.findViewById(R.id.tv_auther);
            viewHolder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // dBean is overwritten for each row and only valid during this call.
        dBean = dList.get(position);
        viewHolder.tv_time.setText(dBean.getCreatedate());
        viewHolder.tv_auther.setText(dBean.getAuthorname());
        viewHolder.tv_name.setText(dBean.getTitle());
        // The comment count is wrapped in the label, e.g. 5 shows as "评论(5)".
        viewHolder.tv_number.setText("评论("+dBean.getComments()+")");

        Pattern p_script;
        //定义img标签的正则表达式，从内容中去掉图片
        p_script = Pattern.compile("<img\\s[^>]+>", Pattern.CASE_INSENSITIVE);
        // The content must be non-null, because Matcher creation throws on null input.
        String htmlStr = p_script.matcher(dBean.getContent()).replaceAll("");
        Log.e("htmlStr",""+htmlStr);
        viewHolder.tv_content.setText(Html.fromHtml(htmlStr));
        viewHolder.iv_head.setTag(dList.get(position).getId());
        // The placeholder head is set before any load, so a recycled row never shows the previous
        // author while loading.
        viewHolder.iv_head.setImageResource(R.drawable.icon_headimage);
        // Loading is keyed on the post id and needs a non-null author image path. Backslashes
        // become two forward slashes before the server prefix is added.
        if ((viewHolder.iv_head.getTag() != null) && viewHolder.iv_head.getTag().equals(dList.get(position).getId()) && dList.get(position).getAuthorimg() != null) {
            ImageLoader.getInstance()
                    .displayImage("http://203.0.113.10:4001/show/"+dList.get(position).getAuthorimg().replace("\\", "//"),
                            viewHolder.iv_head, mOptions);
        }
        // Author type "0" shows the ll_type area, and any other value hides it, which also resets
        // a recycled row. getAuthor_type() must not return null here.
        if(dBean.getAuthor_type().equals("0")){
            viewHolder.ll_type.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ll_type.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Child views found once per inflated post row and stored as its tag.
     */
    public class ViewHolder {
        TextView tv_name;
        TextView tv_auther;
        TextView tv_time;
        TextView tv_number;
        TextView tv_content;
        RoundImageView iv_head;
        LinearLayout ll_type;
    }
}
