/*
 * Shows one refund record and lets the user revoke it or open a customer-service chat. onCreate
 * binds the views, and initViews hands off to initEvents. initEvents reads the "id" extra and
 * starts loadingData, so the fetch begins only after every view field is set. The loaddata task
 * stores the fetched RefundBean in dBean, fills the screen from it and copies its order id into
 * orderid. The confirm task sends that orderid to the revoke request. Both tasks run through
 * ThreadWithProgressDialog with the same loading message, and both are skipped with a toast when
 * no network is available.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.RefundBean;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RefunddetailsActivity extends BaseActivity implements View.OnClickListener {	
	private RelativeLayout back_layout;
	private TextView title_name;
	private TextView tv_name;
	private ImageView iv_project;
	private TextView tv_yy;
	private TextView tv_je;
	private TextView tv_time;
	private LinearLayout ll_cx;
	/**
	 * Refund record key from the launching intent's "id" extra; it is passed unchanged, with the
	 * stored token, to the detail request.
	 */
	private String id;
	private RelativeLayout rl_states;
	private RelativeLayout rl_statecg;
	private LinearLayout register_layout;
	private TextView tv_statecg;
	/**
	 * Last loaded refund record, written by loaddata.TaskMain and read by its OnTaskDone.
	 */
	private RefundBean dBean;
	private String orderid;
	private RelativeLayout rl_money;
	private TextView tv_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refunddetails);
		initViews();		
	}
	
	
	@Override
	protected void initViews() {
		back_layout=(RelativeLayout) findViewById(R.id.back_layout);
		title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText("退款详情");
		tv_name=(TextView) findViewById(R.id.tv_name);
		iv_project=(ImageView) findViewById(R.id.iv_project);
		tv_yy=(TextView) findViewById(R.id.tv_yy);
		tv_je=(TextView) findViewById(R.id.tv_je);
		tv_time=(TextView) findViewById(R.id.tv_time);
		ll_cx=(LinearLayout) findViewById(R.id.ll_cx);
		rl_states=(RelativeLayout) findViewById(R.id.rl_states);
		rl_statecg=(RelativeLayout) findViewById(R.id.rl_statecg);
		tv_statecg=(TextView) findViewById(R.id.tv_statecg);
		rl_money=(RelativeLayout) findViewById(R.id.rl_money);
		tv_money=(TextView) findViewById(R.id.tv_money);
		register_layout=(LinearLayout) findViewById(R.id.register_layout);
		initEvents();
		
	}	
	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);	
		ll_cx.setOnClickListener(this);	
		register_layout.setOnClickListener(this);
		id=getIntent().getStringExtra("id");
		loadingData();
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
			case R.id.register_layout:
				// Opens a RongIM customer-service conversation with a fixed nickname and title; no
				// refund data from this screen is passed to the chat.
				CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
				 RongIM.getInstance().startCustomerServiceChat(this, "YOUR_KEFU_ID", "小秘书", csInfo);
				break;	
			case R.id.ll_cx:
				confirm();
				break;	
			default:
				break;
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
	 * Refuses to send a revoke request before a successful load has set orderid, then checks
	 * connectivity before starting the task.
	 */
	private void confirm() {
		if (orderid==null) {
			showToast("亲，没有数据哦");
			return;
		}
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new confirm(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}
	
	//请求网络
	class loaddata implements ThreadWithProgressDialogTask {
		@Override
		public boolean TaskMain() {
			// Each load overwrites dBean; a null result reaches OnTaskDone and produces the
			// no-data toast.
			dBean=MaikangApplication.cRequest.get_REFUNDDETAIAL(MaikangApplication.preferences.getString("token"),id);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			if (dBean!=null&&!TextUtils.isEmpty(dBean.toString())) {
				tv_name.setText(dBean.getName());
				tv_yy.setText("退款原因："+dBean.getDescription());
				tv_time.setText("申请退款时间："+dBean.getRefunddate());
				// Price and deposit (subscription) go through DoubletostringUtils, while the
				// insurance value is concatenated exactly as the bean returns it.
				tv_je.setText("退款金额：¥ "+DoubletostringUtils.doubletostring(dBean.getPrice())+"    "+"预约金（¥ "+
						DoubletostringUtils.doubletostring(dBean.getSubscription())+"）"+"+"+"保险合计（¥ "+
						dBean.getInsurance()+"）");
				// Backslashes in the returned image path become "//" before the path is appended
				// to the image host, so "a\b.jpg" is requested as ".../show/a//b.jpg"; mOptions
				// caches it in memory and on disk.
				String img="http://203.0.113.10:4001/show/"+dBean.getImg().replace("\\", "//");
				ImageLoader.getInstance().displayImage(img, iv_project, mOptions); 	
				// confirm() sends this order id and does not start a revoke request until a load
				// has set it.
				orderid=dBean.getOrderid();
				// Status "3" only reveals rl_states. "4" and "5" hide it and show rl_statecg with
				// the approved or rejected text. "6" shows rl_statecg and rl_money with the price.
				// Any other status leaves visibility as inflated from the layout.
				if (dBean.getStatus().equals("3")) {
					rl_states.setVisibility(View.VISIBLE);
				}else if (dBean.getStatus().equals("4")) {//成功
					rl_states.setVisibility(View.GONE);
					rl_statecg.setVisibility(View.VISIBLE);
					tv_statecg.setText("审核成功，退款将在七个工作日内由客服人员联系您进行退款");
					rl_money.setVisibility(View.GONE);
				}else if (dBean.getStatus().equals("5")) {//失败
					rl_states.setVisibility(View.GONE);
					rl_statecg.setVisibility(View.VISIBLE);
					tv_statecg.setText("审核未通过");
					rl_money.setVisibility(View.GONE);
				}else if (dBean.getStatus().equals("6")) {
					rl_states.setVisibility(View.GONE);
					rl_statecg.setVisibility(View.VISIBLE);
					rl_money.setVisibility(View.VISIBLE);
					tv_money.setText(DoubletostringUtils.doubletostring(dBean.getPrice()));
				}
			}else {
				showToast("亲，没有数据哦");
			}				
			return true;
		}
	}
	//请求网络
		class confirm implements ThreadWithProgressDialogTask {
			String json;
			@Override
			public boolean TaskMain() {
				// Sends the order id from the last load with the stored token; the raw reply is
				// kept in json for OnTaskDone.
				json=MaikangApplication.cRequest.put_RevokeREFUND(orderid,MaikangApplication.preferences.getString("token"));
				return true;
			}


			@Override
			public boolean OnTaskDismissed() {
				return false;
			}

			@Override
			public boolean OnTaskDone() {
				String message;
				String code;
				try {
				// The server message is shown for every parsed reply, but only code "201" also
				// closes the screen, so any other code leaves the details up for another attempt.
				// An empty reply or non-JSON text ends in the no-data toast.
				if (json!=null&&!json.equals("")) {
					message = new JSONObject(json).optString("message");
					code = new JSONObject(json).optString("code");
					showToast(message);	
					if (code.equals("201")) {
						finish();
					}
				}else {
					showToast("亲，没有数据哦");
				}				
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("亲，没有数据哦");
				}
				return true;
			}
		}
	
	/**初始化图片库*/
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()  
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();
}
