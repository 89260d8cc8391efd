/*
 * Shows the platform service agreement in a WebView, fetched from the server when the screen
 * opens. initEvents calls loadData, which builds item1 through Loadphone and hands it to the
 * shared AbTaskQueue. The listener's get stores the server reply in json, and update parses it and
 * renders the content. The two listener methods share the json field, so update relies on get
 * having run first.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.uitl.AbAppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 平台相关服务协议
 * 
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_name;
	private RelativeLayout back_layout;
	private WebView webView;

	/* 多线程 **/
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * Created by Loadphone just before it is queued; null until then.
	 */
	AbTaskItem item1;
	/* 接收的数据 **/
	private String json;



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		this.setContentView(R.layout.activity_agreement);
		initViews();

	}

	@Override
	protected void initViews() {

		back_layout = (RelativeLayout) this.findViewById(R.id.back_layout);
		title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setText("相关协议");
		webView = (WebView) this.findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// Smaller text setting for the page; the CSS below also sets an 18px font size for
		// paragraphs and spans.
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		initEvents();

	}

	/** 逻辑处理 **/
	@Override
	protected void initEvents() {

		back_layout.setOnClickListener(this);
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

		default:
			break;
		}

	}

    /**
     * Loadphone has to run before execute so that item1 exists; with no network nothing is queued
     * and the page stays empty.
     */
    private void loadData(){
        if (AbAppUtil.isNetworkAvailable(this)) {
            Loadphone();
            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }


	private void Loadphone() {
		item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {

			@Override
			public void update() {
				try {
					if (json != null && !json.equals("")) {
						String message = new JSONObject(json).optString("message");
						// Success here is code "200", unlike the "201" the login screen checks.
						if (new JSONObject(json).optString("code").equals("200")) {
							String data = new JSONObject(json).optString("data");
							String content = new JSONObject(data).optString("content");
							// Wraps the server HTML in a page whose CSS removes body margins, pads
							// the content by 10px and scales images to full width with automatic
							// height; with a null base URL, relative links in the content are not
							// resolved against the server.
							webView.loadDataWithBaseURL(null,
									"<html><head><style type='text/css'>"
											+ "body{overflow-x:hidden;" + "margin:0;padding:0;" + "background:#fff;"
											+ "color:#000;font-size:18px;" + "font-family:Arial,'microsoft yahei',Verdana}"
											+ "img{margin:0;padding:0;border:0;" + "vertical-align:top}"
											+ ".wrapper{box-sizing:border-box;" + "padding:10px;width:100%}"
											+ "p{color:#666;line-height:1.6em}"
											+ ".wrapper img{height:auto!important;" + "width:100%}"
											+ "p,span,p span{font-size:18px!important}"
											+ "</style></head><body><div class='wrapper'>" + "" + content + ""
											+ "</div></body></html>", "text/html", "UTF-8", null);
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

			}

			@Override
			public void get() {
				// Fetch step of the task; it stores the reply in json for update to parse.
				json = MaikangApplication.cRequest.get_Agreement();

			}
		};
	}
}
