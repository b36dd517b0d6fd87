package com.artifex.mupdf.mini;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.galdario.businessmoney.util.AppWebViewClient;

/**
 * Plays a video-feed edition: loads its link (extra "url", a video page with ?v=id) in a WebView.
 */
public class VideoFeedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AppWebViewClient(this));
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
