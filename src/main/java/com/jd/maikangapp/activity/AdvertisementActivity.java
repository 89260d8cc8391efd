package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.R;
import com.jd.maikangapp.net.ServerSetting;

/**
 * Shows an advertisement's page: the URL in the "linkpath" extra (a banner or ad whose isInline
 * is not an in-app target) opens in a WebView under the title bar.
 */
public class AdvertisementActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back_layout;
	private TextView title_name;
	private WebView webView;
	private String linkpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		initViews();
	}

	@Override
	protected void initViews() {
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("详情");
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Links and redirects of the page stay in this WebView instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		linkpath = getIntent().getStringExtra("linkpath");
		initEvents();
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(this);
		initActions();
	}

	@Override
	protected void initActions() {
		if (!TextUtils.isEmpty(linkpath)) {
			// A page on the app's own file host is loaded from the configured server.
			webView.loadUrl(ServerSetting.map(linkpath));
		}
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
}
