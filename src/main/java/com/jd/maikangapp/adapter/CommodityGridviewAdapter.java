/*
 * Fills a goods grid. For each cell, getView reuses or inflates a gv_item_commodity view and
 * writes the name and the price. It then resets the picture and starts an ImageLoader request for
 * the goods' image. The holder is cached in the cell's tag, and the image options are static and
 * shared by all grids. dBean only carries the item of the current bind.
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
 * 商品宫格: binds each CommodityBean (picture, name, price) to a gv_item_commodity cell. The
 * caller's list is kept, not copied, and a cell's position is the list index.
 */
public class CommodityGridviewAdapter extends BaseAdapter {
    /**
     * Reassigned on each getView call; it holds nothing between binds.
     */
    CommodityBean dBean;
    List<CommodityBean> dList;
    Activity activity;
    /**
     * A single static options object shared by every instance keeps goods pictures in memory and
     * on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .build();

    public CommodityGridviewAdapter(List<CommodityBean> dList, Activity activity) {
        this.dList = dList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells.
        return dList != null ? dList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list index, so it follows the position and not the goods.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated and its three views looked up once; recycled cells bring their
        // holder in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.gv_item_commodity, null);
            viewHolder.iv_commodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        viewHolder.tv_name.setText(dBean.getName());
        // The price is appended as its text, so a price of 128 shows as "¥128".
        viewHolder.tv_money.setText("¥" + dBean.getPrice());
        // 图片重用判断: the placeholder goes in first, so a recycled cell never shows the previous
        // goods' picture; a null image keeps it.
        viewHolder.iv_commodity.setTag(dBean.getId());
        viewHolder.iv_commodity.setImageResource(R.drawable.moren2);
        // The tag was set from the same id just above, so this passes whenever both the id and the
        // image are non-null; a null id or a null image leaves moren2 showing.
        if (viewHolder.iv_commodity.getTag() != null && viewHolder.iv_commodity.getTag().equals(dBean.getId()) && dBean.getImage() != null) {
            // Each backslash in the stored path becomes "//", so "goods\c.jpg" is requested as
            // "show/goods//c.jpg".
            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getImage().replace("\\", "//"), viewHolder.iv_commodity, mOptions);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tv_name, tv_money;
        ImageView iv_commodity;
    }
}
