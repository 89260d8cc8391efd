/*
 * Builds a shop home screen with a product grid, an auto-scrolling banner with page dots, a search
 * box, and shortcuts to classification, cart, consultation and a phone call. onCreate calls
 * initViews, which calls initEvents, which starts the product load and the banner load. Each load
 * is a ThreadWithProgressDialogTask run by ThreadWithProgressDialog: TaskMain fetches the data and
 * OnTaskDone applies it to the views. The fields mNewsList, aList, imageViews and phone carry
 * results between the tasks, the click handlers and the page listener. Calling needs CALL_PHONE at
 * run time on API 23 and above, requested with code 100 and resumed in onRequestPermissionsResult.
 */
package com.jd.maikangapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.CommodityGridviewAdapter;
import com.jd.maikangapp.adapter.ShopLBViewPageAdapter;
import com.jd.maikangapp.bean.CommodityBannerBean;
import com.jd.maikangapp.bean.CommodityBean;
import com.jd.maikangapp.dialog.PhoneDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.ExpandableGridView;
import com.jd.maikangapp.view.ScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class MadconpurchaseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private RelativeLayout ll_fl;
	private CommodityGridviewAdapter hAdapter;
	private String json;
	private List<CommodityBean> commoditylist;
	/**
	 * Backs the grid adapter, and onItemClick indexes it by grid position, so it must hold exactly
	 * what the grid shows.
	 */
	private ArrayList<CommodityBean> mNewsList = new ArrayList<CommodityBean>();
	/**
	 * Page size passed to get_homepage; with offset 0, at most the first 10 products are
	 * requested.
	 */
	private int limit = 10;
	private RelativeLayout back_right;
	private RelativeLayout ll_phone;
	private RelativeLayout ll_zx;
	/**
	 * Empty until loadphone succeeds; the phone click checks it to choose between fetching the
	 * number and showing the dialog straight away.
	 */
	private String phone;
	private ExpandableGridView gv_shop;
	private ImageView img_no;
	private List<CommodityBannerBean> aList;
	private ScrollViewPager mVPAD;
	private ViewGroup group;
	/**
	 * One indicator dot per banner page, sized in initViewPager and read by onPageSelected.
	 */
	private ImageView[] imageViews = null;
	private AtomicInteger what;
	private EditText edit_search;

	/**
	 * Shared by every banner image, so repeat visits can reuse the memory and disk cache.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_madconpurchase);
		// Created before initViews, because initViews starts the loads whose banner page listener
		// writes to it.
		what = new AtomicInteger(0);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("迈康商城");
		ll_fl = (RelativeLayout) findViewById(R.id.ll_fl);
		back_right = (RelativeLayout) findViewById(R.id.back_right);
		back_right.setVisibility(View.VISIBLE);
		ll_phone = (RelativeLayout) findViewById(R.id.ll_phone);
		ll_zx = (RelativeLayout) findViewById(R.id.ll_zx);
		gv_shop = (ExpandableGridView) findViewById(R.id.gv_shop);
		img_no = (ImageView) findViewById(R.id.img_no);
		mVPAD = (ScrollViewPager) findViewById(R.id.vp_main);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		edit_search = (EditText) findViewById(R.id.edit_search);
		// On the keyboard's search action, hides the keyboard and opens the search screen with the
		// typed text; returning false for other actions leaves them to default handling.
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) edit_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent = new Intent(MadconpurchaseActivity.this, CommoditysearchActivity.class);
					intent.putExtra("edSearch", edit_search.getText() == null ? "" : edit_search.getText().toString());
					startActivity(intent);
					return true;
				} else {
					return false;
				}
			}
		});
		// initViews ends by calling initEvents, so the whole setup chain, including the network
		// loads, runs from this single call in onCreate.
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_fl.setOnClickListener(this);
		back_right.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		ll_zx.setOnClickListener(this);
		gv_shop.setOnItemClickListener(this);
		initActions();
		// The product and banner loads are started back to back, each with its own progress
		// dialog.
		loadingData();
		getImgData();
	}

	@Override
	protected void initActions() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fl:
			Intent intent = new Intent(this, CommodityclassificationActivity.class);
			startActivity(intent);
			break;
		case R.id.back_right:
			Intent gouwu = new Intent(this, ShoppingCartActivity.class);
			startActivity(gouwu);
			break;
		case R.id.back_layout:
			finish();
			break;
		case R.id.ll_phone:
			// With no cached number, fetch it instead; loadphone's OnTaskDone shows the same
			// dialog once the number arrives.
			if (TextUtils.isEmpty(phone)) {
				loadphone();
				break;
			}
			final PhoneDialog dialog = new PhoneDialog(MadconpurchaseActivity.this);
			TextView tv_phone = (TextView) dialog.findViewById(R.id.tv_phone);
			tv_phone.setText(phone);
			dialog.setListener(new PhoneDialog.ConsultationListener() {

				@Override
				public void confirm() {
					// Confirm goes through the permission check rather than dialing directly.
					applyWritePermission();
					dialog.dismiss();
				}

				@Override
				public void cancel() {
					dialog.dismiss();
				}
			});

			dialog.show();
			break;
		case R.id.ll_zx:
			Intent in = new Intent(this, PrvivatedoctorActivity.class);
			startActivity(in);
			break;
		default:
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CommoditydetailsActivity.class);
		// Position maps straight onto mNewsList because the adapter was built from that list.
		intent.putExtra("id", mNewsList.get(position).getId());
		startActivity(intent);

	}

	private void loadingData() {
		// Offline, only a toast appears and the grid keeps whatever it showed before.
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	private void loadphone() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new loadphone(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * TaskMain requests and parses the first page of products into commoditylist; OnTaskDone fills
	 * the grid from it.
	 */
	class loaddata implements ThreadWithProgressDialogTask {

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.get_homepage(MaikangApplication.preferences.getString("token"), limit, 0);
			try {
				if (json != null && !json.equals("")) {
					// The product array sits in the "lists" field of the object under "data"; if
					// "data" is missing, optString gives "" and new JSONObject throws, leaving
					// commoditylist unchanged.
					String data = new JSONObject(json).optString("data");
					String lists = new JSONObject(data).optString("lists");
					Gson gson = new Gson();
					commoditylist = gson.fromJson(lists, new TypeToken<List<CommodityBean>>() {
					}.getType());

				} else {
					showToast("亲，没有数据哦");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reports true even when parsing failed; OnTaskDone decides what to show from
			// commoditylist alone.
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			// Cleared first so stale items never remain; for example, 3 products hide the
			// placeholder and show a grid of 3, while a null or empty list leaves mNewsList empty
			// and shows img_no.
			mNewsList.clear();
			if (commoditylist != null && commoditylist.size() > 0) {
				img_no.setVisibility(View.GONE);
				mNewsList.addAll(commoditylist);
				hAdapter = new CommodityGridviewAdapter(mNewsList, MadconpurchaseActivity.this);
				gv_shop.setAdapter(hAdapter);
			} else {
				img_no.setVisibility(View.VISIBLE);
			}
			return true;
		}

	}

	class loadphone implements ThreadWithProgressDialogTask {
		/**
		 * Shadows the activity's json field, keeping the phone response apart from the product
		 * response.
		 */
		String json;

		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.get_PHONE();
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			try {
				if (json != null && !json.equals("")) {
					String message = new JSONObject(json).optString("message");
					// Only code "200" counts as success; its "data" value is cached in phone so
					// later clicks skip the fetch, and any other code shows the server's message.
					if (new JSONObject(json).optString("code").equals("200")) {
						phone = new JSONObject(json).optString("data");

						final PhoneDialog dialog = new PhoneDialog(MadconpurchaseActivity.this);
						TextView tv_phone = (TextView) dialog.findViewById(R.id.tv_phone);
						tv_phone.setText(phone);
						dialog.setListener(new PhoneDialog.ConsultationListener() {

							@Override
							public void confirm() {
								applyWritePermission();
								dialog.dismiss();
							}

							@Override
							public void cancel() {
								dialog.dismiss();
							}
						});
						dialog.show();
					} else {
						showToast(message);
					}
				} else {
					showToast("亲，没有数据哦");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed response gets the same toast as an empty one.
				showToast("亲，没有数据哦");
			}
			return true;
		}

	}

	/**
	 * 获取商品页面Banner图
	 */
	private void getImgData() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new LoadImg(), "正在加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	class LoadImg implements ThreadWithProgressDialogTask {

		@Override
		public boolean TaskMain() {
			aList = MaikangApplication.cRequest.get_CommodityBANNER();
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			// Only a non-empty list rebuilds the pager, so a null or empty result keeps any
			// previous banner.
			if (aList != null && aList.size() > 0) {
				initViewPager();
			}
			return true;
		}

	}

	private void initViewPager() {
		// Removes the old dots so a rebuild does not stack a second set.
		group.removeAllViews();
		List<View> advPics = new ArrayList<View>();
		try {
			for (int i = 0; i < aList.size(); i++) {
				final ImageView img = new ImageView(this);
				// Backslashes in each picture path are replaced before the path is appended to the
				// image base URL; if any item throws, the pages built before it are kept and the
				// rest are dropped.
				ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + aList.get(i).getPicture().replace("\\", "//"), img, mOptions);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				advPics.add(img);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sized from advPics, not aList, so the dot count always equals the number of pages
		// actually built.
		imageViews = new ImageView[advPics.size()];
		// 广告的小图标
		for (int i = 0; i < advPics.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(35, 35));
			imageView.setPadding(5, 0, 5, 15);
			imageViews[i] = imageView;

			if (i == 0) {
				// The first dot starts highlighted to match the pager's initial page.
				imageViews[i].setImageResource(R.drawable.btn_lunbo1);
			} else {
				imageViews[i].setImageResource(R.drawable.btn_lunbo2);
			}
			group.addView(imageViews[i]);
		}
		mVPAD.setAdapter(new ShopLBViewPageAdapter(this, advPics, aList, 3));
		// The page listener is attached only after imageViews is filled, since onPageSelected
		// indexes that array.
		mVPAD.setOnPageChangeListener(new GuidePageChangeListener());
		mVPAD.startAutoScroll();

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			what.getAndSet(arg0);

			// Highlights the selected dot and resets the others; with 3 dots and page 1 selected,
			// dot 1 gets btn_lunbo1 and dots 0 and 2 get btn_lunbo2.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setImageResource(R.drawable.btn_lunbo1);
				if (arg0 != i) {
					imageViews[i].setImageResource(R.drawable.btn_lunbo2);
				}
			}

		}
	}

	public void applyWritePermission() {
		String permission[] = { "android.permission.CALL_PHONE" };
		// Below API 23 the permission is granted at install time, so the call goes ahead directly.
		if (Build.VERSION.SDK_INT >= 23) {
			int check = ContextCompat.checkSelfPermission(this, permission[0]);
			if (check == PackageManager.PERMISSION_GRANTED) {
				callPhone();
			} else {
				// Request code 100 is what onRequestPermissionsResult matches to resume the call.
				this.requestPermissions(new String[] { "android.permission.CALL_PHONE" }, 100);
			}
		} else {
			callPhone();
		}
	}

	@SuppressWarnings("deprecation")
	private void callPhone() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.CALL");
		// The tel URI is built from the cached phone; ACTION_CALL places the call directly and
		// needs CALL_PHONE.
		Uri data = Uri.parse("tel:" + phone);
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100) {
			// An empty result array, as when the request is interrupted, does nothing; the first
			// entry matches the single permission requested.
			if (grantResults != null && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callPhone();
				} else {
					showToast("获取拨打电话权被禁止，请手动开启");
				}
			}
		} else {
			// Any other request code also shows the denial message.
			showToast("获取拨打电话权被禁止，请手动开启");
		}
	}
}
