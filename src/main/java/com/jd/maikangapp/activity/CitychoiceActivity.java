/*
 * Shows a two-level region picker: the left list holds top-level regions from the server, and the
 * right list holds the children of the picked region. initViews sets the title, sends both lists
 * to the one item-click handler and, through initEvents, starts the background load. Load fetches
 * the regions, then fills citylist and plist and shows the first region's children. A pick returns
 * result code 2 with "cityid" and "cityname" and closes the screen.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.CityAdapter;
import com.jd.maikangapp.adapter.CityziAdapter;
import com.jd.maikangapp.bean.CityBean;
import com.jd.maikangapp.bean.CityziBean;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;

import java.util.ArrayList;
import java.util.List;

public class CitychoiceActivity extends BaseActivity implements OnClickListener,OnItemClickListener{

	private RelativeLayout back_layout;
	private TextView title_name;
	private ListView lv_section;
	private ListView lv_main;
	/**
	 * Raw server result, written by Load.TaskMain and read afterwards in OnTaskDone.
	 */
	private List<CityBean> clist;
	private ArrayList<CityBean> citylist = new ArrayList<CityBean>();
	private CityAdapter cityAdapter;
	/**
	 * Backing list of zidapter; it is cleared and refilled in place rather than replaced, so the
	 * adapter keeps seeing the current children.
	 */
	private ArrayList<CityziBean> plist = new ArrayList<CityziBean>();
	private CityziAdapter zidapter;
	/**
	 * Name of the region last picked in the left list; a child pick's result name starts with it.
	 */
	private String cityname = "北京市";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citychoice);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		
		// The "type" extra must be set, since equals is called on it directly; "1" gives the
		// delivery-address title and any other value the region title.
		if(getIntent().getStringExtra("type").equals("1")){
			title_name.setText("收货地址选择");
		}else{
			title_name.setText("地区选择");
		}
		
		lv_section = (ListView) findViewById(R.id.lv_section);
		lv_section.setOnItemClickListener(this);
		
		lv_main = (ListView) findViewById(R.id.lv_main);
		lv_main.setOnItemClickListener(this);
		
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		getData();
	}

	@Override
	protected void initActions() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_section:
			cityAdapter.setDefSelect(position);
			plist.clear();
			plist.addAll(citylist.get(position).getChildRegions());
			// Setting the existing adapter again makes lv_main redraw from plist, which was just
			// refilled.
			if(zidapter!=null){
				lv_main.setAdapter(zidapter);
			}else{
				zidapter = new CityziAdapter(plist, CitychoiceActivity.this);
				lv_main.setAdapter(zidapter);
			}
			cityname =  citylist.get(position).getName();
			
			// A region with no children is itself the answer. It returns with code 2, as a child
			// pick does, and its bare name, while a child pick gives "parent-child", e.g. "A" and
			// "B" give "A-B".
			if(plist.size()==0){
				Intent intent=new Intent();   
				Bundle data=new Bundle();   
				data.putString("cityid", citylist.get(position).getId());   
				data.putString("cityname", citylist.get(position).getName());   
				intent.putExtras(data);   
				setResult(2, intent);   
				finish();  
			}
			break;
		// lv_main positions index plist directly, and the result carries the child's id.
		case R.id.lv_main:
			Intent intent=new Intent();   
			Bundle data=new Bundle();   
			data.putString("cityid", plist.get(position).getId());   
			data.putString("cityname", cityname+"-"+plist.get(position).getName());   
			intent.putExtras(data);   
			setResult(2, intent);   
			finish();
			break;
		default:
			break;
		}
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
	 * Offline, only a toast is shown and the lists stay empty with no adapters attached.
	 */
	private void getData() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new Load(), "正在加载...");
		}else{
			showToast("亲，请检查您的网络设置");
		}
	}
	
	class Load implements ThreadWithProgressDialogTask{
		
		@Override
		public boolean TaskMain() {
			clist = MaikangApplication.cRequest.get_CITY();
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			// A null or empty result leaves both lists empty, but adapters are still attached
			// below.
			if(clist!=null&&clist.size()>0){
				citylist.addAll(clist);
				// The right list starts with the first region's children, matching an initial
				// selection of row 0.
				plist.addAll(citylist.get(0).getChildRegions());
			}
			
			if(cityAdapter!=null){
	            lv_section.setAdapter(cityAdapter);
	        }else{
	        	cityAdapter = new CityAdapter(citylist, CitychoiceActivity.this);
	        	lv_section.setAdapter(cityAdapter);
	        }
			
			if(zidapter!=null){
				lv_main.setAdapter(zidapter);
			}else{
				zidapter = new CityziAdapter(plist, CitychoiceActivity.this);
				lv_main.setAdapter(zidapter);
			}
			
			return true;
		}
	}
}
