/*
 * Shows one introduction text chosen by four tabs and reloads it from the server each time the
 * selection changes. serviceid starts from the "serviceid" intent extra, and onClick then sets it
 * to "2" through "5" for tabs one to four. setTitleBg colours the matching tab and calls
 * initActions, which runs loadData. Id "5" loads the integral introduction through Loadintergra
 * and shows the response's data string as is. Other ids load a project service through Loadphone
 * and show the pintroduce field of the data object. Either task puts the text in tv_content or
 * shows a toast.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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

public class ServiceintroductionActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout back_layout;
    private TextView title_name;
    private LinearLayout ll_tab1, ll_tab2, ll_tab3, ll_tab4;
    private TextView tv_tab1_, tv_tab2_, tv_tab3_, tv_tab4_;

    private TextView tv_content;
    /**
     * Current tab id as a string. Loadphone reads it when its TaskMain runs, and it must be
     * non-null because setTitleBg calls equals on it.
     */
    private String serviceid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serviceintroduction);
        initViews();
    }

    @Override
    protected void initViews() {

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("迈康服务");

        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
        ll_tab4 = (LinearLayout) findViewById(R.id.ll_tab4);

        tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
        tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);
        tv_tab3_ = (TextView) findViewById(R.id.tv_tab3_);
        tv_tab4_ = (TextView) findViewById(R.id.tv_tab4_);
        serviceid = getIntent().getStringExtra("serviceid");
        tv_content = (TextView) findViewById(R.id.tv_content);

        // The tab from the intent is highlighted here, and the first load also starts here,
        // because setTitleBg ends by calling initActions.
        setTitleBg(serviceid);
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        ll_tab4.setOnClickListener(this);
    }

    @Override
    protected void initActions() {
        // Each call fetches again, so the first setTitleBg call and every tab tap both reload the
        // content.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.ll_tab1:
                // A tap on the tab that is already current still recolours the tabs and reloads.
                serviceid = "2";
                setTitleBg(serviceid);
                break;
            case R.id.ll_tab2:
                serviceid = "3";
                setTitleBg(serviceid);
                break;
            case R.id.ll_tab3:
                serviceid = "4";
                setTitleBg(serviceid);
                break;
            case R.id.ll_tab4:
                serviceid = "5";
                setTitleBg(serviceid);
                break;
        }
    }

    private void loadData() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            // Only id "5" uses the integral request. Any other id, including one from the intent
            // outside "2" to "5", goes to the project-service request with that id.
            if (serviceid.equals("5")) {
                tDialog.Run(this, new Loadintergra(), "亲，正在努力加载...");
            } else {
                tDialog.Run(this, new Loadphone(), "亲，正在努力加载...");
            }
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }


    /**
     * For ids "2" to "5", the matching tab turns brown and the rest turn dark grey. Any other id
     * leaves the colours unchanged but still reaches the load below.
     */
    private void setTitleBg(String type) {
        if (type.equals("2")) {
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.brownBE8D38));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
            tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.black333333));
            tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(R.color.black333333));
        } else if (type.equals("3")) {
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brownBE8D38));
            tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.black333333));
            tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(R.color.black333333));
        } else if (type.equals("4")) {
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
            tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.brownBE8D38));
            tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(R.color.black333333));
        } else if (type.equals("5")) {
            tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
            tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
            tv_tab3_.setTextColor(tv_tab3_.getResources().getColor(R.color.black333333));
            tv_tab4_.setTextColor(tv_tab4_.getResources().getColor(R.color.brownBE8D38));
        }
        // Loading is started here rather than in onClick, so every colour change is followed by a
        // fetch for the same id.
        initActions();
    }

    class Loadintergra implements ThreadWithProgressDialogTask {

        /**
         * Set by TaskMain and read by OnTaskDone; null or "" means nothing came back.
         */
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.get_Integralintroduction();
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                // The response is checked first, then the code. Any code other than "200" shows
                // the server's message, which optString turns into "" when it is absent.
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    String code = new JSONObject(json).optString("code");
                    if (code.equals("200")) {
                        // The data value is shown as plain text without further parsing.
                        String data = new JSONObject(json).optString("data");
                        tv_content.setText(data);
                    } else {
                        showToast(message);
                    }
                } else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                // Malformed JSON shows the same no-data toast as an empty response.
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            // Returns true on every path, including the failures reported by toast.
            return true;
        }
    }


    class Loadphone implements ThreadWithProgressDialogTask {

        String json;

        @Override
        public boolean TaskMain() {
            // Uses the serviceid value that is current when the task runs.
            json = MaikangApplication.cRequest.get_projectService(serviceid);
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
                        // optString returns a nested object as its JSON text, which is then parsed
                        // a second time; for {"code":"200","data":{"pintroduce":"abc"}},
                        // tv_content shows abc. If data is not an object, the parse throws and the
                        // catch below shows the no-data toast.
                        String bean = new JSONObject(json).optString("data");
                        String pintroduce = new JSONObject(bean).optString("pintroduce");
                        tv_content.setText(pintroduce);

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
