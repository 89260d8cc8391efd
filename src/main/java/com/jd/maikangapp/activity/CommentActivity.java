/*
 * Shows a doctor's name and photo and lets the user submit a text review of that doctor. On
 * creation the activity reads "ryid" from the launching intent, wires the back and submit targets,
 * and at once runs loaddata, which fetches the doctor with the stored token and ryid and keeps the
 * doctor's id in doctorid. Submitting needs that id: with non-empty text and a known doctorid,
 * post sends the review, and without a doctorid the tap reruns loaddata instead. Each request is a
 * ThreadWithProgressDialogTask whose TaskMain only stores the raw response string and whose
 * OnTaskDone parses it and updates the screen.
 */
package com.jd.maikangapp.activity;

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
import com.jd.maikangapp.bean.FamousdoctorBean;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名医评价
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_layout,rl_right;
    private TextView title_name,tv_name;
    private RoundImageView iv_headportrait;
    private EditText et_comment;
    /**
     * ryid comes from the intent and is the only key sent when fetching the doctor. doctorid stays
     * null until loaddata gets a "200" response with a parsed doctor, and post sends it as the
     * target of the review.
     */
    private String ryid,doctorid;
    /**
     * Static, so every instance of this screen shares one option set that caches loaded photos in
     * memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("发表评价");
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_headportrait = (RoundImageView) findViewById(R.id.iv_headportrait);
        et_comment = (EditText) findViewById(R.id.et_comment);
        // Read before initEvents runs, because initEvents starts loaddata, which sends ryid.
        ryid = getIntent().getStringExtra("ryid");
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        rl_right.setOnClickListener(this);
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
            case R.id.rl_right:
                // The text is trimmed before the check, so input of only spaces shows the prompt
                // and sends nothing.
                if (TextUtils.isEmpty(et_comment.getText().toString().trim())) {
                    showToast("请输入评价");
                } else if (TextUtils.isEmpty(doctorid)) {
                    // A null or empty doctorid means the first load failed or has not finished
                    // yet. This retries the load instead of posting a review with no target, and
                    // the user must tap again to submit.
                    loadingData();
                } else {
                    post();
                }
                break;
            default:
                break;
        }
    }

    private void loadingData() {
        // Like post below, this checks the network first; with no connection it only shows a toast
        // and creates no task.
        if(AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }
    //提交评价
    private void post() {
        if(AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new post(), "正在加载...");
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }
    class post implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            // Sends the untrimmed text, although onClick checked for emptiness on the trimmed
            // text.
            json = MaikangApplication.cRequest.post_COMMENT(MaikangApplication.preferences.getString("token"),
                    doctorid,et_comment.getText().toString());
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                // The server's message is toasted for any parseable response, success or not, and
                // only code "201" closes the screen. optString gives "" for a missing key, so a
                // response without a code leaves the screen open.
                if(json != null && !json.equals("")){
                    String message = new JSONObject(json).optString("message");
                    String code = new JSONObject(json).optString("code");
                    showToast(message);
                    if(code.equals("201")){
                        finish();
                    }
                }else{
                    showToast("亲，没有数据哦");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A null or empty body and a body that is not valid JSON both end in the same
                // toast.
                showToast("亲，没有数据哦");
            }
            return true;
        }
    }
    class loaddata implements ThreadWithProgressDialogTask {
        String json;
        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.get_COMMENT(MaikangApplication.preferences.getString("token"),ryid);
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
                    // Only "200" counts as success here, while post treats "201" as success. On
                    // any other code the server's message is shown and doctorid stays unset, so
                    // the next submit tap loads again.
                    if(code.equals("200")){
                        //Gson解析data里的医生信息
                        String data = new JSONObject(json).optString("data");
                        // data is the nested object read back as a string and mapped onto
                        // FamousdoctorBean. If data is missing, optString gives "", and Gson
                        // returns null for empty input, which the next check filters out.
                        FamousdoctorBean dBean = new Gson().fromJson(data,FamousdoctorBean.class);
                        if(dBean != null && !TextUtils.isEmpty(dBean.toString())){
                            doctorid = dBean.getId();
                            tv_name.setText(dBean.getDoctor_name());
                            // The image is shown only when getImg() is not empty, because replace
                            // is called on it. Each backslash becomes "//" before the path is
                            // appended to the server prefix, e.g. "a\b.jpg" becomes "a//b.jpg".
                            if (!TextUtils.isEmpty(dBean.getImg())) {
                                ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+dBean.getImg().replace("\\","//"),
                                        iv_headportrait, mOptions);
                            }
                        }
                    }else{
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
