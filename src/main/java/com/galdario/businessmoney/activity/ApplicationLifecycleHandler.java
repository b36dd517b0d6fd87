/*
 * Tracks whether the app went to the background and came back, using memory-trim and activity
 * callbacks. onTrimMemory at TRIM_MEMORY_UI_HIDDEN marks the background. The next activity start
 * or resume clears that mark and sets AppDelegate's static appWentToForground flag to true.
 */
package com.galdario.businessmoney.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.galdario.businessmoney.AppDelegate;

public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

	/**
	 * Static, so the state is shared even though AppDelegate registers a single instance.
	 */
	private static boolean		isInBackground	= false;
	private static final String	TAG							= "Back/foreground Check";

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}
	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Both start and resume run this check. Whichever fires first after returning clears the
		// mark, and the other then does nothing.
		if (isInBackground) {
			Log.d(TAG, "app went to foreground");
			isInBackground = false;
			AppDelegate.setAppWentToForground(true);
		}

	}
	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {
		
	}
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onLowMemory() {

	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (isInBackground) {
			Log.d(TAG, "app went to foreground");
			isInBackground = false;
			AppDelegate.setAppWentToForground(true);
		}
		
	}

	@Override
	public void onTrimMemory(int level) {
		// UI_HIDDEN arrives when all of the app's UI is hidden. Other trim levels leave the state
		// unchanged.
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			Log.d(TAG, "app went to background");
			isInBackground = true;
		}
	}

}
