/*
 * Turns a list of DiaryBean comments into message rows. getView fills each row through a holder
 * cached in its tag and writes the commenter's name, the date and the comment. It adds a line
 * quoting the commented diary, then loads the commenter's head over a default picture. Image
 * options are static and shared by every instance.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 日记评论: comments others made on the member's diaries. Each comment comes as a DiaryBean:
 * membername, memberimg and date are the commenter's and the comment's, content is the comment
 * and text the commented diary's text.
 */
public class MymessageDiarycommentAdapter extends BaseAdapter {
	List<DiaryBean> dList;
	/**
	 * Only carries the comment being bound; every getView call overwrites it.
	 */
	DiaryBean dBean;
	Activity activity;

	/**
	 * Static options keep commenters' heads in memory and on disk, so rows scrolled back reuse
	 * them.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public MymessageDiarycommentAdapter(List<DiaryBean> dList, Activity activity) {
		this.dList = dList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a row.
		return dList != null ? dList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list index, not a comment id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.lv_item_mymessage, null);
			// The cast needs iv_head in lv_item_mymessage to be a RoundImageView, or the first
			// inflate throws ClassCastException.
			viewHolder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dBean = dList.get(position);
		viewHolder.tv_name.setText(dBean.getMembername());
		// The date is shown exactly as the bean holds it, with no formatting.
		viewHolder.tv_time.setText(dBean.getDate());
		viewHolder.tv_content.setText(dBean.getContent());
		// Without the null check, string concatenation would print "null"; with it, a missing text
		// leaves only "评论了你的日记：".
		viewHolder.tv_source.setText("评论了你的日记：" + (dBean.getText() != null ? dBean.getText() : ""));
		// The default head goes in first, so a recycled row never shows another commenter's
		// picture.
		viewHolder.iv_head.setImageResource(R.drawable.icon_headimage);
		if (dBean.getMemberimg() != null) {
			// Each backslash becomes "//", so "head\h.png" is requested as "show/head//h.png"; a
			// null memberimg keeps the default head.
			ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getMemberimg().replace("\\", "//"),
					viewHolder.iv_head, mOptions);
		}
		return convertView;
	}

	public class ViewHolder {
		RoundImageView iv_head;
		TextView tv_name, tv_time, tv_content, tv_source;
	}
}
