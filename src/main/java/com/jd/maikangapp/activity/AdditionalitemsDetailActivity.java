/*
 * Shows an add-on item's details from intent extras: a struck-through old price, the title and
 * price, an HTML introduction in a WebView, and an auto-scrolling image carousel with position
 * dots. initViews reads the extras and builds the HTML by rewriting the "introduce" text and
 * wrapping it in a fixed style header and footer. It then splits the comma-separated "img" extra
 * into Bannerlist and calls initViewPager. initViewPager builds one ImageView per banner and one
 * dot per page in group. GuidePageChangeListener uses the same imageViews array to highlight the
 * selected page's dot and records that page in what.
 */
package com.jd.maikangapp.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.ViewPageAdapter;
import com.jd.maikangapp.bean.BannerBean;
import com.jd.maikangapp.view.ScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 附加项目详情
 * 
 */
public class AdditionalitemsDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private TextView tv_oldmoney;
	private TextView tv_title;
	private WebView webView;
	private TextView tv_money;

	// 轮播图
	private ScrollViewPager mVPAD;
	/**
	 * Index of the last selected carousel page, written by GuidePageChangeListener; set to 0 in
	 * onCreate.
	 */
	private AtomicInteger what;
	// 用于存放轮播图中图片的集合
	private ArrayList<BannerBean> Bannerlist = new ArrayList<BannerBean>();
	private ViewGroup group;
	// 定义一个ImageView数组，用于下方展示当前轮播图的位置小点
	private ImageView[] imageViews = null;

	/**
	 * Static, so a single options instance with memory and disk caching serves every instance of
	 * this screen.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_additionalitemsdetail);
		what = new AtomicInteger(0);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("附加项目详情");
		tv_oldmoney = (TextView) findViewById(R.id.tv_oldmoney);
		// setFlags replaces the paint's existing flags, so anti-aliasing is set again alongside
		// the strike-through.
		tv_oldmoney.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_money = (TextView) findViewById(R.id.tv_money);
		mVPAD = (ScrollViewPager) findViewById(R.id.vp_main);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		// Only the old price gets a "¥" prefix here; the current price is shown exactly as passed.
		tv_oldmoney.setText("¥"+getIntent().getStringExtra("oldprice"));
		tv_title.setText(getIntent().getStringExtra("name"));
		tv_money.setText(getIntent().getStringExtra("price"));

		webView = (WebView) findViewById(R.id.wb_detail);
		WebSettings webSettings = webView.getSettings();
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		
		String data1=getIntent().getStringExtra("introduce");
		  // Order matters here. Every space becomes "&nbsp", so the later replace puts back the
		  // space in "img src" so image tags still parse. For example, "a b\n<img src=x>" becomes
		  // "a&nbspb<br><img src=x>".
		  data1=data1.replace("\n", "<br>");
		  data1=data1.replace(" ", "&nbsp");
		  data1=data1.replace("<p>", "");
		  data1=data1.replace("</p>", "");
		  data1=data1.replace("img&nbspsrc", "img src");
		// The style makes images inside the wrapper full width with automatic height and hides
		// horizontal overflow, so wide images fit the WebView's width.
		String header="<html><head><style type='text/css'>body{overflow-x:hidden;margin:0;padding:0;background:#fff;color:#000;font-size:18px;font-family:Arial,'microsoft yahei',Verdana}img{margin:0;padding:0;border:0;vertical-align:top}.wrapper{box-sizing:border-box;padding:10px;width:100%}p{color:#666;line-height:1.6em}.wrapper img{height:auto!important;width:100%}p,span,p span{font-size:18px!important}</style></head><body><div class='wrapper'>"; 
	  
		  String footer="</div></body></html>"; 
		  String htmlData= header + data1 + footer;  
		// The base URL lets relative paths in the introduction, such as image src values, resolve
		// against the server's show path.
		webView.loadDataWithBaseURL("http://203.0.113.10:4001/show/", htmlData,
				"text/html; charset=UTF-8", null, null);
		
		// Without an "img" extra, no carousel or dots are built. For example, "a.jpg,b.jpg" gives
		// two BannerBean entries and therefore two pages.
		if (getIntent().getStringExtra("img")!=null) {
			String[] img=getIntent().getStringExtra("img").split(",");
			for (String string : img) {
				BannerBean bannerBeane = new BannerBean();
				bannerBeane.setPicture(string);
				Bannerlist.add(bannerBeane);
			}
			initViewPager();
		}
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
	}

	@Override
	protected void initActions() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 轮播图
	 */
	// ViewPager初始化,放入图片
	private void initViewPager() {
		/**
		 * 在初始化viewPager前需要清空其中图片
		 */
		group.removeAllViews();
		// 将要分页显示的View装入数组中
		List<View> advPics = new ArrayList<View>();
		ImageView img;

		// 存放展示的图片
		try {
			for (int i = 0; i < Bannerlist.size(); i++) {
				img = new ImageView(AdditionalitemsDetailActivity.this);
				// Backslashes in the stored picture path become "//" before it is appended to the
				// show path, so "up\a.jpg" becomes "up//a.jpg".
				String imgurl = "http://203.0.113.10:4001/show/"
						+ Bannerlist.get(i).getPicture().replace("\\", "//");
				ImageLoader.getInstance().displayImage(
						imgurl, img, mOptions);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				advPics.add(img);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/**
		 * 设置初始页，和小点数量一致
		 */
		imageViews = new ImageView[advPics.size()];
		for (int i = 0; i < advPics.size(); i++) {
			ImageView imageView = new ImageView(
					AdditionalitemsDetailActivity.this);
			// Each dot is 35 by 35 pixels, padded 5 on each side and 15 at the bottom.
			ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(35, 35);
			imageView.setLayoutParams(layoutparams);
			imageView.setPadding(5, 0, 5, 15);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.btn_lunbo1);
			} else {
				imageViews[i].setImageResource(R.drawable.btn_lunbo2);
			}
			group.addView(imageViews[i]);
		}

		mVPAD.setAdapter(new ViewPageAdapter(this, advPics, Bannerlist, 3));
		// 设置viewPager监听事件
		mVPAD.setOnPageChangeListener(new GuidePageChangeListener());
		// Auto-scroll starts only after the adapter and page listener are set.
		mVPAD.startAutoScroll();
	}

	/**
	 * 页面跳转事件
	 * 
	 * 
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * 页面选择事件监听
		 */
		@Override
		public void onPageSelected(int arg0) {
			what.getAndSet(arg0);
			// Leaves the selected page's dot on btn_lunbo1 and sets every other dot to btn_lunbo2.
			// For example, selecting page 1 of 3 highlights dot 1 only.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setImageResource(R.drawable.btn_lunbo1);
				if (arg0 != i) {
					imageViews[i].setImageResource(R.drawable.btn_lunbo2);
				}
			}
		}
	}
}
