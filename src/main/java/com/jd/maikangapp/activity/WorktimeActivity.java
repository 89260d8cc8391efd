/*
 * Shows one record's consultation hours as a grid of 21 text cells: seven numbered columns, each
 * with a morning, afternoon and night cell. onCreate calls initViews, which binds the cells, reads
 * the "id" extra and then calls initEvents, which wires the back button and starts loading. When
 * the network is up, loaddata builds a task item whose listener's get() fetches a DoctortimeBean
 * for that id into dBean, and whose update() copies each start/end pair into its cell. The shared
 * task queue then runs that item.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.DoctortimeBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.uitl.AbAppUtil;

public class WorktimeActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout back_layout;
	private TextView title_name;
	private TextView tv_z1am,tv_z2am,tv_z3am,tv_z4am,tv_z5am,tv_z6am,tv_z7am;
	private TextView tv_z1pm,tv_z2pm,tv_z3pm,tv_z4pm,tv_z5pm,tv_z6pm,tv_z7pm;
	private TextView tv_z1night,tv_z2night,tv_z3night,tv_z4night,tv_z5night,tv_z6night,tv_z7night;
	private String id;
	/**
	 * Taken from AbTaskQueue.getInstance() in onCreate, so it is set before initViews leads to
	 * loadingData calling execute.
	 */
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * Stays null until loaddata runs, and a fresh item replaces it on each load.
	 */
	AbTaskItem item1;
	/**
	 * Written by get() and read by update(), so update sees whatever the last fetch stored,
	 * including null.
	 */
	private DoctortimeBean dBean; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mAbTaskQueue = AbTaskQueue.getInstance();

		setContentView(R.layout.activity_worktime);
		initViews();
	}

	@Override
	protected void initViews() {
		//titlebar
		back_layout=(RelativeLayout)findViewById(R.id.back_layout);
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText("咨询时间");
		
		tv_z1am=(TextView)findViewById(R.id.tv_z1am);
		tv_z2am=(TextView)findViewById(R.id.tv_z2am);
		tv_z3am=(TextView)findViewById(R.id.tv_z3am);
		tv_z4am=(TextView)findViewById(R.id.tv_z4am);
		tv_z5am=(TextView)findViewById(R.id.tv_z5am);
		tv_z6am=(TextView)findViewById(R.id.tv_z6am);
		tv_z7am=(TextView)findViewById(R.id.tv_z7am);
		tv_z1pm=(TextView)findViewById(R.id.tv_z1pm);
		tv_z2pm=(TextView)findViewById(R.id.tv_z2pm);
		tv_z3pm=(TextView)findViewById(R.id.tv_z3pm);
		tv_z4pm=(TextView)findViewById(R.id.tv_z4pm);
		tv_z5pm=(TextView)findViewById(R.id.tv_z5pm);
		tv_z6pm=(TextView)findViewById(R.id.tv_z6pm);
		tv_z7pm=(TextView)findViewById(R.id.tv_z7pm);
		tv_z1night=(TextView)findViewById(R.id.tv_z1night);
		tv_z2night=(TextView)findViewById(R.id.tv_z2night);
		tv_z3night=(TextView)findViewById(R.id.tv_z3night);
		tv_z4night=(TextView)findViewById(R.id.tv_z4night);
		tv_z5night=(TextView)findViewById(R.id.tv_z5night);
		tv_z6night=(TextView)findViewById(R.id.tv_z6night);
		tv_z7night=(TextView)findViewById(R.id.tv_z7night);
        // Read after the cells are bound but before initEvents, because loading passes this id to
        // the request. If the extra is absent it stays null and is passed on as is.
        this.id=getIntent().getStringExtra("id");
		// initViews chains into initEvents itself, so onCreate only needs to call initViews.
		initEvents();
	}

	@Override
	protected void initEvents() {
		//titlebar
		back_layout.setOnClickListener(this);
		loadingData();
	}

	@Override
	protected void initActions() {

	}

	@Override
	public void  onClick(View v) {
		switch (v.getId()) {
		// The back area is the only registered click target, and it closes this screen.
		case R.id.back_layout://返回
			WorktimeActivity.this.finish();
			break;
		default:
			break;
		}
	}
    private void  loadingData(){
    	// Without a network no task item is built, so the cells keep their layout text and only
    	// the toast appears.
    	if (AbAppUtil.isNetworkAvailable(this)) {
	  		loaddata();
	  		// loaddata must run first; otherwise item1 would still be null when handed to the
	  		// queue.
	  		mAbTaskQueue.execute(item1);
    	}else{
			showToast("亲，请检查您的网络设置");
    	}
	}private void loaddata(){
		item1 = new AbTaskItem();
    	item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				// Uses the request object held statically on the application class and stores the
				// result in the shared dBean field.
				dBean=MaikangApplication.cRequest.get_Doctortime(id);
			}
			@Override
			public void update() {
				// each slot shows "start~end" only when both ends are set
				if(dBean!=null&&!TextUtils.isEmpty(dBean.toString())){
					
					
					// A cell is written only when both its start and end are non-empty. For
					// example, "08:00" and "12:00" become "08:00~\n12:00", shown on two lines. If
					// either end is empty, the cell keeps its layout text.
					if(!TextUtils.isEmpty(dBean.getMms())&&!TextUtils.isEmpty(dBean.getMme())){
						tv_z1am.setText(dBean.getMms()+"~\n"+dBean.getMme());
					}
					if(!TextUtils.isEmpty(dBean.getMas())&&!TextUtils.isEmpty(dBean.getMae())){
						tv_z1pm.setText(dBean.getMas()+"~\n"+dBean.getMae());
					}
					if(!TextUtils.isEmpty(dBean.getMes())&&!TextUtils.isEmpty(dBean.getMee())){
						tv_z1night.setText(dBean.getMes()+"~\n"+dBean.getMee());
					}


					// The same both-ends rule repeats for each later column, with three getter
					// pairs per column feeding its am, pm and night cells.
					if(!TextUtils.isEmpty(dBean.getTums())&&!TextUtils.isEmpty(dBean.getTume())){
						tv_z2am.setText(dBean.getTums()+"~\n"+dBean.getTume());
					}
					if(!TextUtils.isEmpty(dBean.getTuas())&&!TextUtils.isEmpty(dBean.getTuae())){
						tv_z2pm.setText(dBean.getTuas()+"~\n"+dBean.getTuae());
					}
					if(!TextUtils.isEmpty(dBean.getTus())&&!TextUtils.isEmpty(dBean.getTuee())){
						tv_z2night.setText(dBean.getTus()+"~\n"+dBean.getTuee());
					}


					if(!TextUtils.isEmpty(dBean.getWms())&&!TextUtils.isEmpty(dBean.getWme())){
						tv_z3am.setText(dBean.getWms()+"~\n"+dBean.getWme());
					}
					if(!TextUtils.isEmpty(dBean.getWas())&&!TextUtils.isEmpty(dBean.getWae())){
						tv_z3pm.setText(dBean.getWas()+"~\n"+dBean.getWae());
					}
					if(!TextUtils.isEmpty(dBean.getWes())&&!TextUtils.isEmpty(dBean.getWee())){
						tv_z3night.setText(dBean.getWes()+"~\n"+dBean.getWee());
					}


					if(!TextUtils.isEmpty(dBean.getThms())&&!TextUtils.isEmpty(dBean.getThme())){
						tv_z4am.setText(dBean.getThms()+"~\n"+dBean.getThme());
					}
					if(!TextUtils.isEmpty(dBean.getThas())&&!TextUtils.isEmpty(dBean.getThae())){
						tv_z4pm.setText(dBean.getThas()+"~\n"+dBean.getThae());
					}
					if(!TextUtils.isEmpty(dBean.getThes())&&!TextUtils.isEmpty(dBean.getThee())){
						tv_z4night.setText(dBean.getThes()+"~\n"+dBean.getThee());
					}


					if(!TextUtils.isEmpty(dBean.getFms())&&!TextUtils.isEmpty(dBean.getFme())){
						tv_z5am.setText(dBean.getFms()+"~\n"+dBean.getFme());
					}
					if(!TextUtils.isEmpty(dBean.getFas())&&!TextUtils.isEmpty(dBean.getFae())){
						tv_z5pm.setText(dBean.getFas()+"~\n"+dBean.getFae());
					}
					if(!TextUtils.isEmpty(dBean.getFes())&&!TextUtils.isEmpty(dBean.getFee())){
						tv_z5night.setText(dBean.getFes()+"~\n"+dBean.getFee());
					}
					

					if(!TextUtils.isEmpty(dBean.getSams())&&!TextUtils.isEmpty(dBean.getSame())){
						tv_z6am.setText(dBean.getSams()+"~\n"+dBean.getSame());
					}
					if(!TextUtils.isEmpty(dBean.getSaas())&&!TextUtils.isEmpty(dBean.getSaae())){
						tv_z6pm.setText(dBean.getSaas()+"~\n"+dBean.getSaae());
					}
					if(!TextUtils.isEmpty(dBean.getSaes())&&!TextUtils.isEmpty(dBean.getSaee())){
						tv_z6night.setText(dBean.getSaes()+"~\n"+dBean.getSaee());
					}
					

					// The last column uses the seventh row of cells, so all 21 cells are covered
					// by the 21 checks in update().
					if(!TextUtils.isEmpty(dBean.getSums())&&!TextUtils.isEmpty(dBean.getSume())){
						tv_z7am.setText(dBean.getSums()+"~\n"+dBean.getSume());
					}
					if(!TextUtils.isEmpty(dBean.getSuas())&&!TextUtils.isEmpty(dBean.getSuae())){
						tv_z7pm.setText(dBean.getSuas()+"~\n"+dBean.getSuae());
					}
					if(!TextUtils.isEmpty(dBean.getSues())&&!TextUtils.isEmpty(dBean.getSuee())){
						tv_z7night.setText(dBean.getSues()+"~\n"+dBean.getSuee());
					}
				}
			}
		};
	}
}
