/*
 * Shows the clinic schedule for the record whose "id" arrives in the launching intent. onCreate
 * binds the views and builds two 21-slot lists, one per location block, then chains initViews,
 * initEvents and initActions into loadData. loadData checks the network and hands a LoadLogin task
 * to ThreadWithProgressDialog with a loading message. LoadLogin.TaskMain stores the server reply
 * in json, and OnTaskDone parses it, copies up to two Mzbean entries into the lists by setting
 * each slot's sign to "1" or "0", refreshes both adapters and picks which blocks are visible. The
 * adapters hold the same list objects, so the lists are edited in place rather than replaced.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.OutpaieGridviewAdapter;
import com.jd.maikangapp.adapter.SecondOutpaieGridviewAdapter;
import com.jd.maikangapp.bean.Mzbean;
import com.jd.maikangapp.bean.WzBean;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.MkGridView;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊时间
 */
public class OutpatientdepartmentActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private TextView et_address;
	private TextView et_phone;
	private LinearLayout ll_outpatientdepartment2;
	private LinearLayout ll_no;
	private ScrollView sl_mz;
	private TextView et_address2;
	private TextView et_phone2;
	private MkGridView gv_main;
	private OutpaieGridviewAdapter habitGridviewAdapter;
	/**
	 * Slots behind the first grid. OnTaskDone only changes their sign and uses fixed indexes 0 to
	 * 20, so the list must keep exactly 21 entries.
	 */
	private ArrayList<WzBean> habitlist = new ArrayList<WzBean>();
	private MkGridView gv_another;
	private SecondOutpaieGridviewAdapter adapter;
	/**
	 * Slots behind the second grid. They are marked only from the second entry of a reply;
	 * otherwise every slot stays "0".
	 */
	private ArrayList<WzBean> list2 = new ArrayList<WzBean>();
	/**
	 * Parsed entries from the last reply. The list is cleared after each reply with code "200", so
	 * it holds no entries between loads.
	 */
	private List<Mzbean> mlist;
	/**
	 * Sent as the only argument of the schedule request; it is null if the intent has no "id"
	 * extra.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outpatientdepartment);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("门诊时间");
		et_address = (TextView) findViewById(R.id.et_address);
		et_phone = (TextView) findViewById(R.id.et_phone);
		ll_outpatientdepartment2 = (LinearLayout) findViewById(R.id.ll_outpatientdepartment2);
		ll_no = (LinearLayout) findViewById(R.id.ll_no);
		sl_mz = (ScrollView) findViewById(R.id.sl_mz);
		et_address2 = (TextView) findViewById(R.id.et_address2);
		et_phone2 = (TextView) findViewById(R.id.et_phone2);
		id = getIntent().getStringExtra("id");

		// Every slot starts as "0", so the grid shows nothing marked until a reply arrives. The
		// adapter below keeps this same list object, which is why later code must not reassign
		// habitlist.
		habitlist = new ArrayList<WzBean>();
		for (int i = 0; i < 21; i++) {
			// 设置数据
			WzBean bean = new WzBean();
			bean.setSign("0");
			habitlist.add(bean);
		}

		gv_main = (MkGridView) findViewById(R.id.gv_main);
		habitGridviewAdapter = new OutpaieGridviewAdapter(habitlist,
				OutpatientdepartmentActivity.this);
		gv_main.setAdapter(habitGridviewAdapter);
		
		// Built the same way as habitlist, with 21 slots set to "0", and owned by the second
		// grid's adapter.
		list2 = new ArrayList<WzBean>();
		for (int i = 0; i < 21; i++) {
			// 设置数据
			WzBean bean = new WzBean();
			bean.setSign("0");
			list2.add(bean);
		}

		gv_another = (MkGridView) findViewById(R.id.gv_another);
		adapter = new SecondOutpaieGridviewAdapter(list2,OutpatientdepartmentActivity.this);
		gv_another.setAdapter(adapter);
		
		// initEvents calls initActions, which calls loadData, so the request starts only after
		// every view field has been found.
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		initActions();
	}

	@Override
	protected void initActions() {
		loadData();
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
	 * 加载门诊信息
	 */
	private void loadData() {
		// With no network, only a toast is shown and no task runs, so both grids keep their
		// all-"0" state.
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			// The same task object carries the reply from TaskMain to OnTaskDone through its json
			// field.
			tDialog.Run(this, new LoadLogin(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}

	class LoadLogin implements ThreadWithProgressDialogTask {
		String json;

		public boolean TaskMain() {
			// Returns true whatever the reply holds; empty or bad replies are handled later in
			// OnTaskDone.
			json = MaikangApplication.cRequest.get_Outpatientinformation(id);
			return true;
		}

		public boolean OnTaskDismissed() {

			return false;
		}

		public boolean OnTaskDone() {
			try {
				// A null or empty reply only shows the no-data toast. Views and visibility keep
				// whatever state they had before.
				if (json == null || json.equals("")) {
					showToast("亲，没有数据哦");
				} else {
					// The code is compared as the string "200". data is taken as raw JSON text and
					// passed to Gson as a list of Mzbean.
					String code = new JSONObject(json).optString("code");
					String data = new JSONObject(json).optString("data");
					if (code.equals("200")) {
						Gson g = new Gson();
						mlist = g.fromJson(data,
								new TypeToken<List<Mzbean>>() {
								}.getType());
						Log.e("mlist", mlist.size() + "");
						// An empty list shows the empty-state layout. Exactly one entry fills only
						// the first grid. Any other count takes the else branch, which reads
						// entries 0 and 1.
						if (mlist.isEmpty()) {
							ll_no.setVisibility(View.VISIBLE);
							sl_mz.setVisibility(View.GONE);
						} else if (mlist.size() == 1) {
							et_address
									.setText(mlist.get(0).getAddress());
							et_phone.setText(mlist.get(0).getPhone());

							// Both lists are reset before marking, so a slot set by an earlier
							// load does not stay marked. list2 is reset too, so the hidden second
							// grid holds no stale marks.
							for (int i = 0; i < 21; i++) {
								// 设置数据
								habitlist.get(i)
										.setSign("0");
							}
							
							for (int i = 0; i < 21; i++) {
								// 设置数据
								list2.get(i)
										.setSign("0");
							}
							
							// The getters map to fixed slots in groups of three: getMom, getMoa
							// and getMoe go to 0, 1 and 2, getTum through getTue to 3 to 5, and so
							// on up to getSum, getSua and getSue at 18 to 20. Only the exact
							// string "1" marks a slot. For example, getTha() returning "1" sets
							// slot 10, and any other value leaves it "0".
							if (mlist.get(0).getMom().equals("1")) {
								habitlist.get(0)
										.setSign("1");
							}
							if (mlist.get(0).getMoa().equals("1")) {
								habitlist.get(1)
										.setSign("1");
							}
							if (mlist.get(0).getMoe().equals("1")) {
								habitlist.get(2)
										.setSign("1");
							}
							if (mlist.get(0).getTum().equals("1")) {
								habitlist.get(3)
										.setSign("1");
							}
							if (mlist.get(0).getTua().equals("1")) {
								habitlist.get(4)
										.setSign("1");
							}
							if (mlist.get(0).getTue().equals("1")) {
								habitlist.get(5)
										.setSign("1");
							}
							if (mlist.get(0).getWem().equals("1")) {
								habitlist.get(6)
										.setSign("1");
							}
							if (mlist.get(0).getWea().equals("1")) {
								habitlist.get(7)
										.setSign("1");
							}
							if (mlist.get(0).getWee().equals("1")) {
								habitlist.get(8)
										.setSign("1");
							}
							if (mlist.get(0).getThm().equals("1")) {
								habitlist.get(9)
										.setSign("1");
							}
							if (mlist.get(0).getTha().equals("1")) {
								habitlist.get(10)
										.setSign("1");
							}
							if (mlist.get(0).getThe().equals("1")) {
								habitlist.get(11)
										.setSign("1");
							}
							if (mlist.get(0).getFrm().equals("1")) {
								habitlist.get(12)
										.setSign("1");
							}
							if (mlist.get(0).getFra().equals("1")) {
								habitlist.get(13)
										.setSign("1");
							}
							if (mlist.get(0).getFre().equals("1")) {
								habitlist.get(14)
										.setSign("1");
							}
							if (mlist.get(0).getSam().equals("1")) {
								habitlist.get(15)
										.setSign("1");
							}
							if (mlist.get(0).getSaa().equals("1")) {
								habitlist.get(16)
										.setSign("1");
							}
							if (mlist.get(0).getSae().equals("1")) {
								habitlist.get(17)
										.setSign("1");
							}
							if (mlist.get(0).getSum().equals("1")) {
								habitlist.get(18)
										.setSign("1");
							}
							if (mlist.get(0).getSua().equals("1")) {
								habitlist.get(19)
										.setSign("1");
							}
							if (mlist.get(0).getSue().equals("1")) {
								habitlist.get(20)
										.setSign("1");
							}
							// Both adapters are notified because both lists were reset above, even
							// though only habitlist gets new marks.
							habitGridviewAdapter
									.notifyDataSetChanged();
							adapter.notifyDataSetChanged();
							// The second address and phone are blanked and the block hidden, so a
							// screen that earlier showed two locations drops the second one.
							et_address2.setText("");
							et_phone2.setText("");
							ll_outpatientdepartment2.setVisibility(View.GONE);
						} else {
							// This branch is reached with two or more entries. For a list of
							// three, entries 0 and 1 fill the two blocks and entry 2 is not shown.
							for (int i = 0; i < 21; i++) {
								// 设置数据
								habitlist.get(i)
										.setSign("0");
							}
							
							for (int i = 0; i < 21; i++) {
								// 设置数据
								list2.get(i)
										.setSign("0");
							}
							et_address
									.setText(mlist.get(0).getAddress());
							et_phone.setText(mlist.get(0).getPhone());

							
							// Entry 0 is mapped into habitlist with the same slot order as in the
							// single-entry branch.
							if (mlist.get(0).getMom().equals("1")) {
								habitlist.get(0)
										.setSign("1");
							}
							if (mlist.get(0).getMoa().equals("1")) {
								habitlist.get(1)
										.setSign("1");
							}
							if (mlist.get(0).getMoe().equals("1")) {
								habitlist.get(2)
										.setSign("1");
							}
							if (mlist.get(0).getTum().equals("1")) {
								habitlist.get(3)
										.setSign("1");
							}
							if (mlist.get(0).getTua().equals("1")) {
								habitlist.get(4)
										.setSign("1");
							}
							if (mlist.get(0).getTue().equals("1")) {
								habitlist.get(5)
										.setSign("1");
							}
							if (mlist.get(0).getWem().equals("1")) {
								habitlist.get(6)
										.setSign("1");
							}
							if (mlist.get(0).getWea().equals("1")) {
								habitlist.get(7)
										.setSign("1");
							}
							if (mlist.get(0).getWee().equals("1")) {
								habitlist.get(8)
										.setSign("1");
							}
							if (mlist.get(0).getThm().equals("1")) {
								habitlist.get(9)
										.setSign("1");
							}
							if (mlist.get(0).getTha().equals("1")) {
								habitlist.get(10)
										.setSign("1");
							}
							if (mlist.get(0).getThe().equals("1")) {
								habitlist.get(11)
										.setSign("1");
							}
							if (mlist.get(0).getFrm().equals("1")) {
								habitlist.get(12)
										.setSign("1");
							}
							if (mlist.get(0).getFra().equals("1")) {
								habitlist.get(13)
										.setSign("1");
							}
							if (mlist.get(0).getFre().equals("1")) {
								habitlist.get(14)
										.setSign("1");
							}
							if (mlist.get(0).getSam().equals("1")) {
								habitlist.get(15)
										.setSign("1");
							}
							if (mlist.get(0).getSaa().equals("1")) {
								habitlist.get(16)
										.setSign("1");
							}
							if (mlist.get(0).getSae().equals("1")) {
								habitlist.get(17)
										.setSign("1");
							}
							if (mlist.get(0).getSum().equals("1")) {
								habitlist.get(18)
										.setSign("1");
							}
							if (mlist.get(0).getSua().equals("1")) {
								habitlist.get(19)
										.setSign("1");
							}
							if (mlist.get(0).getSue().equals("1")) {
								habitlist.get(20)
										.setSign("1");
							}
							// The first grid is refreshed here, before the second entry is read.
							habitGridviewAdapter
									.notifyDataSetChanged();
							
							// Entry 1 fills the second block's address and phone, then its
							// schedule goes into list2 with the same slot order as entry 0.
							et_address2
									.setText(mlist.get(1).getAddress());
							et_phone2.setText(mlist.get(1).getPhone());

							if (mlist.get(1).getMom().equals("1")) {
								list2.get(0).setSign("1");
							}
							if (mlist.get(1).getMoa().equals("1")) {
								list2.get(1).setSign("1");
							}
							if (mlist.get(1).getMoe().equals("1")) {
								list2.get(2).setSign("1");
							}
							if (mlist.get(1).getTum().equals("1")) {
								list2.get(3).setSign("1");
							}
							if (mlist.get(1).getTua().equals("1")) {
								list2.get(4).setSign("1");
							}
							if (mlist.get(1).getTue().equals("1")) {
								list2.get(5).setSign("1");
							}
							if (mlist.get(1).getWem().equals("1")) {
								list2.get(6).setSign("1");
							}
							if (mlist.get(1).getWea().equals("1")) {
								list2.get(7).setSign("1");
							}
							if (mlist.get(1).getWee().equals("1")) {
								list2.get(8).setSign("1");
							}
							if (mlist.get(1).getThm().equals("1")) {
								list2.get(9).setSign("1");
							}
							if (mlist.get(1).getTha().equals("1")) {
								list2.get(10).setSign("1");
							}
							if (mlist.get(1).getThe().equals("1")) {
								list2.get(11).setSign("1");
							}
							if (mlist.get(1).getFrm().equals("1")) {
								list2.get(12).setSign("1");
							}
							if (mlist.get(1).getFra().equals("1")) {
								list2.get(13).setSign("1");
							}
							if (mlist.get(1).getFre().equals("1")) {
								list2.get(14).setSign("1");
							}
							if (mlist.get(1).getSam().equals("1")) {
								list2.get(15).setSign("1");
							}
							if (mlist.get(1).getSaa().equals("1")) {
								list2.get(16).setSign("1");
							}
							if (mlist.get(1).getSae().equals("1")) {
								list2.get(17).setSign("1");
							}
							if (mlist.get(1).getSum().equals("1")) {
								list2.get(18).setSign("1");
							}
							if (mlist.get(1).getSua().equals("1")) {
								list2.get(19).setSign("1");
							}
							if (mlist.get(1).getSue().equals("1")) {
								list2.get(20).setSign("1");
							}
							adapter.notifyDataSetChanged();
							// The second block is shown only in this branch, so its visibility
							// always matches whether list2 was filled.
							ll_outpatientdepartment2.setVisibility(View.VISIBLE);
						}
						// Clearing here keeps a later reply from being mixed with entries from
						// this one.
						mlist.clear();
					} else {
						// Any code other than "200" shows the empty-state layout and hides the
						// schedule.
						ll_no.setVisibility(View.VISIBLE);
						sl_mz.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				// A JSONException can only come from parsing code or data, before any view or list
				// is changed, so the screen keeps its earlier state.
				e.printStackTrace();
				showToast("亲，没有数据哦");
			}
			// Returns true on every path, including the error paths.
			return true;
		}
	}

}
