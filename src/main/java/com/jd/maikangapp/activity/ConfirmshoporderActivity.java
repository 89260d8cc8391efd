/*
 * Shows the lines of a pending order with their total, loads the member's saved address and points
 * balance, and submits the order. At start the address task and the order-preview task run. The
 * preview fills commodityList and integralnum, after which showMoney works out the points discount
 * and the amount to pay. Quantity changes, the points switch and the preview result all recompute
 * that amount through showMoney. Submitting needs lines and an address and sends the shown amount
 * and the points spent. It then hands the created order to the payment screen or, when nothing is
 * left to pay, shows a toast and closes.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.jd.maikangapp.adapter.ConfirmshopcartorderAdapter;
import com.jd.maikangapp.bean.AddressBean;
import com.jd.maikangapp.bean.CommodityBean;
import com.jd.maikangapp.dialog.AddressDialog;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.DoubletostringUtils;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AmountView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认商品订单: one product (extra "id" a commodity id, quantity chosen here) or the cart (extra "id"
 * the cart lines as JSON), the receiving address and the points to use. Submitting creates the
 * order and opens CommodityPayActivity; an order that points pay in full needs no payment.
 */
public class ConfirmshoporderActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_layout, rl_address, rl_jf;
	private TextView title_name, tv_name, tv_phone, tv_address, tv_dikou, tv_qian;
	private ImageView iv_jfseletct;
	private LinearLayout ll_amount, ll_confirm;
	private ListView lv_commodity;
	private AmountView mAmountView;
	/**
	 * id: the product bought on its own; map: the cart lines as JSON, commodity id to quantity,
	 * e.g. {"1":"2","3":"1"}, which ShoppingCartActivity passes as "id". A map makes this a cart
	 * order.
	 */
	private String id, map;
	private int number = 1;// 数量
	private int integralnum = 0;// 积分
	private int integralmoney = 0;// 积分可抵扣的元
	/**
	 * Whether the points discount is applied to the amount shown and sent.
	 */
	private boolean useintegral = false;
	/**
	 * The amount to pay as displayed in tv_qian, captured when the order is submitted and sent
	 * with it.
	 */
	private String price;
	/**
	 * Set when the address task or ReceivieaddressActivity provides an address; submitting waits
	 * on it.
	 */
	private boolean hasaddress = false;
	/**
	 * Order lines from the preview request; for a single product the one line's quantity follows
	 * number.
	 */
	private List<CommodityBean> commodityList = new ArrayList<CommodityBean>();
	private ConfirmshopcartorderAdapter adapter;
	private AbTaskQueue mAbTaskQueue = null;
	private AbTaskItem item1;
	/**
	 * Raw reply of the address request, handed from get() to update().
	 */
	private String addressjson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		setContentView(R.layout.activity_confirmshoporder);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("确认订单");
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		lv_commodity = (ListView) findViewById(R.id.lv_commodity);
		ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
		mAmountView = (AmountView) findViewById(R.id.amount_view);
		rl_jf = (RelativeLayout) findViewById(R.id.rl_jf);
		tv_dikou = (TextView) findViewById(R.id.tv_dikou);
		iv_jfseletct = (ImageView) findViewById(R.id.iv_jfseletct);
		tv_qian = (TextView) findViewById(R.id.tv_qian);
		ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
		id = getIntent().getStringExtra("id");
		// A cart order arrives as a JSON object, so a leading brace marks it. E.g. id "15" is one
		// product, while id {"1":"2"} is copied to map and id keeps the same text.
		if (id != null && id.startsWith("{")) {
			map = id;
		}
		// A cart order keeps the quantities chosen in the cart.
		if (!TextUtils.isEmpty(map)) {
			ll_amount.setVisibility(View.GONE);
		}
		adapter = new ConfirmshopcartorderAdapter(commodityList, this);
		lv_commodity.setAdapter(adapter);
		mAmountView.setGoods_storage(50);
		mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {

			@Override
			public void onAmountChange(View view, int amount) {
				// number always follows the view, but the line only changes once the preview has
				// loaded; until then the preview applies number itself when it arrives.
				number = amount;
				if (commodityList.size() > 0) {
					commodityList.get(0).setNum(String.valueOf(number));
					adapter.notifyDataSetChanged();
					showMoney();
				}
			}
		});
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		iv_jfseletct.setOnClickListener(this);
		ll_confirm.setOnClickListener(this);
		initActions();
	}

	@Override
	protected void initActions() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			// Builds item1 before queuing it; the address and the order preview load separately,
			// each updating its own part of the screen.
			loadAddress();
			mAbTaskQueue.execute(item1);
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.rl_address:// 收货地址
			startActivityForResult(new Intent(this, ReceivieaddressActivity.class), 1);
			break;
		case R.id.iv_jfseletct:// 积分
			// Points can only be switched on when they take something off.
			if (integralmoney > 0) {
				useintegral = !useintegral;
				iv_jfseletct.setImageResource(useintegral ? R.drawable.icon_open : R.drawable.icon_closes);
				showMoney();
			}
			break;
		case R.id.ll_confirm:
			// Submitting is refused without lines; without an address the dialog's button opens
			// the address screen instead.
			if (commodityList.size() == 0) {
				showToast("亲，没有数据哦");
			} else if (!hasaddress) {
				final AddressDialog dialog = new AddressDialog(this);
				dialog.setListener(new AddressDialog.UpdateListener() {

					@Override
					public void stop() {
						dialog.dismiss();
						startActivityForResult(new Intent(ConfirmshoporderActivity.this, ReceivieaddressActivity.class), 1);
					}
				});
				dialog.show();
			} else {
				// The price sent is the amount showMoney last displayed, so it already has the
				// points taken off when they are on.
				price = tv_qian.getText().toString();
				confirm();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Total of price × quantity over the lines; 100 points take 1 yuan off, in whole yuan, at most
	 * the total.
	 */
	private void showMoney() {
		double total = 0;
		for (CommodityBean bean : commodityList) {
			total += Double.parseDouble(bean.getPrice()) * Integer.parseInt(bean.getNum());
		}
		// Integer division drops leftover points: 199 points give 1 yuan.
		int maxmoney = integralnum / 100;
		if (total > maxmoney) {
			integralmoney = maxmoney;
		} else {
			// When the total is at most the points' worth, the discount is the total rounded down;
			// e.g. 2.6 with 500 points gives 2 and leaves 0.6 to pay.
			integralmoney = (int) Math.floor(total);
		}
		tv_dikou.setText("积分为" + integralnum + "积分  可抵扣" + integralmoney + "元，消耗" + integralmoney * 100 + "积分");
		if (useintegral) {
			tv_qian.setText(DoubletostringUtils.doubletostring(total - integralmoney));
		} else {
			tv_qian.setText(DoubletostringUtils.doubletostring(total));
		}
	}

	/**
	 * 收货地址
	 */
	private void loadAddress() {
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				// The member's token from preferences selects whose address is fetched.
				addressjson = MaikangApplication.cRequest.get_ADDRESS(MaikangApplication.preferences.getString("token"));
			}

			@Override
			public void update() {
				try {
					if (addressjson != null && !addressjson.equals("")) {
						String code = new JSONObject(addressjson).optString("code");
						String data = new JSONObject(addressjson).optString("data");
						String message = new JSONObject(addressjson).optString("message");
						// Only 200 fills the address; 401 shows the server's message, and any
						// other code changes nothing.
						if (code.equals("200")) {
							AddressBean dBean = new Gson().fromJson(data, AddressBean.class);
							// A member who never saved an address gets empty fields.
							if (dBean != null && !TextUtils.isEmpty(dBean.getUsername()) && !TextUtils.isEmpty(dBean.getAddress())) {
								tv_name.setText(dBean.getUsername());
								tv_phone.setText(dBean.getPhone());
								// Region name and street are joined with no separator.
								tv_address.setText(dBean.getRegionname() + dBean.getAddress());
								hasaddress = true;
							}
						} else if (code.equals("401")) {
							showToast(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * The lines to buy and the member's points: data {integral, commodities[]}.
	 */
	class loaddata implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			if (TextUtils.isEmpty(map)) {
				// No map means a single product, sent by its id; otherwise the cart lines JSON is
				// sent.
				json = MaikangApplication.cRequest.post_Commodityorder(MaikangApplication.preferences.getString("token"), id);
			} else {
				json = MaikangApplication.cRequest.post_Commoditycartorder(MaikangApplication.preferences.getString("token"), map);
			}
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
					if (code.equals("200")) {
						JSONObject data = new JSONObject(json).getJSONObject("data");
						integralnum = data.optInt("integral");
						List<CommodityBean> list = new Gson().fromJson(data.optString("commodities"),
								new TypeToken<List<CommodityBean>>() {
								}.getType());
						commodityList.clear();
						if (list != null) {
							commodityList.addAll(list);
						}
						if (TextUtils.isEmpty(map) && commodityList.size() > 0) {
							// A single product takes the quantity chosen so far, 1 unless the
							// amount view changed it before this reply.
							commodityList.get(0).setNum(String.valueOf(number));
						}
						adapter.notifyDataSetChanged();
						// No points balance hides the points row.
						if (integralnum == 0) {
							rl_jf.setVisibility(View.GONE);
						}
						// Recomputes the discount and amount with the new points balance and
						// lines.
						showMoney();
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

	private void confirm() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new confirm(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	/**
	 * Creates the order: price is the amount still to pay, integral the points used. The reply's
	 * data {orderId, orderNo} is handed to the payment screen.
	 */
	class confirm implements ThreadWithProgressDialogTask {
		String json;

		@Override
		public boolean TaskMain() {
			// Points sent are those the discount consumes, 100 per yuan; e.g. 3 yuan off sends
			// "300", and 0 is sent when points are off.
			String integral = String.valueOf(useintegral ? integralmoney * 100 : 0);
			if (TextUtils.isEmpty(map)) {
				// The single-product order also sends number; the cart order's quantities travel
				// inside map.
				json = MaikangApplication.cRequest.post_CommodityPay(MaikangApplication.preferences.getString("token"),
						price, id, String.valueOf(number), integral);
			} else {
				json = MaikangApplication.cRequest.post_CommoditycartPay(MaikangApplication.preferences.getString("token"),
						price, map, integral);
			}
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
					// Creation answers 201, unlike the 200 of the other requests here; any other
					// code shows the server's message and keeps the screen open.
					if (code.equals("201")) {
						String data = new JSONObject(json).optString("data");
						// A positive amount goes to payment with the new order's id and number;
						// zero means points covered everything.
						if (Double.parseDouble(price) > 0) {
							Intent intent = new Intent(ConfirmshoporderActivity.this, CommodityPayActivity.class);
							intent.putExtra("orderid", new JSONObject(data).optString("orderId"));
							intent.putExtra("orderno", new JSONObject(data).optString("orderNo"));
							intent.putExtra("price", price);
							startActivity(intent);
						} else {
							showToast("积分购买成功");
						}
						// The screen closes in both cases, so going back from payment does not
						// return to this order.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// ReceivieaddressActivity answers 2 with the address it saved.
		if (resultCode == 2) {
			// Any other result, such as leaving the address screen with back, keeps the address
			// shown; requestCode is not checked.
			Bundle bundle = intent.getExtras();
			tv_name.setText(bundle.getString("name"));
			tv_phone.setText(bundle.getString("phone"));
			tv_address.setText(bundle.getString("address"));
			hasaddress = true;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
