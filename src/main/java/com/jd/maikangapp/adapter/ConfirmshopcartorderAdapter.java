/*
 * Binds a list of CommodityBean items to rows that show each item's name, price, quantity and a
 * product image loaded with Universal Image Loader. getView inflates the row layout only when no
 * recycled view is passed in and keeps the looked-up child views in a ViewHolder stored as the
 * row's tag. Every call then rebinds all fields for the requested position.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.CommodityBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 结算
 */
public class ConfirmshopcartorderAdapter extends BaseAdapter {

    /**
     * Scratch reference to the bean being bound; getView overwrites it on every call and uses it
     * only within that call.
     */
    CommodityBean dBean;
    List<CommodityBean> dList;
    Activity activity;

    public ConfirmshopcartorderAdapter(List<CommodityBean> mList, Activity activity) {
        this.dList = mList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing, while getItem and getView index the
        // list directly.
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.item_confirmshopcartorder, null);
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_money = view.findViewById(R.id.tv_money);
            viewHolder.tv_num = view.findViewById(R.id.tv_num);
            viewHolder.iv_commodity = view.findViewById(R.id.iv_commodity);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        dBean = dList.get(position);

        viewHolder.tv_name.setText(dBean.getName());
        viewHolder.tv_money.setText("¥" + dBean.getPrice());
        viewHolder.tv_num.setText("数量×" + dBean.getNum());


        // 图片重用判断
        viewHolder.iv_commodity.setTag(dBean.getId());
        // The placeholder is set before loading, so a recycled row does not keep the previous
        // item's picture while the new one downloads, or when the image field is null.
        viewHolder.iv_commodity.setImageResource(R.drawable.moren2);
        if (viewHolder.iv_commodity.getTag() != null && viewHolder.iv_commodity.getTag().equals(dBean.getId())) {
            if (dBean.getImage() != null) {
                // Backslashes in the stored path become "//" before the path is appended to the
                // show URL; for example "a\b.jpg" becomes "a//b.jpg".
                ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getImage().replace("\\", "//"), viewHolder.iv_commodity, mOptions);
            }
        }

        return view;
    }

    public class ViewHolder {
        TextView tv_name, tv_money, tv_num;
        ImageView iv_commodity;
    }

    /**
     * Shared by every instance; memory and disk caching let rows scrolled back into view reuse
     * images already downloaded.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true).build();
}
