/*
 * Shows an order confirmation screen for one project. It fetches the order by the intent's id,
 * then keeps the shown deposit, insurance, points discount and amount due in step with the
 * quantity and the two toggles. initViews wires the quantity listener, starts the load and then
 * registers the click handlers. showContent fills the fields only after a successful load, so
 * advancePrice stays null until then. The listener, onClick and both tasks share number, bx,
 * maxmoney and integralmoney. On confirm, a positive amount due goes to ProjectpaymentActivity,
 * while zero or less places the order at once through the pay task.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.OrderBean;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AmountView;
import com.jd.maikangapp.view.AmountView.OnAmountChangeListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmorderActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name, tv_project, tv_money, tv_subtotal, tv_qian, tv_dikou, tv_zaifu;
	private ImageView iv_project, iv_zhankai, iv_maiseletct, iv_jfseletct;
	private LinearLayout ll_confirm, ll_fenshuoming, ll_fenqi, ll_bx, ll_jfrule;
	/**
	 * Quantity, updated by the amount view listener; every deposit and discount total multiplies
	 * advancePrice by it.
	 */
	private int number = 1;// 数量
	/**
	 * Point balance from the order data; 100 points are spent per yuan of discount, as maxmoney
	 * and the messages show.
	 */
	private int integralnum = 0;// 积分
	private AmountView mAmountView;
	private String id;
	private OrderBean dBean;
	/**
	 * maxmoney is the whole yuan the balance can cover, by integer division (1550 points gives
	 * 15). integralmoney is the discount applied: the smaller of maxmoney and the floored total.
	 */
	private int integralmoney, maxmoney;
	/**
	 * Deposit per unit. It is null until showContent runs, and handlers use that to tell whether
	 * data has loaded.
	 */
	private Double advancePrice;
	/**
	 * Insurance charge in yuan, 10 when selected and 0 otherwise; it is added once per order, not
	 * per unit.
	 */
	private double bx = 0;// 保险
	/**
	 * Flags are inverted: "0" means selected. Both start at "1": insurance is selected once
	 * showContent finds it offered, and points are off until toggled.
	 */
	private String isinsurance = "1", isintegralnum = "1";
	/**
	 * zk is "1" while the explanation panel is open. fq becomes "1" when installments are offered,
	 * which adds the installment note. phone comes from the order data and is passed on at
	 * confirm.
	 */
	private String zk = "0", phone = "",fq="0";
	private RelativeLayout rl_jf;
	/**
	 * Shared by every instance; cover images are cached in memory and on disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();
	private TextView tv_tab4_, tv_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("确认订单");
		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_money = (TextView) findViewById(R.id.tv_money);
		iv_project = (ImageView) findViewById(R.id.iv_project);
		ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
		iv_zhankai = (ImageView) findViewById(R.id.iv_zhankai);
		ll_fenshuoming = (LinearLayout) findViewById(R.id.ll_fenshuoming);
		ll_fenqi = (LinearLayout) findViewById(R.id.ll_fenqi);
		ll_bx = (LinearLayout) findViewById(R.id.ll_bx);
		tv_subtotal = (TextView) findViewById(R.id.tv_subtotal);
		tv_qian = (TextView) findViewById(R.id.tv_qian);
		tv_dikou = (TextView) findViewById(R.id.tv_dikou);
		ll_jfrule = (LinearLayout) findViewById(R.id.ll_jfrule);
		tv_tab4_ = (TextView) findViewById(R.id.tv_tab4_);
		rl_jf = (RelativeLayout) findViewById(R.id.rl_jf);
		mAmountView = (AmountView) findViewById(R.id.amount_view);
		iv_jfseletct = (ImageView) findViewById(R.id.iv_jfseletct);
		tv_zaifu = (TextView) findViewById(R.id.tv_zaifu);
		tv_name = (TextView) findViewById(R.id.tv_name);
		mAmountView.setGoods_storage(50);
		mAmountView.setOnAmountChangeListener(new OnAmountChangeListener() {

			@Override
			public void onAmountChange(View view, int amount) {
				number = amount;
				// Before the data loads, only the quantity is stored.
				if (advancePrice == null) {
					return;
				}
				tv_money.setText("¥ " + DoubletostringUtils
						.doubletostring(advancePrice * number));
				tv_subtotal.setText(
						"预约金小计：¥ " + DoubletostringUtils.doubletostring(advancePrice * number));
				// Both branches recompute integralmoney the same way, so the discount is ready if
				// points are switched on later; only tv_qian differs. Example: deposit 20,
				// quantity 2, insurance 10 gives 50; with 1550 points the discount is 15, so 35 is
				// due with points on and 50 with them off.
				if(isintegralnum.equals("0")){//使用积分
					if (advancePrice * number + bx > maxmoney) {
						integralmoney = maxmoney;
						tv_dikou.setText("积分为" + integralnum + "积分  可抵扣" + maxmoney + "元，消耗" + maxmoney * 100 + "积分");
					} else {
						integralmoney = (int) Math.floor(advancePrice * number + bx);
						tv_dikou.setText(
								"积分为" + integralnum + "积分  可抵扣" + integralmoney + "元，消耗" + integralmoney * 100 + "积分");
					}
					tv_qian.setText(DoubletostringUtils.doubletostring(advancePrice * number + bx - integralmoney));
				}else{
					if (advancePrice * number + bx > maxmoney) {
						integralmoney = maxmoney;
						tv_dikou.setText("积分为" + integralnum + "积分  可抵扣" + maxmoney + "元，消耗" + maxmoney * 100 + "积分");
					} else {
						integralmoney = (int) Math.floor(advancePrice * number +bx);
						tv_dikou.setText(
								"积分为" + integralnum + "积分  可抵扣" + integralmoney + "元，消耗" + integralmoney * 100 + "积分");
					}
					tv_qian.setText(DoubletostringUtils.doubletostring(advancePrice * number + bx));	
				}
				// The rest paid at the hospital is (full price minus deposit) times quantity,
				// without insurance.
				if(fq.equals("1")){
					tv_zaifu.setText("到院再付：¥ " + DoubletostringUtils.doubletostring((Double.parseDouble(dBean.getPrice())-advancePrice)*number)+" (可分期支付)");
				}else{
					tv_zaifu.setText("到院再付：¥ " + DoubletostringUtils.doubletostring((Double.parseDouble(dBean.getPrice())-advancePrice)*number));
				}
			}
		});
		iv_maiseletct = (ImageView) findViewById(R.id.iv_maiseletct);
		// The id must be read before loadingData, because the request sends it.
		id = getIntent().getStringExtra("id");
		loadingData();
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		ll_confirm.setOnClickListener(this);
		iv_zhankai.setOnClickListener(this);
		iv_maiseletct.setOnClickListener(this);
		iv_jfseletct.setOnClickListener(this);
		ll_jfrule.setOnClickListener(this);
	}

	@Override
	protected void initActions() {

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.iv_jfseletct://积分
			// The toggle does nothing while the discount is 0, which is the case before loading or
			// with fewer than 100 points. That also keeps advancePrice from being read while null.
			if(integralmoney>0){
			if(isintegralnum.equals("0")){
				iv_jfseletct.setImageResource(R.drawable.icon_closes);
				isintegralnum="1";
				tv_qian.setText(DoubletostringUtils.doubletostring(advancePrice * number + bx));
			}else{
				iv_jfseletct.setImageResource(R.drawable.icon_open);
				isintegralnum="0";
				tv_qian.setText(DoubletostringUtils.doubletostring(advancePrice * number + bx - integralmoney));
			}
			}
			break;
		case R.id.ll_jfrule://说明
			Intent jfrule = new Intent(this, ServiceintroductionActivity.class);
			jfrule.putExtra("serviceid", "5");
			startActivity(jfrule);
			break;
		case R.id.ll_confirm:
			// Decides from the amount shown in tv_qian, which this class only ever sets to a
			// doubletostring of the current total.
			if (Double.parseDouble(tv_qian.getText().toString()) > 0) {
				Intent intent = new Intent(this, ProjectpaymentActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("number", number);
				if(isintegralnum.equals("0")){
					// Points spent are the yuan discount times 100, alongside the amount due after
					// it.
					intent.putExtra("integralnum", integralmoney*100);//积分抵现
					intent.putExtra("price", DoubletostringUtils.doubletostring(advancePrice * number + bx-integralmoney));//立即支付
				}else{
					intent.putExtra("integralnum", 0);//积分抵现
					intent.putExtra("price", DoubletostringUtils.doubletostring(advancePrice * number + bx));//立即支付	
				}
				// The deposit total without insurance or discount.
				intent.putExtra("subscription", advancePrice*number);
				
				intent.putExtra("isinsurance", isinsurance);
				intent.putExtra("phone", phone);
				startActivity(intent);
				// Closing here means going back from payment does not return to this screen.
				finish();
			} else {
				// Nothing left to pay, so the points cover it and the order is placed directly.
				pay();
			}

			break;
		case R.id.iv_zhankai:
			if (zk.equals("0")) {
				ll_fenshuoming.setVisibility(View.VISIBLE);
				iv_zhankai.setImageResource(R.drawable.icon_pack_up);
				zk = "1";
			} else {
				ll_fenshuoming.setVisibility(View.GONE);
				iv_zhankai.setImageResource(R.drawable.icon_area1);
				zk = "0";
			}
			break;
		case R.id.iv_maiseletct:// 保险
			// Ignored until the data has loaded.
			if (advancePrice == null) {
				break;
			}
			if (isinsurance.equals("0")) {
				iv_maiseletct.setImageResource(R.drawable.icon_closes);
				bx = 0;
				tv_tab4_.setText("预约金:");
				isinsurance = "1";
			} else {

				iv_maiseletct.setImageResource(R.drawable.icon_open);
				bx = 10;
				tv_tab4_.setText("预约金+保险:");
				isinsurance = "0";
			}
			// Same recompute as in the quantity listener, now with the new insurance charge.
			if(isintegralnum.equals("0")){//使用积分
				if (advancePrice * number + bx > maxmoney) {
					integralmoney = maxmoney;
					tv_dikou.setText("积分为" + integralnum + "积分  可抵扣" + maxmoney + "元，消耗" + maxmoney * 100 + "积分");
				} else {
					integralmoney = (int) Math.floor(advancePrice * number + bx);
					tv_dikou.setText(
							"积分为" + integralnum + "积分  可抵扣" + integralmoney + "元，消耗" + integralmoney * 100 + "积分");
				}
				tv_qian.setText(DoubletostringUtils.doubletostring(advancePrice * number + bx - integralmoney));
			}else{
				if (advancePrice * number + bx > maxmoney) {
					integralmoney = maxmoney;
					tv_dikou.setText("积分为" + integralnum + "积分  可抵扣" + maxmoney + "元，消耗" + maxmoney * 100 + "积分");
				} else {
					integralmoney = (int) Math.floor(advancePrice * number +bx);
					tv_dikou.setText(
							"积分为" + integralnum + "积分  可抵扣" + integralmoney + "元，消耗" + integralmoney * 100 + "积分");
				}
				tv_qian.setText(DoubletostringUtils.doubletostring(advancePrice * number + bx));	
			}
			break;

		default:
			break;
		}
	}

	/**
	 * With no network it only shows a toast, and the screen stays unfilled.
	 */
	private void loadingData() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * TaskMain fetches the raw order JSON with the stored token and id, and OnTaskDone parses it
	 * and fills the screen.
	 */
	class loaddata implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			json = MaikangApplication.cRequest.get_PROJECTORDER(MaikangApplication.preferences.getString("token"), id);
			return true;
		}

		public boolean OnTaskDismissed() {
			return false;
		}

		public boolean OnTaskDone() {
			try {
				// Only code "200" proceeds to showContent. Other codes show the server message,
				// and an empty or unparsable reply shows the no-data toast.
				if (json != null && !json.equals("")) {
					String message = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");
					String data = new JSONObject(json).optString("data");
					if (code.equals("200")) {
						dBean = new Gson().fromJson(data, OrderBean.class);
						showContent();
					} else {
						showToast(message);
					}
				} else {
					showToast("亲，没有数据哦");

				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}
			return true;
		}
	}

	/**
	 * Copies the loaded OrderBean into the fields and views and sets the starting totals for
	 * quantity 1. pro_service is read as a string of codes: "2" selects insurance and shows its
	 * row, "3" enables the installment note.
	 */
	public void showContent() {
		tv_name.setText(dBean.getMembername());
		tv_project.setText(dBean.getName());
		advancePrice = dBean.getAdvancePrice();
		tv_money.setText("¥ " + DoubletostringUtils.doubletostring(advancePrice));
		tv_subtotal.setText("预约金小计：¥ " + DoubletostringUtils.doubletostring(advancePrice));
		phone = dBean.getMemberphone();
		integralnum = dBean.getIntegral();
		// A zero balance hides the points row.
		if(integralnum==0){
			rl_jf.setVisibility(View.GONE);
		}
		if (dBean.getPro_service() != null) {
			// indexOf matches the digit anywhere in the string.
			if (dBean.getPro_service().indexOf("2") != -1) {
				ll_bx.setVisibility(View.VISIBLE);
				tv_tab4_.setText("预约金+保险:");
				bx = 10;
				isinsurance = "0";
			} else {
				tv_tab4_.setText("预约金:");
				bx = 0;
			}
			if (dBean.getPro_service().indexOf("3") != -1) {
				fq="1";
				ll_fenqi.setVisibility(View.VISIBLE);
			}
		}
		// Computed for one unit here, since number starts at 1.
		if(fq.equals("1")){
			tv_zaifu.setText("到院再付：¥ " + DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getPrice())-advancePrice)+" (可分期支付)");
		}else{
			tv_zaifu.setText("到院再付：¥ " + DoubletostringUtils.doubletostring(Double.parseDouble(dBean.getPrice())-advancePrice));
		}
		// Example: 1550 points give maxmoney 15. A deposit of 20 plus insurance 10 exceeds it, so
		// the discount is 15 and uses 1500 points; a deposit of 5 without insurance would give a
		// discount of 5.
		maxmoney = integralnum / 100;
		if(advancePrice + bx >maxmoney){
			integralmoney=maxmoney;
			tv_dikou.setText("积分为" + integralnum + "积分  可抵扣" + maxmoney + "元，消耗" + maxmoney * 100 + "积分");
		}else{
			integralmoney = (int) Math.floor(advancePrice + bx);
			tv_dikou.setText("积分为" + integralnum + "积分  可抵扣" + integralmoney + "元，消耗" + integralmoney * 100 + "积分");
		}
		// The amount due starts without the discount because points start off.
		tv_qian.setText(DoubletostringUtils.doubletostring(advancePrice + bx));
		// Backslashes in the cover path become double slashes before the path is appended to the
		// image base URL.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getCoverimg().replace("\\", "//"), iv_project,
				mOptions); 
	}

	/**
	 * Used only when the amount due is zero or less.
	 */
	private void pay() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new pay(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Sends the quantity, points spent, deposit total, insurance flag, a fixed "0" and the phone.
	 * On code "200" it shows a purchase-success toast and closes the screen.
	 */
	class pay implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			json = MaikangApplication.cRequest
					.get_Generatingorder(MaikangApplication.preferences.getString("token"), id,
							number, integralmoney*100, advancePrice * number, isinsurance, "0", phone);
			return true;
		}

		public boolean OnTaskDismissed() {
			return false;
		}

		public boolean OnTaskDone() {
			try {
				if (json != null && !json.equals("")) {
					String message = new JSONObject(json).optString("message");
					String code = new JSONObject(json).optString("code");
					if (code.equals("200")) {
						showToast("积分购买成功");
						finish();
					} else {
						showToast(message);
					}
				} else {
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
