/*
 * Fills recycled list rows from a list of FamousdoctorBean records, showing each doctor's name,
 * hospital, consultation count, joined specialties, photo and a follow button styled from
 * getbFollow(). getView inflates item_medicinedoctor only when no recycled row is given, caches
 * the child views in a ViewHolder kept as the row's tag, and then rebinds every field for the
 * current position. A tap on the follow area goes to the ONCLICK callback with the row position.
 * The adapter changes no follow state itself, so the caller must update the bean and refresh the
 * list for the button to change.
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
import com.jd.maikangapp.bean.FamousdoctorBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PrvivateDoctorAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports 0 rows; the list is held by reference, not
	 * copied.
	 */
	List<FamousdoctorBean> dList;
	/**
	 * Holds only the bean of the row most recently bound; each getView call overwrites it.
	 */
	FamousdoctorBean dBean;
	Activity activity;
	private ONCLICK clickBack;
	/**
	 * Shared by all instances, so every photo load uses both memory and disk caching.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	public PrvivateDoctorAdapter(List<FamousdoctorBean> dList, Activity activity,ONCLICK clickBack) {
		this.dList = dList;
		this.activity = activity;
		this.clickBack = clickBack;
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
		viewHolder.tv_name.setText(dBean.getDoctor_name());
		viewHolder.tv_hospitaladdress.setText(dBean.getHospital_name());
		viewHolder.tv_yy.setText("已有" + dBean.getNum() + "人问诊过");
		// Joins specialties with a full-width comma, e.g. {"A","B","C"} becomes "A，B，C". A null or
		// empty array still sets the bare label, so a recycled row never keeps the previous
		// doctor's list.
		if(dList.get(position).getGoodat()!=null && dList.get(position).getGoodat().length>0){
			String dd = "";
			for (int i = 0 ; i < dList.get(position).getGoodat().length;i++){
				if (i==0){
					dd+=dList.get(position).getGoodat()[i];
				}else {
					dd=dd+"，"+dList.get(position).getGoodat()[i];
				}
			}
			viewHolder.tv_sc.setText("擅长项目：" + dd );
		}else {
			viewHolder.tv_sc.setText("擅长项目：" );
		}
		viewHolder.iv_img.setTag(dBean.getId());
		// Cancels any load still pending for this recycled ImageView and shows the placeholder, so
		// an earlier doctor's photo cannot arrive late on this row.
		ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_img);
		viewHolder.iv_img.setImageResource(R.drawable.icon_doctor);
		// The tag was just set to getId(), so the check fails only when getId() is null; then no
		// photo is requested and the placeholder stays.
		if ((viewHolder.iv_img.getTag() != null) && (viewHolder.iv_img.getTag().equals(dBean.getId()))) {
			if (dBean.getImg() != null) {
				// Backslashes in the stored image path are turned into "//" before the path is
				// appended to the image server prefix.
				ImageLoader.getInstance().displayImage("http://203.0.113.1:4001/show/" + dBean.getImg().replace("\\", "//"), viewHolder.iv_img, mOptions);
			}
		}
		// When getbFollow() is null the row is shown as not followed, so a recycled row never
		// keeps what it last showed.
		{
		if(Boolean.TRUE.equals(dBean.getbFollow())){
			viewHolder.tv_guanzhu.setText("取消关注");
			viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.blackB3B3B3));
			viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_follow);
		}else{
			viewHolder.tv_guanzhu.setText("+关注");
			viewHolder.tv_guanzhu.setTextColor(viewHolder.tv_guanzhu.getResources().getColor(R.color.brownBE8D38));
			viewHolder.ll_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
		}
		}
		// The listener is replaced on every bind, so a recycled row reports its current position
		// rather than the one it first showed.
		viewHolder.ll_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBack.doctoronclIck(position);
			}
		});
		return convertView;
	}

	/**
	 * Implemented by the host, which receives the adapter position of the follow area that was
	 * tapped.
	 */
	public interface ONCLICK {
		void doctoronclIck(int position);
	}

	public class ViewHolder {
		TextView tv_name, tv_hospitaladdress, tv_yy, tv_sc,tv_guanzhu;
		ImageView iv_img;
		LinearLayout ll_guanzhu;
	}

}
