/*
 * Fills recycled list rows from FollowDoctorBean records, using the same item_medicinedoctor
 * layout and ViewHolder caching as the doctor list. It shows the doctor's name, hospital,
 * consultation count, joined specialties and head image. The follow button is always drawn in its
 * unfollow state, and taps on it go to the ONCLICK callback with the row position. The adapter
 * does not remove rows; the caller must change the list and refresh it.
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
import com.jd.maikangapp.bean.FollowDoctorBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PrvivateFollowDoctorAdapter extends BaseAdapter {
	List<FollowDoctorBean> dList;
	/**
	 * Holds only the bean of the row most recently bound; each getView call overwrites it.
	 */
	FollowDoctorBean dBean;
	Activity activity;
	private ONCLICK clickBack;
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();


	public PrvivateFollowDoctorAdapter(List<FollowDoctorBean> dList, Activity activity,ONCLICK clickBack) {
		this.dList = dList;
		this.activity = activity;
		this.clickBack=clickBack;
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
			convertView = activity.getLayoutInflater().inflate(R.layout.item_medicinedoctor, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_hospitaladdress = (TextView) convertView.findViewById(R.id.tv_hospitaladdress);
			viewHolder.tv_yy = (TextView) convertView.findViewById(R.id.tv_yy);
			viewHolder.tv_sc = (TextView) convertView.findViewById(R.id.tv_sc);
			viewHolder.tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.ll_guanzhu = (LinearLayout) convertView.findViewById(R.id.ll_guanzhu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dBean = dList.get(position);
		viewHolder.tv_name.setText(dBean.getDoctorname());
		viewHolder.tv_hospitaladdress.setText(dBean.getHospital_name());
		viewHolder.tv_yy.setText("已有" + dBean.getNum() + "人问诊过");
		// Two specialties {"A","B"} become "A，B". A null or empty array sets only the label, which
		// also clears text left on a recycled row.
		if (dList.get(position).getGoodat() != null && dList.get(position).getGoodat().length > 0) {
			String dd = "";
			for (int i = 0; i < dList.get(position).getGoodat().length; i++) {
				if (i == 0) {
					dd += dList.get(position).getGoodat()[i];
				} else {
					dd = dd + "，" + dList.get(position).getGoodat()[i];
				}
			}
			viewHolder.tv_sc.setText("擅长项目：" + dd);
		} else {
			viewHolder.tv_sc.setText("擅长项目：");
		}
		viewHolder.iv_img.setTag(dBean.getDoctorid());
		// Cancels any pending load on this recycled ImageView before the placeholder is set, so a
		// photo for an earlier row cannot replace this one.
		ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_img);
		viewHolder.iv_img.setImageResource(R.drawable.icon_doctor);
		// Fails only when getDoctorid() is null, in which case no head image is loaded and the
		// placeholder stays.
		if ((viewHolder.iv_img.getTag() != null) && (viewHolder.iv_img.getTag().equals(dBean.getDoctorid()))) {
			if (dBean.getHeadimg() != null) {
				ImageLoader.getInstance().displayImage("http://203.0.113.1:4001/show/" + dBean.getHeadimg().replace("\\", "//"), viewHolder.iv_img, mOptions);
			}
		}
		// Every row gets the same unfollow text, grey colour and btn_follow background, whatever
		// the bean holds.
		viewHolder.tv_guanzhu.setText("取消关注");
		viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.blackB3B3B3));
		viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
		viewHolder.ll_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set again on each bind, so the position passed always matches
				// the row currently shown.
				clickBack.onclIck(position);
			}
		});
		return convertView;
	}

	public interface ONCLICK {
		void onclIck(int position);
	}

	public class ViewHolder {
		TextView tv_name, tv_hospitaladdress, tv_yy, tv_sc;
		TextView tv_guanzhu;
		ImageView iv_img;
		LinearLayout ll_guanzhu;
	}

}
