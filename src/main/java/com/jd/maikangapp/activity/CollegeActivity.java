/*
 * Shows two tabs: a college list loaded once at start behind a progress dialog, and the user's
 * collected videos in a pull-to-refresh list paged by limit and offset. Opening the collection tab
 * calls initActions, which, when online, installs the refresh and load-more listener, rebuilds the
 * two queue tasks and runs item1 for the first page. item1 replaces collectList with the first
 * page, and item2 appends the page starting at offset. A long press stores videoid and asks for
 * confirmation; confirming runs delete, and a "204" code reloads through initActions, as does
 * result code 666.
 */
package com.jd.maikangapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.CollegeAdapter;
import com.jd.maikangapp.adapter.CollegeColectionAdapter;
import com.jd.maikangapp.bean.CollegelistBean;
import com.jd.maikangapp.bean.VideocollectionBean;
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

public class CollegeActivity extends BaseActivity implements OnClickListener,OnItemClickListener{
	private RelativeLayout back_layout;
	private TextView title_name;

	private LinearLayout ll_tab1,ll_tab2,ll_all,ll_collection;
	private TextView tv_tab1_,tv_tab2_;
	private ListView lv_main;
    private CollegeAdapter hAdapter;
    private AbPullListView lv_collect; 
    private CollegeColectionAdapter collectionAdapter;
    private List<CollegelistBean> nList;
    
    private List<VideocollectionBean> mList;
    /**
     * json is shared by both queue tasks' get methods, and videoid holds the item picked by the
     * last long press, used by delete.
     */
    private String json,videoid;
    private String message;
    private AbTaskQueue mAbTaskQueue = null;
    private ArrayList<CollegelistBean> mNewsList = new ArrayList<CollegelistBean>();
    private ArrayList<VideocollectionBean> collectList = new ArrayList<VideocollectionBean>();
    /**
     * Page size for each collection request.
     */
    private int limit = 10;
	/**
	 * Count of collected items shown, which is also where the next page starts: after a first page
	 * of 10 it is 10, and after one more full page it is 20.
	 */
	private int offset = 0; 
	private ImageView img_no;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_college);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("迈康学院");
		
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);
		
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
		
		lv_main = (ListView) findViewById(R.id.lv_main);
		img_no = (ImageView) findViewById(R.id.img_no);
		
		initEvents();	
		loadingData();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		lv_collect = (AbPullListView) findViewById(R.id.lv_collect);
		lv_collect.setOnItemClickListener(this);
		lv_collect.setLongClickable(true);
		lv_collect.setOnItemLongClickListener(new OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View arg1,
					int position, long l) {
				// lv_collect positions run one ahead of collectList indexes, so position 1 maps to
				// the first stored item; the same offset is applied in onItemClick.
				videoid = collectList.get(position-1).getId();
				//提示是否删除该收藏
		        showDialog("删除该收藏?");
				return true;
			}});
	}

	@Override
	protected void initActions() {
		// Each call rebuilds item1 and item2 and sets the listener before any of them can fire,
		// then loads the first page.
		if(AbAppUtil.isNetworkAvailable(this)){
			refreshListView();
			getRefreshData();
			getMoreList();
			mAbTaskQueue.execute(item1);
		}else{
			showToast("亲，请检查您的网络设置");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tab1:
			ll_tab1.setBackgroundResource(R.drawable.btn_tablayer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tab1layer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.brown9C482B));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
			
			ll_all.setVisibility(View.VISIBLE);
			ll_collection.setVisibility(View.GONE);
			break;
		case R.id.ll_tab2:
			ll_tab1.setBackgroundResource(R.drawable.btn_tab1layer);
			ll_tab2.setBackgroundResource(R.drawable.btn_tablayer);
			tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
			tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brown9C482B));
			
			ll_all.setVisibility(View.GONE);
			ll_collection.setVisibility(View.VISIBLE);
			// The collection is fetched again each time this tab is opened.
			initActions();
			break;
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_collect:
			Intent intent;
			intent = new Intent(CollegeActivity.this,VideoplayActivity.class);
			intent.putExtra("id", collectList.get(position-1).getId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void loadingData() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
		}else{
			showToast("亲，请检查您的网络设置");
		}
	}

	private void refreshListView() {
		lv_collect.setAbOnListViewListener(new AbOnListViewListener() {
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
	 * Queue tasks for the first page and the next page; they stay null until initActions has run.
	 */
	AbTaskItem item1,item2;
	private void getRefreshData(){
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {

			@Override
			public void get() {
				// Always asks for offset 0, so a refresh starts the collection over.
				json = MaikangApplication.cRequest.get_MY_COLLECTION(MaikangApplication.preferences.getString("token"),limit, 0);
				try {
					if (json != null && !json.equals("")) {
						// message is stored but only the "data" array is used; it becomes the list
						// that update reads through mList.
						message = new JSONObject(json).optString("message");
						String data = new JSONObject(json).optString("data");
						mList = new Gson().fromJson(data,new TypeToken<List<VideocollectionBean>>(){}.getType());
					}else{
						showToast("亲，没有数据哦");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void update() {
				// The old items are dropped before the first page is added, so a refresh never
				// duplicates rows.
				if(collectList!=null){
					collectList.clear();
				}
				if(mList!=null&&mList.size()>0){
					img_no.setVisibility(View.GONE);
					collectList.addAll(mList);
					offset = collectList.size();
					collectionAdapter = new CollegeColectionAdapter(collectList, CollegeActivity.this);
					lv_collect.setAdapter(collectionAdapter);
					// Clearing mList after copying it keeps a later fetch that produces no list
					// from adding these items a second time.
					mList.clear();
				}else{
					// An empty first page shows the img_no placeholder and resets offset to 0.
					img_no.setVisibility(View.VISIBLE);
					offset = collectList.size();
					collectionAdapter = new CollegeColectionAdapter(collectList, CollegeActivity.this);
					lv_collect.setAdapter(collectionAdapter);
				}
				lv_collect.stopRefresh();
			}

		};
	}
	
	private void getMoreList() {
		item2 = new AbTaskItem();
		item2.listener = new AbTaskListener() {

			@Override
			public void get() {
				// Asks for the page after the items already shown, using offset from the last
				// update.
				json = MaikangApplication.cRequest.get_MY_COLLECTION(MaikangApplication.preferences.getString("token"),limit, offset);
				try {
					if (json != null && !json.equals("")) {
						message = new JSONObject(json).optString("message");
						String data = new JSONObject(json).optString("data");
						mList = new Gson().fromJson(data,new TypeToken<List<VideocollectionBean>>(){}.getType());
					}else{
						showToast("亲，没有数据哦");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void update() {
				if(mList!=null&&mList.size()>0){
					collectList.addAll(mList);
					collectionAdapter = new CollegeColectionAdapter(collectList, CollegeActivity.this);
					lv_collect.setAdapter(collectionAdapter);
					// The list is positioned at the old end before offset advances: with 10 shown
					// and 10 more added, selection is 10 and offset becomes 20.
					lv_collect.setSelection(offset);
					offset = collectList.size();
					mList.clear();
				}else{
					// An empty or failed page counts as the end of the list.
					showToast("没有更多了");
				}
				lv_collect.stopLoadMore();
			}
		};
	}
	
	/**
	 * Loads the college list for the first tab; mNewsList is cleared first so a repeat load does
	 * not duplicate rows, and an existing adapter is reused.
	 */
	class loaddata implements ThreadWithProgressDialogTask{

		@Override
		public boolean TaskMain() {
			nList = MaikangApplication.cRequest.get_COLLEGE();
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			mNewsList.clear();
			//更新UI
			if(nList!=null&&nList.size()>0){
				mNewsList.addAll(nList);
			}
			if(hAdapter!=null){
				lv_main.setAdapter(hAdapter);
			}else{
				hAdapter = new CollegeAdapter(mNewsList, CollegeActivity.this);
				lv_main.setAdapter(hAdapter);
			}
			return true;
		}
	}
	
	
	/**
	 * Deletes the collection item in videoid, keeping the reply in its own json field apart from
	 * the shared one.
	 */
	class delete implements ThreadWithProgressDialogTask{
		String json;
		@Override
		public boolean TaskMain() {
			json = MaikangApplication.cRequest.delete_MY_COLLECTION(MaikangApplication.preferences.getString("token"),videoid);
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
				String code = new JSONObject(json).optString("code");
				showToast(message);
				// Only code "204" reloads the collection; for other codes the server message is
				// just shown.
				if(code.equals("204")){
					initActions();
				}
			}else{
				showToast("亲，没有数据哦");
			}	
			} catch (JSONException e) {
			e.printStackTrace();
			// A reply that is not valid JSON gets the same toast as an empty reply.
			showToast("亲，没有数据哦");
			}
			return true;
		}
	}
	
	private void detatecollection(){
		if(AbAppUtil.isNetworkAvailable(this)){
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new delete(), "亲，正在努力加载...");
		}else{
			showToast("亲，请检查您的网络设置");
		}
	}
	
	@Override
	protected void showDialog(String title) {
		// The dialog cannot be closed by the back key or an outside touch, so only the yes or no
		// button closes it.
		final Dialog dialog = new Dialog(this,R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
		dialog.setContentView(R.layout.diagnose_dialog);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv);
		TextView btnYes = (TextView) dialog.findViewById(R.id.yes);
		TextView btnNo = (TextView) dialog.findViewById(R.id.no);
		tv_title.setText(title);
		
		btnYes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Starts the delete for the videoid set by the long press that opened this dialog.
				detatecollection();
			}
		});
		
		btnNo.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Result code 666 from a started activity reloads the collection through initActions.
		if(resultCode==666){
			initActions();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
