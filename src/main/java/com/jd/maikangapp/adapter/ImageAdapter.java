/*
 * A RecyclerView.Adapter for pictures. onCreateViewHolder inflates rc_item_image into an
 * ImageHolder that keeps its ImageView. onBindViewHolder runs for each position: it resets the
 * holder to moren4 and asks ImageLoader for that BannerBean's picture. The list passed in is kept
 * and read on each bind.
 */
package com.jd.maikangapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.BannerBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * RecyclerView adapter showing one picture per BannerBean, e.g. a hospital's images in a
 * horizontal strip.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
	private List<BannerBean> dList;

	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public ImageAdapter(List<BannerBean> dList) {
		this.dList = dList;
	}

	@Override
	public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated against the parent but not attached, so the item's layout params fit the
		// RecyclerView, which adds the view itself.
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rc_item_image, viewGroup, false);
		return new ImageHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ImageHolder holder, int i) {
		String picture = dList.get(i).getPicture();
		// Holders are recycled, so the placeholder goes in before loading; a null picture keeps
		// it.
		holder.iv_img.setImageResource(R.drawable.moren4);
		if (picture != null) {
			ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + picture.replace("\\", "//"),
					holder.iv_img, mOptions);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no holders are created.
		return dList != null ? dList.size() : 0;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	public static class ImageHolder extends RecyclerView.ViewHolder {
		ImageView iv_img;

		public ImageHolder(View view) {
			super(view);
			iv_img = (ImageView) view.findViewById(R.id.iv_img);
		}
	}
}
