/*
 * Shows a rehabilitation physiotherapy plan fetched from the server and lets the user go on to pay
 * for it. The plan is looked up by doctor_ryid when that intent extra is present, and otherwise by
 * the order id extra. Either task stores the result in dBean, and its OnTaskDone copies dBean's
 * fields into the text views, computes the balance line and decides whether the pay row is shown.
 * Tapping the pay row opens DoorservicepayActivity with the order id, number and total price from
 * dBean. A result code of 1 from that screen closes this one with the same code.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.PhysiotherapypogramBean;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;

public class ViewplanActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	/**
	 * Both come from the launching intent. An empty or null doctor_ryid selects the order-id
	 * lookup in initActions, and id is used only by that lookup.
	 */
	private String doctor_ryid,id;//v-获取传递过来的doctor_ryid
	private PhysiotherapypogramBean dBean;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy; it is null while
	 * no instance exists.
	 */
	public static ViewplanActivity instance = null;

	private LinearLayout ll_signout;
	private TextView tv_condition;//病程情况
	private TextView tv_llzq,tv_llzq1;//理疗周期
	private TextView tv_llprice,tv_clprice,tv_yyprice,tv_allprice,tv_add;
	private TextView tv_xg;//疗效
	private TextView tv_time;//疗程时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewplan);
		initViews();
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// Clears the handle only if it still points at this screen, so destroying an older copy
		// after a newer one was created leaves the newer one reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		back_layout=(RelativeLayout) findViewById(R.id.back_layout);
		title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText("查看康复理疗方案");
		ll_signout=(LinearLayout) findViewById(R.id.ll_signout);

		tv_condition=(TextView) findViewById(R.id.tv_condition);
		tv_llzq=(TextView) findViewById(R.id.tv_llzq);
		tv_llzq1=(TextView) findViewById(R.id.tv_llzq1);
		tv_llprice=(TextView) findViewById(R.id.tv_llprice);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_xg=(TextView) findViewById(R.id.tv_xg);
		tv_clprice=(TextView) findViewById(R.id.tv_clprice);
		tv_yyprice=(TextView) findViewById(R.id.tv_yyprice);
		tv_allprice=(TextView) findViewById(R.id.tv_allprice);
		tv_add=(TextView) findViewById(R.id.tv_add);
		//v-获取传递过来的doctor_ryid
		doctor_ryid=getIntent().getStringExtra("doctor_ryid");
		id=getIntent().getStringExtra("id");
		// The views must be bound and the extras read before this call, because initEvents goes on
		// to initActions, which starts the load that uses doctor_ryid or id.
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_signout.setOnClickListener(this);
		initActions();
	}

	@Override
	protected void initActions() {
		// 没有doctor_ryid时按订单id加载方案
		if (TextUtils.isEmpty(doctor_ryid)) {
			loadingDataByorderId();
		}else{
			loadingData();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			this.finish();
			break;
			case R.id.ll_signout:
				// Relies on dBean from a finished load. Request code 1 ties the result to
				// onActivityResult below, which checks only the result code.
				Intent intent=new Intent(
						ViewplanActivity.this,
						DoorservicepayActivity.class);
				intent.putExtra("id", dBean.getOrderId());
				intent.putExtra("orderNumber", dBean.getOrderNo());
				intent.putExtra("price", dBean.getTotal_price());
				startActivityForResult(intent, 1);
				break;
		default:
			break;
		}
	}
	/**
	 * Without a network only a toast is shown and nothing loads, so the views keep their layout
	 * defaults.
	 */
	private void loadingDataByorderId() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new loadingDataByorderId(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}
	/**
	 * 按订单id加载理疗方案
	 */
	class loadingDataByorderId implements ThreadWithProgressDialogTask {

		@Override
		public boolean TaskMain() {
			// Stores the bean in the shared dBean field, which OnTaskDone then reads; the token
			// comes from the app preferences.
			dBean = MaikangApplication.cRequest.PhysiotherapyprogrambyorderId(MaikangApplication.preferences.getString("token"),id);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			if(dBean != null && !TextUtils.isEmpty(dBean.toString()))
			{

				tv_condition.setText(dBean.getBodystatus());
				tv_llzq.setText(dBean.getCycle()+"个疗程/"+dBean.getDay()+"天");
				tv_llzq1.setText("(理疗周期："+dBean.getCycle()+"个疗程/"+dBean.getDay()+"天)");
				tv_time.setText(dBean.getStart_time()+"至"+dBean.getEnd_time());
				tv_xg.setText(dBean.getEffect());//疗效
				tv_llprice.setText(dBean.getCure_price());
				tv_clprice.setText(dBean.getOut_price());
				tv_yyprice.setText(dBean.getBespoke_price());
				// Unlike the doctor_ryid path, the total is parsed and reformatted here, and a
				// non-numeric total throws NumberFormatException.
				tv_allprice.setText(DoubletostringUtils.doubletostring
						(Double.parseDouble(dBean.getTotal_price())));


				// The balance is cure price plus out price minus total price. For example, 300 +
				// 50 - 100 gives 250, which is shown as the amount still due after the visit.
				Double amount = Double.parseDouble(dBean.getCure_price())
						+Double.parseDouble(dBean.getOut_price())
						-Double.parseDouble(dBean.getTotal_price());
				tv_add.setText("尾款"+ DoubletostringUtils.doubletostring(amount)+"元，待专家上门后完成支付。");

				// Only a chat value of exactly "0" shows the pay row; any other value hides it.
				if(dBean.getChat().equals("0"))
				{
					ll_signout.setVisibility(View.VISIBLE);

				}else{
					ll_signout.setVisibility(View.GONE);
				}
			}
			else {
				showToast("亲，没有数据哦");
			}
			return true;
		}

	}

	private void loadingData() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}
	/**
	 * 按doctor_ryid加载理疗方案
	 */
	class loaddata implements ThreadWithProgressDialogTask {

		@Override
		public boolean TaskMain() {
			// Same flow as the order-id task, but the plan is keyed by doctor_ryid.
			dBean = MaikangApplication.cRequest.get_SeePhysiotherapypogram(MaikangApplication.preferences.getString("token"),doctor_ryid);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			if(dBean != null && !TextUtils.isEmpty(dBean.toString()))
			{

				tv_condition.setText(dBean.getBodystatus());
				tv_llzq.setText(dBean.getCycle()+"个疗程/"+dBean.getDay()+"天");
				tv_llzq1.setText("(理疗周期："+dBean.getCycle()+"个疗程/"+dBean.getDay()+"天)");
				tv_time.setText(dBean.getStart_time()+"至"+dBean.getEnd_time());
				tv_xg.setText(dBean.getEffect());//疗效
				tv_llprice.setText(dBean.getCure_price());
				tv_clprice.setText(dBean.getOut_price());
				tv_yyprice.setText(dBean.getBespoke_price());
				// The total is shown as received, without reformatting.
				tv_allprice.setText(dBean.getTotal_price());

				Double amount = Double.parseDouble(dBean.getCure_price())
						+Double.parseDouble(dBean.getOut_price())
						-Double.parseDouble(dBean.getTotal_price());
				tv_add.setText("尾款"+ DoubletostringUtils.doubletostring(amount)+"元，待专家上门后完成支付。");

				if(dBean.getChat().equals("0"))
				{
					ll_signout.setVisibility(View.VISIBLE);

				}else{
					ll_signout.setVisibility(View.GONE);
				}
			}
			else {
				showToast("亲，没有数据哦");
			}
			return true;
		}

	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent intent){
		// A result code of 1 from the started payment screen is passed on to this screen's caller,
		// and this screen closes; other codes are ignored.
		if(resultCode==1){
			Intent in1=new Intent();
			setResult(1,in1);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, intent);}
}
