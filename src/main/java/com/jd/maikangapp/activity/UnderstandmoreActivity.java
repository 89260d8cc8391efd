/*
 * Shows the "learn more" text for an item. The intent's "name" extra fills both the title and a
 * name label. The "id" extra is sent to get_DISENCEMORE on a ThreadWithProgressDialog task started
 * from initViews. When the reply's code is "200" its "data" string becomes the body text; other
 * codes toast the server message, and empty or unparsable replies toast a no-data message.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 了解更多
 *
 */
public class UnderstandmoreActivity extends BaseActivity implements
        android.view.View.OnClickListener {


    private RelativeLayout back_layout;
    private TextView title_name;
    private TextView tv_js, tv_name;
    /**
     * Item id from the "id" extra; it is the only argument of the request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctivity_understandmore);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) this.findViewById(R.id.back_layout);
        title_name = (TextView) this.findViewById(R.id.title_name);
        id = getIntent().getStringExtra("id");
        tv_js = (TextView) this.findViewById(R.id.tv_js);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        title_name.setText(getIntent().getStringExtra("name"));
        tv_name.setText(getIntent().getStringExtra("name"));
        // The load starts before the back button listener is attached; without a network only a
        // toast is shown.
        loadingData();
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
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

    class loaddata implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            // Stores the raw reply; TaskMain returns true even when it is null, since OnTaskDone
            // checks it.
            json = MaikangApplication.cRequest.get_DISENCEMORE(id);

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
                    // Success here is code "200", unlike the "201" used by the sign-up reply.
                    if (code.equals("200")) {
                        String data = new JSONObject(json).optString("data");
                        // The "data" value is shown as plain text, exactly as the server sent it.
                        tv_js.setText(data);
                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                // On a parse failure tv_js keeps its previous text and the user gets a toast.
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            return true;
        }
    }


}
