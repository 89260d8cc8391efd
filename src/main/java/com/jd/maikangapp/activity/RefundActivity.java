/*
 * Shows a refund request screen for one order, named by the "id" extra. Creation loads the order
 * summary through a progress-dialog task that fills a RefundBean: name, price, deposit and
 * insurance amounts, and an image. The user then types a reason and submits it. Submission sends
 * id, token and reason to the server, shows the returned message, and closes the screen on code
 * 201.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.RefundBean;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_layout;
    private TextView title_name;
    private TextView tv_name;
    private TextView tv_shu;
    private ImageView iv_project;
    private LinearLayout register_layout;
    private EditText edit_resion;
    /**
     * Order id from the launching intent. Both the detail load and the refund submission use it.
     */
    private String id;
    private RefundBean dBean;
    /**
     * Shared by every instance. Images are cached in memory and on disk.
     */
    private static DisplayImageOptions mOptions;
    private TextView tv_money;

    static {
        mOptions = new DisplayImageOptions.Builder()

                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("申请退款");
        id = getIntent().getStringExtra("id");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_shu = (TextView) findViewById(R.id.tv_shu);
        iv_project = (ImageView) findViewById(R.id.iv_project);
        register_layout = (LinearLayout) findViewById(R.id.register_layout);
        edit_resion = (EditText) findViewById(R.id.edit_resion);
        tv_money = (TextView) findViewById(R.id.tv_money);
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        register_layout.setOnClickListener(this);
        // Loading starts here, after every view is bound, so OnTaskDone can fill them.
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
                // Only an empty or blank reason is rejected. The reason is then sent untrimmed.
                if (TextUtils.isEmpty(edit_resion.getText().toString().trim())) {
                    showToast("请您填写申请退款原因");
                } else {
                    confirm();

                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取退款界面详情
     */
    private void loadingData() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new loaddata(), "亲，正在努力加载...");

        } else {
            showToast("亲，请检查您的网络设置");
        }

    }

    class loaddata implements ThreadWithProgressDialogTask {


        @Override
        public boolean TaskMain() {
            // The request returns a parsed bean directly, stored in the activity field that
            // OnTaskDone reads.
            dBean = MaikangApplication.cRequest.get_REFUND(MaikangApplication.preferences.getString("token"), id);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {

            return false;
        }

        @Override
        public boolean OnTaskDone() {

            // A null bean shows the empty-data toast. Otherwise every field is filled.
            if (dBean != null && !TextUtils.isEmpty(dBean.toString())) {
                tv_name.setText(dBean.getName());
                tv_money.setText("¥"+dBean.getPrice());
                // With subscription 100 and insurance 20 this reads 预约金（¥100）+保险合计（¥20）.
                tv_shu.setText("预约金（¥"+dBean.getSubscription()+"）+保险合计（¥"+dBean.getInsurance()+"）");
                // Each backslash in the image path becomes "//" before the path is appended to the
                // image base, so a\b.jpg becomes a//b.jpg.
                ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getImg().replace("\\", "//"), iv_project, mOptions);
            } else {
                showToast("亲，没有数据哦");
            }

            return true;
        }
    }

    /**
     * 退款申请接口
     */
    private void confirm() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new confirm(), "亲，正在努力加载...");

        } else {
            showToast("亲，请检查您的网络设置");
        }

    }

    class confirm implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {

            // Argument order here is id first, then token, then the reason text.
            json = MaikangApplication.cRequest.put_REFUND(id, MaikangApplication.preferences.getString("token"),
                    edit_resion.getText().toString());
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
                    // The server message is shown whatever the code. Only 201 also closes the
                    // screen.
                    showToast(message);
                    if (code.equals("201")) {
                        finish();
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
