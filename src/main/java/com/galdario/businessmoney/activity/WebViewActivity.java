package com.galdario.businessmoney.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.galdario.businessmoney.util.AppWebViewClient;

/**
 * Shows the link of a tapped advertisement (extra "url"; "id" names the advertisement). The other
 * web pages of the app extend it, each naming its extra.
 */
public class WebViewActivity extends Activity {

	/** The extra that holds the page's address. */
	protected String urlExtra = "url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AppWebViewClient(this));
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(urlExtra));
	}
}
