/*
 * Shows the user registration agreement, fetched from the server, inside a WebView. initViews sets
 * the WebView text size before initEvents calls loadData, so the setting is in place when the
 * content arrives. The Loadphone task stores the raw reply in json. OnTaskDone extracts the nested
 * content and wraps it in a styled HTML page.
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
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册协议
 *
 */
public class RegistrationAgreementActivity extends BaseActivity implements View.OnClickListener {	
	private RelativeLayout back_layout;
	private TextView title_name;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initViews();		
	}
	
	
	@Override
	protected void initViews() {
		back_layout=(RelativeLayout) findViewById(R.id.back_layout);
		title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText("用户注册协议");
		webView=(WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// Applied once at setup, before the page is loaded, and it holds for the content inserted
		// later.
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		initEvents();
		
	}	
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
	
	private void loadData() {
		// Without a network only a toast appears and the page stays blank; nothing retries the
		// load.
		if (AbAppUtil.isNetworkAvailable(this)) {
			ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
			tDialog.Run(this, new Loadphone(), "亲，正在努力加载...");
		} else {
			showToast("亲，请检查您的网络设置");
		}
	}
	
	//请求网络
	class Loadphone implements ThreadWithProgressDialogTask {
		String json;
		@Override
		public boolean TaskMain() {
			 json=MaikangApplication.cRequest.get_RegistrationAgreement();
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			try {
			if (json!=null&&!json.equals("")) {
				String message = new JSONObject(json).optString("message");
				String code = new JSONObject(json).optString("code");
				// Success here is code "200"; any other code shows the server's message and loads
				// nothing into the WebView.
				if (code.equals("200")) {
					String data = new JSONObject(json).optString("data");
					// The content is nested JSON under "data". A missing "data" yields "", new
					// JSONObject("") throws, and the catch shows a no-data toast.
					String content = new JSONObject(data).optString("content");
					// The content goes inside a wrapper whose CSS hides horizontal overflow and
					// stretches images to full width with auto height. It also forces paragraph
					// and span text to 18px with !important, so inline sizes in the content cannot
					// override it.
					webView.loadDataWithBaseURL(null, "<html><head><style type='text/css'>body{overflow-x:hidden;margin:0;padding:0;background:#fff;color:#000;font-size:18px;font-family:Arial,'microsoft yahei',Verdana}img{margin:0;padding:0;border:0;vertical-align:top}.wrapper{box-sizing:border-box;padding:10px;width:100%}p{color:#666;line-height:1.6em}.wrapper img{height:auto!important;width:100%}p,span,p span{font-size:18px!important}</style></head><body><div class='wrapper'>"
										+ content
										+ "</div></body></html>", "text/html", "UTF-8", null);
				} else {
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
