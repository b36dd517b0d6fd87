package com.galdario.businessmoney.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.galdario.businessmoney.util.AppWebViewClient;

/**
 * Shows the privacy policy page of the extra "webViewUrl".
 */
public class MoreInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AppWebViewClient(this));
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("webViewUrl"));
	}
}
