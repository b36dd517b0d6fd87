/*
 * Shows a single web page whose address arrives as the "url" intent extra, using AppWebViewClient
 * with JavaScript on, and lets the screen follow the sensor in any orientation. An analytics
 * session opens in onStart and closes in onStop. Either the on-screen back button or system back
 * closes the screen.
 */
package com.galdario.businessmoney.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.galdario.businessmoney.R;
import com.galdario.businessmoney.util.AppWebViewClient;
import com.flurry.android.FlurryAgent;

public class WebLinksViewer extends Activity implements View.OnClickListener{

	/**
	 * Stays empty when the intent carries no extras.
	 */
	private String url = "";
	private Button backButon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webviewer);

		backButon = (Button) findViewById(R.id.btn_back);
		backButon.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url");
		}

		WebView view1 = (WebView) findViewById(R.id.web_view);
		view1.setWebViewClient(new AppWebViewClient(this));

		view1.getSettings().setJavaScriptEnabled(true);
		view1.setBackgroundColor(Color.parseColor("#ffffff"));
		view1.loadUrl(url);

		// Full sensor allows all four orientations, including reverse portrait and reverse
		// landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Begin a session. Replace "API KEY" with your key for the application.
		FlurryAgent.setReportLocation(true);
		// Opens the analytics session that onStop closes, so each start is paired with one end.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	// Handling orientation change
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Called only for changes the manifest declares as handled; for other changes the activity
		// is recreated and onCreate runs again.
		Log.d("WebLinksViewerActivity", "Configuration=" + newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {

		if (v == backButon) {
			finish();
		}

	}

}
