/*
 * Supplies a ViewPager with pre-built page views: a view is added to the pager when its page is
 * instantiated and the same view is removed when it is destroyed, so each page object is the view
 * itself. When the source code is 3, each page gets a click listener as it becomes the primary
 * item. A tap then reads the banner bean at the same position and opens the goods detail screen
 * with its id. No page state is saved or restored.
 */
package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jd.maikangapp.activity.CommoditydetailsActivity;
import com.jd.maikangapp.bean.CommodityBannerBean;

import java.util.List;

/**
 * Shop banner pager whose pages are the supplied views themselves, as LBViewPageAdapter. The
 * entry at the same index in aList says which goods a tap on that page opens.
 */
public class ShopLBViewPageAdapter extends PagerAdapter {

    private Activity activity;
    /**
     * Must hold one view per page; getCount and the add and remove calls index it by page
     * position.
     */
    private List<View> views = null;
    private List<CommodityBannerBean> aList;
    int state;//页面来源，为3时轮播图可点击跳转

    public ShopLBViewPageAdapter(Activity activity, List<View> views, List<CommodityBannerBean> aList, int stat) {
        super();
        this.activity = activity;
        this.views = views;
        this.aList = aList;
        this.state = stat;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView(views.get(arg1));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, final int position, Object object) {
        // For any other source code no listener is set, so taps on the pages do nothing.
        if (state == 3) {
            views.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A banner without a commodityId does nothing; otherwise it opens that goods'
                    // detail.
                    if (!TextUtils.isEmpty(aList.get(position).getCommodityId())) {
                        Intent intent = new Intent(activity, CommoditydetailsActivity.class);
                        // The detail screen receives the goods id under the extra key "id".
                        intent.putExtra("id", aList.get(position).getCommodityId());
                        activity.startActivity(intent);
                    }
                }
            });
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewPager) arg0).addView(views.get(arg1), 0);
        return views.get(arg1);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == (arg1);
    }

    @Override
    public void finishUpdate(View arg0) {}

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {}

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across recreation.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {}

}
