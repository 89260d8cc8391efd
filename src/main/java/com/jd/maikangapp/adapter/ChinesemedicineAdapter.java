/*
 * Builds one picture row per banner and puts a click handler on the picture itself. The picture is
 * loaded asynchronously through a shared cached image setup. The handler reads the banner again
 * when tapped and chooses the screen to open from its fields, passing it one extra.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.AdvertisementActivity;
import com.jd.maikangapp.activity.MedicinedoctordetaialActivity;
import com.jd.maikangapp.activity.ProjectdetaialActivity;
import com.jd.maikangapp.bean.BannerBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 中医馆广告: one picture row for each third-position banner (get_GAOGAOThree) on the home and my
 * tabs. The lists set no item listener, so a tap on a picture is handled here as a banner tap:
 * isInline "0" opens linkpath, otherwise insideType "0" opens the project and "1" the doctor.
 */
public class ChinesemedicineAdapter extends BaseAdapter {
	/**
	 * One options object serves every instance, caching pictures in memory and on disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	List<BannerBean> dList;
	Activity activity;
	/**
	 * Scratch reference for the banner being bound; each getView call overwrites it.
	 */
	BannerBean dBean;

	public ChinesemedicineAdapter(List<BannerBean> dList, Activity activity) {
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
			convertView = activity.getLayoutInflater().inflate(R.layout.lv_item_chinesemedicine, null);
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dBean = dList.get(position);
		// The placeholder is set first so a recycled row never shows the previous picture.
		viewHolder.iv_img.setImageResource(R.drawable.moren4);
		if (dBean.getPicture() != null) {
			// Backslashes in the stored path become double slashes before it is appended to the
			// image host. For example, "img\a.jpg" is requested as .../show/img//a.jpg.
			ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getPicture().replace("\\", "//"), viewHolder.iv_img, mOptions);
		}
		// A new listener replaces the previous one on every bind, so a recycled row acts on the
		// banner it now shows.
		viewHolder.iv_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The banner is looked up by the captured position at tap time, not taken from
				// dBean, which later binds overwrite.
				BannerBean bean = dList.get(position);
				if (TextUtils.isEmpty(bean.getIsInline())) {
					return;
				}
				// isInline is non-empty here. Any value other than "0" goes to the insideType
				// checks, and an insideType other than "0" or "1", null included, makes the tap do
				// nothing.
				if (bean.getIsInline().equals("0")) {
					Intent intent = new Intent(activity, AdvertisementActivity.class);
					intent.putExtra("linkpath", bean.getLinkpath());
					activity.startActivity(intent);
				} else if ("0".equals(bean.getInsideType())) {
					Intent intent = new Intent(activity, ProjectdetaialActivity.class);
					intent.putExtra("id", bean.getProjectid());
					activity.startActivity(intent);
				} else if ("1".equals(bean.getInsideType())) {
					Intent intent = new Intent(activity, MedicinedoctordetaialActivity.class);
					intent.putExtra("id", bean.getDoctorid());
					activity.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_img;
	}
}
