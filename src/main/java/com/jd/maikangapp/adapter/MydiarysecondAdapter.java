/*
 * Binds a list of diary entries to list rows, each showing the date, the day count after
 * treatment, the text, three counts and a grid of images split from a comma-separated string. Taps
 * on the edit, image and main areas go back to the host through the EDIT and CLICK callbacks,
 * keyed by row position. A tap on the praise area stores that entry's id in diaryid and then
 * starts Load (praise) or Cancle (cancel praise) through ThreadWithProgressDialog, and each task
 * reads that field. A reply code of 201 for praise or 204 for cancel makes the activity go back;
 * any other code shows the server message as a toast.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.DiarydetailsActivity;
import com.jd.maikangapp.bean.BannerBean;
import com.jd.maikangapp.bean.DiaryBean;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.MkGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MydiarysecondAdapter extends BaseAdapter {

	/**
	 * Entries in display order; every position in getView and in the callbacks indexes this list,
	 * and a null list makes getCount return 0.
	 */
	List<DiaryBean> dList;
	/**
	 * Overwritten on every getView call, so the click listeners look up dList.get(position) and do
	 * not use this field.
	 */
	DiaryBean dBean;
	Activity activity;
	private EDIT callBack;//回调实例
	private CLICK clickBack;//回调实例
	/**
	 * Rebuilt on each bind of a row that has images; the fields only keep the list and grid
	 * adapter built most recently.
	 */
	private ArrayList<BannerBean> Bannerlist;
	private DiaryimgGridviewAdapter hAdapter;

	public MydiarysecondAdapter(List<DiaryBean> dList, Activity activity, EDIT callBack, CLICK clickBack) {
		this.dList = dList;
		this.activity = activity;
		this.callBack = callBack;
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
			convertView = activity.getLayoutInflater().inflate(
					R.layout.lv_item_mydiarysecond, null);

			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			viewHolder.iv_zan = (ImageView) convertView
					.findViewById(R.id.iv_zan);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_data = (TextView) convertView
					.findViewById(R.id.tv_data);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewHolder.tv_all = (TextView) convertView
					.findViewById(R.id.tv_all);
			viewHolder.tv_payment = (TextView) convertView
					.findViewById(R.id.tv_payment);
			viewHolder.tv_guanzhunumber = (TextView) convertView
					.findViewById(R.id.tv_guanzhunumber);
			viewHolder.ll_edit = (LinearLayout) convertView
					.findViewById(R.id.ll_edit);
			viewHolder.ll_guanzhunumber = (LinearLayout) convertView
					.findViewById(R.id.ll_guanzhunumber);
			viewHolder.ll_main = (LinearLayout) convertView
					.findViewById(R.id.ll_main);
			viewHolder.ll_tu = (LinearLayout) convertView
					.findViewById(R.id.ll_tu);
			viewHolder.gv_gnzj= (MkGridView) convertView.findViewById(R.id.gv_gnzj);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		dBean = dList.get(position);
		
		// Text is trimmed first, so text made only of spaces hides the content view just as empty
		// text does.
		if (TextUtils.isEmpty(dList.get(position).getText().trim())) {
			viewHolder.tv_content.setVisibility(View.GONE);
		}else {
			viewHolder.tv_content.setVisibility(View.VISIBLE);
			viewHolder.tv_content.setText(dBean.getText());
		}

		viewHolder.tv_data.setText(dBean.getDate());
		// For example, a day count of 3 shows as "[治疗后的第3天]".
		viewHolder.tv_time.setText("[治疗后的第"+dBean.getDays()+"天]");
		// Appending "" turns each count into text, so setText shows the number and never treats it
		// as a resource id.
		viewHolder.tv_all.setText(dBean.getBrowsenum()+"");
		viewHolder.tv_payment.setText(dBean.getCommentnum()+"");
		viewHolder.tv_guanzhunumber.setText(dBean.getPraisenum()+"");
		
		if (!TextUtils.isEmpty(dList.get(position).getImgs())) {
			viewHolder.ll_tu.setVisibility(View.VISIBLE);
			Bannerlist = new ArrayList<BannerBean>();
			// For example, "a.jpg,b.jpg" gives two BannerBeans, each using the same name as both
			// id and picture.
			String[] strs = dList.get(position).getImgs().split(",");
			for(String substr : strs){
				BannerBean bannerBeane = new BannerBean();
				bannerBeane.setId(substr);
				bannerBeane.setPicture(substr);
				Bannerlist.add(bannerBeane);
			}
			
			hAdapter = new DiaryimgGridviewAdapter(Bannerlist, activity);
			viewHolder.gv_gnzj.setAdapter(hAdapter);
		} else {
			// With no images the whole image area is hidden; a recycled row keeps its old grid
			// adapter, but that adapter stays out of sight.
			viewHolder.ll_tu.setVisibility(View.GONE);
			
		}
		
		// Turning off click, pressed and enabled states keeps the grid from reacting to taps or
		// showing a pressed look.
		viewHolder.gv_gnzj.setClickable(false);
		viewHolder.gv_gnzj.setPressed(false);
		viewHolder.gv_gnzj.setEnabled(false);
		
		viewHolder.ll_tu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent  intent = new Intent(activity,DiarydetailsActivity.class);
				intent.putExtra("id", dList.get(position).getId());
				activity.startActivity(intent);
			}
		});
		
		// A praised entry shows the filled icon and its tap cancels the praise; otherwise the tap
		// sends a praise.
		if (dBean.getbPraise()) {
			viewHolder.iv_zan.setImageResource(R.drawable.zan1);
			viewHolder.ll_guanzhunumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// diaryid has to be set before getCancle, because the Cancle task reads the
					// field rather than taking the id as an argument.
					diaryid = dList.get(position).getId();
					getCancle();
				}
			});
			
		}else {
			viewHolder.iv_zan.setImageResource(R.drawable.zan);
			viewHolder.ll_guanzhunumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					diaryid = dList.get(position).getId();
					getData() ;
				}
			});
			
		}
		viewHolder.ll_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position is passed; the host is expected to look the entry up itself.
				callBack.editId(position);
			}
		});
		viewHolder.ll_tu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBack.clIck(position);
			}
		});
		viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBack.clIck(position);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_image, iv_zan;
		TextView tv_time, tv_data, tv_content, tv_money, tv_all, tv_payment, tv_guanzhunumber;
		LinearLayout ll_edit, ll_guanzhunumber, ll_main, ll_tu;
		MkGridView  gv_gnzj;
	}
	
	
	/**
	 * Holds the id of the entry tapped most recently, shared by both Load and Cancle.
	 */
	private String diaryid;

	 
	/**
	 * Without a network connection only a toast is shown and no request is sent.
	 */
	private void getData() {
		if (AbAppUtil.isNetworkAvailable(activity)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(activity, new Load(), "正在加载...");
		} else {
			Toast.makeText(activity, "亲，没有数据哦", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * TaskMain stores the raw reply in json, and OnTaskDone reads it; a json left null falls into
	 * the no-data toast.
	 */
	class Load implements ThreadWithProgressDialogTask {

		private String json;

		@Override
		public boolean TaskMain() {
			// Sends the saved token together with the diaryid that the click listener set.
			json = MaikangApplication.cRequest.post_SPOT(
					MaikangApplication.preferences.getString("token"), diaryid);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {// 加载完成后回调

			try {
				// A null, empty or malformed reply shows the no-data toast.
				if (json != null && !json.equals("")) {
					String message = new JSONObject(json).optString("message");
					// The reply is parsed again here; code "201" sends the activity back, and any
					// other code shows the message field.
					if (new JSONObject(json).optString("code").equals("201")) {
						activity.onBackPressed();
					} else {
						Toast.makeText(activity, message, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(activity, "亲，没有数据哦", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, "亲，没有数据哦", Toast.LENGTH_SHORT).show();
			}

			return true;
		}
	}

	 
	/**
	 * Same flow as getData, but it runs Cancle and shows a network-settings toast when offline.
	 */
	private void getCancle() {
		if (AbAppUtil.isNetworkAvailable(activity)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(activity, new Cancle(), "正在加载...");
		} else {
			Toast.makeText(activity, "亲，请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Mirrors Load, but calls the cancel endpoint and treats code "204" as success.
	 */
	class Cancle implements ThreadWithProgressDialogTask {

		private String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.post_CANCLESPOT(
					MaikangApplication.preferences.getString("token"), diaryid);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {// 加载完成后回调
			try {
				if (json != null && !json.equals("")) {
					String message = new JSONObject(json).optString("message");
					if (new JSONObject(json).optString("code").equals("204")) {
						activity.onBackPressed();
					} else {
						Toast.makeText(activity, message, Toast.LENGTH_SHORT)
								.show();
					}
					
				} else {
					Toast.makeText(activity, "亲，没有数据哦", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, "亲，没有数据哦", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
	}
	/**
	 * Implemented by the host to handle the edit area of the row at the given position.
	 */
	public interface EDIT {
		public void editId(int position);
	}
	/**
	 * Implemented by the host to handle taps on the image or main area of the row at the given
	 * position.
	 */
	public interface CLICK {
		public void clIck(int position);
	}
}
