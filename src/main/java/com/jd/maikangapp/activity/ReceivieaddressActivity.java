/*
 * Shows and edits the user's delivery address. Creation builds the views, wires the click handlers
 * and right away fetches the saved address through the shared task queue, filling the fields and
 * region_id from the reply. The region is picked on a separate city-choice screen whose answer
 * sets region_id and the region label. Saving checks the form in a fixed order and sends it under
 * a progress dialog. On code 201 it returns name, phone and detailed address to the caller with
 * result code 2, then finishes.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.AddressBean;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.uitl.AbStrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivieaddressActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_layout;
    private TextView title_name;
    private EditText tv_name;
    private EditText tv_phone;
    private EditText tv_detailedaddress;
    private TextView tv_address;
    private TextView tv_right;
    private RelativeLayout rl_right;
    private String json;
    private RelativeLayout rl_address;
    /**
     * Region id sent with the save request. It stays empty until the loaded address or the
     * city-choice result sets it, and saving is refused while it is empty.
     */
    private String region_id;
    private AbTaskQueue mAbTaskQueue = null;
    /**
     * Task built by LoadLogin and run by loadData. It is rebuilt on every load, so each run gets a
     * fresh listener.
     */
    AbTaskItem item1;
    private AddressBean dBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue must be fetched before initViews, because initViews calls initEvents, which
        // calls loadData, which executes item1 on this queue at once.
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_receiveaddress);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("收货地址");
        tv_name = (EditText) findViewById(R.id.tv_name);
        tv_phone = (EditText) findViewById(R.id.tv_phone);
        tv_detailedaddress = (EditText) findViewById(R.id.tv_detailedaddress);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("保存");
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        // Loading starts only after every listener is set and every view is bound, so update() can
        // fill the fields.
        loadData();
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

            case R.id.rl_right:
                // Checks run in order and stop at the first failure: name, phone present, phone
                // format per AbStrUtil.isMobileNo (checked on the untrimmed text), detailed
                // address, then a chosen region. Only when all of them pass is put() called.
                if (TextUtils.isEmpty(tv_name.getText().toString().trim())) {
                    showToast("请输入收货人姓名");
                } else if (TextUtils.isEmpty(tv_phone.getText().toString().trim())) {
                    showToast("请输入联系电话");
                } else if (!AbStrUtil.isMobileNo(tv_phone.getText().toString())) {
                    showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(tv_detailedaddress.getText().toString().trim())) {
                    showToast("请输入详细地址");
                } else if (TextUtils.isEmpty(region_id)) {
                    showToast("请选择收货地址");
                } else {
                    put();
                }

                break;

            case R.id.rl_address://城市选择
                Intent intent = new Intent(ReceivieaddressActivity.this, CitychoiceActivity.class);
                // Type "1" and request code 1 open the city picker. Its answer comes back through
                // onActivityResult.
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    private void loadData() {
        // With no network only a toast is shown, and the form stays empty.
        if (AbAppUtil.isNetworkAvailable(this)) {
            LoadLogin();
            mAbTaskQueue.execute(item1);

        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    private void LoadLogin() {
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {
            @Override
            public void get() {
                // The reply is stored in the activity's json field, where update() reads it.
                json = MaikangApplication.cRequest.get_ADDRESS(MaikangApplication.preferences.getString("token"));
            }

            @Override
            public void update() {
                try {
                    if (json != null && !json.equals("")) {
                        // The reply is parsed once per key. optString gives an empty string for a
                        // missing key, so a reply without a code matches neither branch and shows
                        // nothing.
                        String code = new JSONObject(json).optString("code");
                        String data = new JSONObject(json).optString("data");
                        String message = new JSONObject(json).optString("message");
                        if (code.equals("200")) {
                            // On code 200 the data string is mapped to AddressBean and every field
                            // is filled, region_id included. An unchanged form can therefore be
                            // saved without visiting the city picker.
                            dBean = new Gson().fromJson(data, AddressBean.class);
                            tv_name.setText(dBean.getUsername());
                            tv_phone.setText(dBean.getPhone());
                            tv_address.setText(dBean.getRegionname());
                            tv_detailedaddress.setText(dBean.getAddress());
                            region_id = dBean.getRegionid();
                        } else if (code.equals("401")) {
                            showToast(message);
                        }


                    } else {
                        showToast("亲，没有数据哦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("亲，没有数据哦");
                }


            }
        };

    }

    /**
     * 保存收货地址
     */
    private void put() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            // ThreadWithProgressDialog.Run drives the put task's TaskMain and OnTaskDone while
            // showing the given message.
            tDialog.Run(this, new put(), "亲，正在努力加载...");

        } else {
            showToast("亲，请检查您的网络设置");
        }

    }

    class put implements ThreadWithProgressDialogTask {
        /**
         * Holds this save's reply apart from the activity's json field, which belongs to the load.
         */
        String json;

        @Override
        public boolean TaskMain() {

            // Sends the three fields as typed, untrimmed, together with region_id and the stored
            // token.
            json = MaikangApplication.cRequest.put_ADDRESS(MaikangApplication.preferences.getString("token"),
                    tv_name.getText().toString(), tv_phone.getText().toString(),
                    tv_detailedaddress.getText().toString(), region_id);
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
                    // Only code 201 counts as saved. The caller gets result code 2 with name,
                    // phone and detailed address, but not the region.
                    if (code.equals("201")) {
                        Intent intent = new Intent();
                        Bundle data = new Bundle();
                        data.putString("name", tv_name.getText().toString());
                        data.putString("phone", tv_phone.getText().toString());
                        data.putString("address", tv_detailedaddress.getText().toString());
                        intent.putExtras(data);
                        setResult(2, intent);
                        finish();

                    } else {
                        // Any other code shows the server message and leaves the screen open for
                        // another try.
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
        // Result code 2 carries cityid and cityname. Code 666 reloads the saved address,
        // overwriting current edits, and 665 closes this screen. Other codes change nothing here.
        if (resultCode == 2) {
            Bundle bundle = intent.getExtras();
            region_id = bundle.getString("cityid");
            tv_address.setText(bundle.getString("cityname"));
        } else if (resultCode == 666) {
            loadData();
        } else if (resultCode == 665) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
