/*
 * Fills list rows from TrainBean records, each row showing the bean's banner text as its title and
 * an image loaded from the bean's img path. getView reuses rows through a ViewHolder stored as the
 * row's tag, sets the moren3 placeholder first, and then starts the image load. There are no click
 * callbacks, so the host handles row taps itself.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.TrainBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrainingAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount returns 0; it is held by reference.
	 */
	List<TrainBean> dList;
	/**
	 * Overwritten on each getView call; it refers only to the row bound last.
	 */
	TrainBean dBean;
	Activity activity;
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	public TrainingAdapter(List<TrainBean> dList, Activity activity) {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_training, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dBean = dList.get(position);
		viewHolder.tv_title.setText(dBean.getBanner());
		// The image tag is set to the bean id and checked at once, so the load is skipped only
		// when getId() is null.
		viewHolder.iv_img.setTag(dBean.getId());
		viewHolder.iv_img.setImageResource(R.drawable.moren3);
		if ((viewHolder.iv_img.getTag() != null) && (viewHolder.iv_img.getTag().equals(dBean.getId()))) {
			if (dBean.getImg() != null) {
				// Backslashes in the path become "//" before the path is appended to the server
				// prefix; the shared options cache the image in memory and on disk.
				ImageLoader.getInstance().displayImage("http://203.0.113.1:4001/show/" + dBean.getImg().replace("\\", "//"), viewHolder.iv_img, mOptions);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv_title;
		ImageView iv_img;
	}

}
