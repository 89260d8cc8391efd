/*
 * Turns a list of CommentBean into comment rows. getView reuses a row's ViewHolder when one is
 * offered, writes the member's name, the creation date and the text as given, and then lets
 * ImageLoader replace the default head with the member's picture. The caller's list is read on
 * every bind, so changes to it appear once the adapter is notified.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.CommentBean;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Members' comments on a doctor (get_FamousdoctorCOMMENT): head portrait, name, time and text. The
 * doctor pages measure every row to size their lists, so the rows are plain wrap_content blocks.
 */
public class CommentAdapter extends BaseAdapter {
	/**
	 * Static options shared by all instances keep loaded heads in memory and on disk, so rows
	 * scrolled back into view reuse them.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * The caller's list, kept as given and not copied.
	 */
	List<CommentBean> dList;
	Activity activity;
	CommentBean dBean;

	public CommentAdapter(List<CommentBean> dList, Activity activity) {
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
		// The id is the index, not a comment id, so it does not stay with a comment when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.lv_item_comment, null);
			// The cast needs iv_head in lv_item_comment to be a RoundImageView; any other type
			// throws ClassCastException on the first inflate.
			viewHolder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dBean = dList.get(position);
		viewHolder.tv_name.setText(dBean.getMembername());
		// createdate is shown exactly as the bean holds it; no date formatting is done here.
		viewHolder.tv_time.setText(dBean.getCreatedate());
		viewHolder.tv_content.setText(dBean.getContent());
		// The placeholder is set first so a recycled row never shows another member's picture.
		viewHolder.iv_head.setImageResource(R.drawable.icon_headimage);
		if (dBean.getMemberimg() != null) {
			// Backslashes in the stored path become "//", so "head\b.png" is loaded from
			// "show/head//b.png"; a null memberimg keeps the default head.
			ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getMemberimg().replace("\\", "//"), viewHolder.iv_head, mOptions);
		}
		return convertView;
	}

	public class ViewHolder {
		RoundImageView iv_head;
		TextView tv_name, tv_time, tv_content;
	}
}
