/*
 * Drives a banner ViewPager from a prepared list of page views, with a parallel list of BannerBean
 * records that says where each page leads. Pages are added to and removed from the pager by
 * position, and each page object is the view itself. When the caller passes source 3, the page
 * that becomes primary gets a click listener. That listener opens an advertisement, project or
 * doctor screen chosen from its banner's fields.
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

import com.jd.maikangapp.activity.AdvertisementActivity;
import com.jd.maikangapp.activity.DoctorDetaialActivity;
import com.jd.maikangapp.activity.ProjectdetaialActivity;
import com.jd.maikangapp.bean.BannerBean;

import java.util.List;

public class LBViewPageAdapter extends PagerAdapter {
    
    private Activity activity;
    private List<View> views = null;
    private List<BannerBean> aList;
    /**
     * Any value other than 3 leaves every page without a click action.
     */
    int state;//页面来源，为3时轮播图可点击跳转
    public LBViewPageAdapter(Activity activity, List<View> views, List<BannerBean> aList,int stat) {
        super();
        this.activity = activity;
        this.views = views;
        this.aList =aList;
        this.state=stat;
    }

    /**
     * Removes the same view that instantiateItem added for this position, so the views list must
     * still hold it at that index.
     */
    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager)arg0).removeView(views.get(arg1));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, final int position, Object object) {
        // setPrimaryItem runs each time the pager settles, so the listener is set again on each
        // pass. views.get(position) and aList.get(position) assume the two lists line up index for
        // index.
        if (state==3) {
            views.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A null or empty IsInline does nothing. "0" opens the advertisement screen
                    // with the banner's link path. Any other value checks InsideType: "0" opens
                    // the project detail with projectid, "1" opens the doctor detail with
                    // doctorid, and other or empty values do nothing.
                    if (!TextUtils.isEmpty(aList.get(position).getIsInline())) {
                    	if(aList.get(position).getIsInline().equals("0")){
                    		  Intent intent = new Intent(activity, AdvertisementActivity.class);
                              intent.putExtra("linkpath", aList.get(position).getLinkpath());
                              activity.startActivity(intent);
                    	}else {
                    		if (!TextUtils.isEmpty(aList.get(position).getInsideType())) {
                    			if(aList.get(position).getInsideType().equals("0")) {
                    				Intent intent = new Intent(activity, ProjectdetaialActivity.class);
                                    intent.putExtra("id", aList.get(position).getProjectid());
                                    activity.startActivity(intent);
                    			}else if(aList.get(position).getInsideType().equals("1")) {
                    				Intent intent = new Intent(activity, DoctorDetaialActivity.class);
                                    intent.putExtra("id", aList.get(position).getDoctorid());
                                    activity.startActivity(intent);
                    			}
                    		}
                    	}
                        
                    }
                }
            });
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewPager) arg0).addView(views.get(arg1),0);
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
        // Returning null means no pager state is saved or restored for these pages.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {}

}
