/*
 * Shows an account balance screen with a two-option pay type selector, whose choice is passed to
 * the recharge and withdrawal screens, and a balance figure reloaded on each resume. onCreate
 * calls initViews, which calls initEvents, and onClick routes the taps. onResume calls
 * loadingData, which hands a loaddata task to ThreadWithProgressDialog. TaskMain stores the raw
 * response in the task's json field and OnTaskDone parses that field into tv_money, so OnTaskDone
 * depends on TaskMain having run first.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户余额
 * 
 */
public class AccountbalanceActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private RelativeLayout rl_weixin;
	private RelativeLayout rl_zfb;
	private ImageView iv_weixincheck;
	private ImageView iv_zfbcheck;
	private LinearLayout ll_cz;
	private TextView tv_money;
	private LinearLayout ll_tx;
	
	/**
	 * Selected pay type: "1" after a tap on the rl_weixin row, "0" after a tap on the rl_zfb row.
	 * It starts at "1", so "1" is passed on if the user never taps either row.
	 */
	private String paytype="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountbalance);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("账户余额");
		rl_weixin=(RelativeLayout)findViewById(R.id.rl_weixin);
		rl_zfb=(RelativeLayout)findViewById(R.id.rl_zfb);
		iv_weixincheck=(ImageView)findViewById(R.id.iv_weixincheck);
		iv_zfbcheck=(ImageView)findViewById(R.id.iv_zfbcheck);
		ll_cz=(LinearLayout)findViewById(R.id.ll_cz);
		tv_money=(TextView)findViewById(R.id.tv_money);
		ll_tx=(LinearLayout)findViewById(R.id.ll_tx);
		// initEvents is called here, after every view field is assigned, so no listener is
		// attached to a null view.
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_zfb.setOnClickListener(this);
		ll_cz.setOnClickListener(this);
		ll_tx.setOnClickListener(this);
	}

	@Override
	protected void initActions() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_weixin:
			// Each row tap sets paytype and swaps both check images, so only the tapped row shows
			// btn_choose_pay.
			paytype="1";
			iv_weixincheck.setImageResource(R.drawable.btn_choose_pay);
			iv_zfbcheck.setImageResource(R.drawable.btn_choose_nopay);
			break;
		case R.id.rl_zfb:
			paytype="0";
			iv_weixincheck.setImageResource(R.drawable.btn_choose_nopay);
			iv_zfbcheck.setImageResource(R.drawable.btn_choose_pay);
			break;
		case R.id.ll_cz:
			intent=new Intent(AccountbalanceActivity.this,RechargeActivity.class);
			// paytype is copied into the intent at tap time, so a later row change here does not
			// affect a screen already started.
			intent.putExtra("paytype", paytype);
			startActivity(intent);
			break;
		case R.id.ll_tx:
			intent=new Intent(AccountbalanceActivity.this,WithdrawalsActivity.class);
			intent.putExtra("paytype", paytype);
			startActivity(intent);
			break;
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}

	private void loadingData(){
        // With no network, only a toast appears and tv_money keeps its previous text.
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            loaddata task = new loaddata();
            tDialog.Run(this, task, "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }
	
	 @Override
	 protected void onResume() {
		 // Loading here rather than only in onCreate refreshes the balance each time the user
		 // returns, for example from the recharge or withdrawal screen.
		 loadingData();
		 super.onResume();
	 }
	
	class loaddata implements ThreadWithProgressDialogTask{
		 String json;
		@Override
		public boolean TaskMain() {
			// The response goes into json for OnTaskDone to read; the token is taken from the
			// app's stored preferences.
			json=MaikangApplication.cRequest.get_Mywallet(MaikangApplication.preferences.getString("token"));
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			try {
	    		// A null or empty response and a JSON parse error both end in the same "no data"
	    		// toast.
	    		if(json!=null&&!json.equals("")){
	    		String message=new JSONObject(json).optString("message");
					// Only code "200" updates the balance: for example, data "12.5" is parsed to
					// 12.5 and shown after "¥ " as formatted by DoubletostringUtils. Any other
					// code shows the response's message text instead.
					if(new JSONObject(json).optString("code").equals("200")){
						String data=new JSONObject(json).optString("data");
						Double money=Double.parseDouble(data);
						tv_money.setText("¥ "+DoubletostringUtils.doubletostring(money));
					}else{
						showToast(message);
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

}
