/*
 * Shows the splash layout for six seconds, then starts CustomPDFViewerActivity and finishes
 * itself. Before that, doCleanUp gives the preferences singleton its context. On the first launch
 * only, it also deletes a stored folder and records a flag so later launches skip the deletion.
 * The delayed start runs on handler, and onDestroy clears it, so a splash closed early does not
 * open the next screen.
 */
package com.galdario.businessmoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.galdario.businessmoney.R;
import com.galdario.businessmoney.model.DynamicText;
import com.galdario.businessmoney.util.OneComAppPrefs;
import com.galdario.businessmoney.util.ResponseParser;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.net.URL;

public class SplashActivity extends Activity {
	private DynamicText textObj;

	/**
	 * Delay in milliseconds: 6000 ms is six seconds.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 6000;
	private String response;

	public static final String no_records = "no_records";
	public static final String invalid_user_key = "invalid_user_key";
	public static final String user_key_can_not_be_empty = "user_key_can_not_be_empty";

	SharedPreferences galdarioPref;
	File file;
	URL url;
	private String errorResponse;
	public static String key;
	/** Runs the delayed start of the main screen; what is still pending is dropped at destroy. */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Runs first because it sets the context that OneComAppPrefs needs before any preferences
		// are read.
		doCleanUp();

		Fabric.with(this, new Crashlytics());
		CustomPDFViewerActivity.LOG.debug("Enter in splash");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				Intent mainIntent = new Intent(SplashActivity.this,
						CustomPDFViewerActivity.class);
				CustomPDFViewerActivity.LOG.debug("Exit from splash");
				SplashActivity.this.startActivity(mainIntent);
				// Finishing keeps back from the main screen from returning to the splash.
				SplashActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);

	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message on this handler.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void doCleanUp() {
		OneComAppPrefs.setContext(this); // Set context to singleton
		galdarioPref = OneComAppPrefs.getSingleInstance().getAppPrefs();
		// Only the presence of the key marks a repeat launch; its stored value is never read.
		if (galdarioPref.contains("isUserComingFirstTime")) {

			Log.i("Message", "SplashActivity.doCleanUp UserAlreadySubscribed");

		} else {
			Log.i("Message",
					"SplashActivity.doCleanUp UserSubscribedFirstTime");

			File file = new File("/data/data/com.galdario.businessmoney//"
					+ "pdfreader/" + "YOUR_USER_KEY");
			// Deletes only when the path exists and is a directory; a missing folder is skipped.
			if (file.exists() && file.isDirectory()) {
				ResponseParser.deleteDirectory(file);
			}


			// commit writes synchronously, so the flag is stored before the splash moves on.
			galdarioPref.edit().putBoolean("isUserComingFirstTime", true)
			.commit();

		}
	}



}
