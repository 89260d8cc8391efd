/*
 * Shows a paged list of home-service orders filtered by one of four status tabs, with count badges
 * on three tabs and a cancel action on each order. onCreate calls initViews, which registers a
 * local broadcast receiver and chains into initEvents and then initActions. initActions wires the
 * list's pull-to-refresh and load-more callbacks, rebuilds the refresh task (item1) and load-more
 * task (item2), and runs item1 on the shared AbTaskQueue. Each task's get() writes the response
 * into the shared fields json, code and list, and its update() reads them to rebuild the adapter
 * over mNewsList. Cancelling goes from the adapter callback through a confirm dialog to the delete
 * task, which reloads the list and badges when the server answers 204.
 */
package com.jd.maikangapp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.DoorserviceAdapter;
import com.jd.maikangapp.bean.DoorserviceBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorserviceActivity extends BaseActivity implements View.OnClickListener,DoorserviceAdapter.ONCLICK{

	
	private RelativeLayout back_layout,ll_payment,ll_visit,ll_complete,ll_refund;
	private TextView title_name,tv_payment,tv_visit,tv_refund,tv_complete,dfk_num,dsm_num,tk_num;
	private AbPullListView lv_main;
	/**
	 * Shared queue obtained in onCreate; the list, load-more and badge tasks all run through it.
	 */
	private AbTaskQueue mAbTaskQueue = null;
	private DoorserviceAdapter hAdapter;
	/**
	 * Last page parsed by whichever task ran get(); update() empties it after copying so a later
	 * update with no new data sees it empty.
	 */
	private List<DoorserviceBean> list;
	private ImageView img_no;
	/**
	 * json and code are written by both item1 and item2, so each update() reads whatever the most
	 * recent get() left; orderid is set by onclIck and read by the delete task.
	 */
	private String json,ajson,code,orderid;
	AbTaskItem item1,item2;
	// Badge-count task, kept apart from the list refresh task in item1
	private AbTaskItem noticeItem;
	/**
	 * Backing list for every adapter built here; refresh clears it and load-more appends to it.
	 */
	private  ArrayList<DoorserviceBean> mNewsList = new ArrayList<DoorserviceBean>();
	/**
	 * offset counts rows already loaded and is the start for the next load-more. Example: refresh
	 * returns 10 rows, so offset is 10; load-more asks for 10 from offset 10, gets 7, and offset
	 * becomes 17.
	 */
	private int limit=10,offset=0;
	/**
	 * Status filter sent with each list request; onClick maps the payment, visit, complete and
	 * refund tabs to "0", "1", "2" and "3".
	 */
	private String type="0";
	

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_doorservice);	
		initViews();
	}
	
	/**
	 * Reloads the list whenever the "com.jd.maikangapp.service" local broadcast arrives;
	 * registered in initViews and unregistered in onDestroy.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
   	public void onReceive(Context context, Intent intent) {
   		if (intent.getAction().equals("com.jd.maikangapp.service")) {
   			initActions();	
   		}
   	}
    };
	
	@Override
	protected void initViews() {
		back_layout=(RelativeLayout)findViewById(R.id.back_layout);
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText("上门服务订单");
		ll_payment=(RelativeLayout)findViewById(R.id.ll_payment);
		ll_visit=(RelativeLayout)findViewById(R.id.ll_visit);
		ll_complete=(RelativeLayout)findViewById(R.id.ll_complete);
		ll_refund=(RelativeLayout)findViewById(R.id.ll_refund);
		tv_payment=(TextView)findViewById(R.id.tv_payment);
		tv_visit=(TextView)findViewById(R.id.tv_visit);
		tv_refund=(TextView)findViewById(R.id.tv_refund);
		tv_complete=(TextView)findViewById(R.id.tv_complete);
		img_no=(ImageView)findViewById(R.id.img_no);
		lv_main=(AbPullListView)findViewById(R.id.lv_main);
		dfk_num=(TextView)findViewById(R.id.dfk_num);
		dsm_num=(TextView)findViewById(R.id.dsm_num);
		tk_num=(TextView)findViewById(R.id.tk_num);
		// Registration sits here, and initViews is called from onCreate, so there is one
		// registration per activity instance to match the single unregister in onDestroy.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
   	IntentFilter filter = new IntentFilter();
   	filter.addAction("com.jd.maikangapp.service");
   	lbm.registerReceiver(mMessageReceiver, filter);
		
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_payment.setOnClickListener(this);
		ll_visit.setOnClickListener(this);
		ll_complete.setOnClickListener(this);
		ll_refund.setOnClickListener(this);
		
		initActions() ;
  }

	/**
	 * Called on start, on every tab change, after a successful cancel, on the local broadcast and
	 * on result code 1; it rebuilds both task items each time but only runs item1, while item2
	 * waits for a load-more gesture.
	 */
	@Override
	protected void initActions() {		
		if (AbAppUtil.isNetworkAvailable(this))
		{
			// The list listener must refer to item1 and item2, which the next two calls recreate
			// before anything executes.
			refreshListView();
			getRefreshData();
			getMoreList();
			mAbTaskQueue.execute(item1);
		}
		else
		{
			showToast("亲，请检查您的网络设置");
		}
	}
	
	/**
	 * 刷新ListView
	 */
	private void refreshListView()
	{
	
		lv_main.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				mAbTaskQueue.execute(item1);				
			}
			@Override
			public void onLoadMore() {
				mAbTaskQueue.execute(item2);
			}
		});	
		
	}
	
	/**
	 * 下拉获取数据
	 */
	private void getRefreshData(){
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {				
				// Refresh always asks from offset 0, whatever the field offset holds, so it starts
				// over from the first page.
				json=MaikangApplication.cRequest.get_Doorservice(MaikangApplication.preferences.getString("token"),limit, 0, type);	
				try {
					// With a null or empty response, list and code are not reassigned, so update()
					// works with the values they already hold.
					if(json!=null&&!json.equals("")){
						code=new JSONObject(json).optString("code");						
						String data = new JSONObject(json).optString("data");				
						list=new Gson().fromJson(data,new TypeToken<List<DoorserviceBean>>(){}.getType());
						}else{
							showToast("亲，没有数据哦");
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}
			@Override
			public void update() {
			    // Cleared before the check so an empty result still shows an empty list with the
			    // placeholder image.
			    mNewsList.clear();
				if(list!=null&&list.size()>0){
					img_no.setVisibility(View.GONE);
					mNewsList.addAll(list);
					// The next load-more starts right after this first page.
					offset=list.size();
					hAdapter = new DoorserviceAdapter(mNewsList,DoorserviceActivity.this,DoorserviceActivity.this);
				    lv_main.setAdapter(hAdapter);
					// Emptying list after the copy keeps this page from being appended twice.
					list.clear();
				}else {
					// A 401 code produces a login prompt on top of the empty-list placeholder.
					if("401".equals(code)){
						showToast("请先登录");
				    }
					offset=0;
					hAdapter = new DoorserviceAdapter(mNewsList,DoorserviceActivity.this,DoorserviceActivity.this);
				    lv_main.setAdapter(hAdapter);
					img_no.setVisibility(View.VISIBLE);	
				}
			  // Runs in both branches so the pull-to-refresh indicator always stops.
			  lv_main.stopRefresh();	
			}				
		};
	}

	/**
	 * 上拉加载数据
	 */
	private void getMoreList() {
					
		item2 = new AbTaskItem();	
			item2.listener = new AbTaskListener() {	
			@Override
			public void get() {
				// Unlike the refresh task, this passes the current offset so the server returns
				// the rows after those already shown.
				json=MaikangApplication.cRequest.get_Doorservice(MaikangApplication.preferences.getString("token"),limit, offset, type);
				try {
					if(json!=null&&!json.equals("")){
						code=new JSONObject(json).optString("code");
						String data = new JSONObject(json).optString("data");
						list=new Gson().fromJson(data, new TypeToken<List<DoorserviceBean>>(){}.getType());						
					}else{
						showToast("亲，没有数据哦");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}		
		    }		
			@Override
			public void update() {	
				if(list!=null&&list.size()>0){	
					mNewsList.addAll(list);
					hAdapter = new DoorserviceAdapter(mNewsList,DoorserviceActivity.this,DoorserviceActivity.this);
					lv_main.setAdapter(hAdapter);
					// Selecting the old offset before updating it scrolls to the first new row;
					// with offset 10, row index 10 is the first appended item.
					lv_main.setSelection(offset);
					// Taken from mNewsList's size rather than by adding the page length, so it
					// always equals the number of rows shown.
					offset=mNewsList.size();
					list.clear();
				}else{
					// An empty page only shows a toast; offset and the list stay as they were.
					showToast("没有更多了");
				}
				lv_main.stopLoadMore();
			    }				
		};
	}
	

	/**
	 * Tab clicks set type and go through setTitleBg, which reloads the list; the back area closes
	 * the screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.back_layout:
			finish();
			break;
		case R.id.ll_payment:
			type="0";
			setTitleBg(type);
			break;
		case R.id.ll_complete:
			type="2";
			setTitleBg(type);
			break;
		case R.id.ll_refund:
			type="3";
			setTitleBg(type);
			break;
		case R.id.ll_visit:
			type="1";
			setTitleBg(type);
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 设置title样式
	 */
	private void setTitleBg(String type){
		if(type.equals("0")){
			ll_payment.setBackgroundResource(R.drawable.btn_tab3layer);
			ll_visit.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_complete.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_refund.setBackgroundResource(R.drawable.btn_tab2layer);
			
			tv_payment.setTextColor(tv_payment.getResources().getColor(R.color.brownBE8D38));
			tv_visit.setTextColor(tv_visit.getResources().getColor(R.color.black333333));
			tv_complete.setTextColor(tv_complete.getResources().getColor(R.color.black333333));
			tv_refund.setTextColor(tv_refund.getResources().getColor(R.color.black333333));
			
		}else if(type.equals("1")){
			ll_payment.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_visit.setBackgroundResource(R.drawable.btn_tab3layer);
			ll_complete.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_refund.setBackgroundResource(R.drawable.btn_tab2layer);
			
			tv_payment.setTextColor(tv_payment.getResources().getColor(R.color.black333333));
			tv_visit.setTextColor(tv_visit.getResources().getColor(R.color.brownBE8D38));
			tv_complete.setTextColor(tv_complete.getResources().getColor(R.color.black333333));
			tv_refund.setTextColor(tv_refund.getResources().getColor(R.color.black333333));
		}else if(type.equals("2")){
			ll_payment.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_visit.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_complete.setBackgroundResource(R.drawable.btn_tab3layer);
			ll_refund.setBackgroundResource(R.drawable.btn_tab2layer);
			
			tv_payment.setTextColor(tv_payment.getResources().getColor(R.color.black333333));
			tv_visit.setTextColor(tv_visit.getResources().getColor(R.color.black333333));
			tv_complete.setTextColor(tv_complete.getResources().getColor(R.color.brownBE8D38));
			tv_refund.setTextColor(tv_refund.getResources().getColor(R.color.black333333));
		}else if(type.equals("3")){
			ll_payment.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_visit.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_complete.setBackgroundResource(R.drawable.btn_tab2layer);
			ll_refund.setBackgroundResource(R.drawable.btn_tab3layer);
			
			tv_payment.setTextColor(tv_payment.getResources().getColor(R.color.black333333));
			tv_visit.setTextColor(tv_visit.getResources().getColor(R.color.black333333));
			tv_complete.setTextColor(tv_complete.getResources().getColor(R.color.black333333));
			tv_refund.setTextColor(tv_refund.getResources().getColor(R.color.brownBE8D38));
		}	
		initActions();
	}
	
	/**
	 * Runs the delete task behind a progress dialog, or only shows a toast when offline.
	 */
	private void deleteData(){
		if (AbAppUtil.isNetworkAvailable(this))
		{
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new delete(), "正在加载...");
		}
		else
		{
			showToast("亲，请检查您的网络设置");
		}
	}
	
	/**
	 * notice() must run first so noticeItem exists before it is queued.
	 */
	private void getnotice(){
		if (AbAppUtil.isNetworkAvailable(this))
		{		
			notice();
			mAbTaskQueue.execute(noticeItem);
		}
		else
		{
			showToast("亲，请检查您的网络设置");
		}
	}
	
	/**
	 * 获取角标数字
	 */
	private void notice(){
		noticeItem = new AbTaskItem();
		noticeItem.listener = new AbTaskListener() {
			@Override
				public void get() {
					ajson=MaikangApplication.cRequest.get_NUMBER(MaikangApplication.preferences.getString("token"));	
				}
				@Override
				public void update() {
					try {
						// Badges are updated only when the response code is "200"; otherwise they
						// keep their previous state.
						if(ajson!=null&&!ajson.equals("")&&new JSONObject(ajson).optString("code").equals("200")){
							String data = new JSONObject(ajson).optString("data");
							String rsA = new JSONObject(data).optString("rsA");
							int rsAcount=Integer.parseInt(rsA);
							// Badge rule: 0 hides the badge with INVISIBLE, which keeps its layout
							// space; 1 to 99 shows the number; anything else shows "...", so 150
							// becomes "..." and a negative count also falls there.
							if(rsAcount==0){		
								dfk_num.setVisibility(View.INVISIBLE);
							}else if(rsAcount>0&&rsAcount<100){
								dfk_num.setVisibility(View.VISIBLE);
								dfk_num.setText(String.valueOf(rsAcount));
							}else{
								dfk_num.setVisibility(View.VISIBLE);
								dfk_num.setText("...");
							}					
						   // Same badge rule as rsA, applied to the second tab's count.
						   String rsB = new JSONObject(data).optString("rsB"); 
						   int rsBcount=Integer.parseInt(rsB);	
						   if(rsBcount==0){			
							   dsm_num.setVisibility(View.INVISIBLE);
						   }else if(rsBcount>0&&rsBcount<100){
							   dsm_num.setVisibility(View.VISIBLE);
							   dsm_num.setText(String.valueOf(rsBcount));
						   }else{					
							   dsm_num.setVisibility(View.VISIBLE);
							   dsm_num.setText("...");
						   }							
						   // Same badge rule again, for the third count and its badge.
						   String rsC = new JSONObject(data).optString("rsC");
						   int rsCcount=Integer.parseInt(rsC);	
						   if(rsCcount==0){
							   tk_num.setVisibility(View.INVISIBLE);
						   }else if(rsCcount>0&&rsCcount<100){
							   tk_num.setVisibility(View.VISIBLE);
							   tk_num.setText(String.valueOf(rsCcount));
						   }else{
							   tk_num.setVisibility(View.VISIBLE);
							   tk_num.setText("...");
						   }
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}			
			}				
		};
	}
	
	/**
	 * 删除操作
	 *
	 */
	class delete implements ThreadWithProgressDialogTask{
	  /**
	   * Separate from the activity's json field, so this response cannot mix with the list tasks'
	   * responses.
	   */
	  String json;
	  @Override
	  public boolean TaskMain() {
		json=MaikangApplication.cRequest.delete_DoorserviceORDER(MaikangApplication.preferences.getString("token"),orderid);
		return true;
		}

		@Override
		public boolean OnTaskDismissed() {
		return false;
		}

		@Override
		public boolean OnTaskDone() {
		try {
			if(json!=null&&!json.equals("")){
			String message=new JSONObject(json).optString("message");
			String code=new JSONObject(json).optString("code");
			showToast(message);
			// 204 is the only code that triggers a reload; any other code just leaves the message
			// toast.
			if(code.equals("204")){
				initActions();
				getnotice();
			}
			}else{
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
		
  @Override
  public void onclIck(int position) {
		orderid=mNewsList.get(position).getId();
		showDialog("你确定要取消订单?");
  }

	@Override
	protected void showDialog(String title) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.diagnose_dialog);
		TextView tv = (TextView) dialog.findViewById(R.id.tv);
		tv.setText(title);
		TextView btnYes = (TextView) dialog.findViewById(R.id.yes);
		TextView btnNo = (TextView) dialog.findViewById(R.id.no);
		
		
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteData();		
				dialog.dismiss();
			}
		});
		// 对话框右侧按钮事件监听
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		// Only result code 1 triggers a reload; other results just go to the superclass.
		if (resultCode == 1) {
			initActions();
        }
    	super.onActivityResult(requestCode, resultCode, intent);
    }
	
	@Override
	public void onResume() {	
		// Runs on every return to the foreground, including the first show after onCreate, so the
		// badges track changes made on other screens.
		getnotice();
		super.onResume();
	}
	
}
