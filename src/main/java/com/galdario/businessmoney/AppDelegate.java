/*
 * Application subclass that holds app-wide state which activities read and write through getters
 * and setters: orientation, popup and load flags, billing inventories and helper, and a
 * registration id. onCreate registers one ApplicationLifecycleHandler, which sets the static
 * appWentToForground flag when the app comes back from the background. attachBaseContext installs
 * MultiDex before onCreate runs. Static helpers report free internal storage as a formatted
 * string, and isNetworkAvailable checks for an active network.
 */
package com.galdario.businessmoney;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.StatFs;
import android.support.multidex.MultiDex;

import com.galdario.businessmoney.activity.ApplicationLifecycleHandler;
import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.billing.IabHelper;
import com.galdario.businessmoney.billing.Inventory;

public class AppDelegate extends Application {

	private boolean				isLandscape;
	private static final String	TAG					= "AppDelegate";
	private String				registrationId		= "";
	private boolean				isClosedPopup		= false;
	/**
	 * Boxed Boolean, so IsAppLoaded returns null if a caller passes null to setAppLoaded.
	 */
	private Boolean				isAppLoaded			= false;
	Boolean						isRefresh			= false;
	Inventory					inventory, purchasedInventory;
	IabHelper					mHelper;
	boolean						isAppLoadedFirstTime	= true;
	
	public boolean isAppLoadedFirstTime() {
		return isAppLoadedFirstTime;
	}
	public void setIsAppLoadedFirstTime(boolean isAppLoadedFirstTime) {
		this.isAppLoadedFirstTime = isAppLoadedFirstTime;
	}
	/**
	 * Static, so it is shared across the process. ApplicationLifecycleHandler sets it to true on
	 * return from background but never back to false, so whoever reads it has to clear it.
	 */
	public static Boolean			appWentToForground	= false;

	public static Boolean getAppWentToForground() {
		return appWentToForground;
	}
	public static void setAppWentToForground(Boolean appWentToForground) {
		AppDelegate.appWentToForground = appWentToForground;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// One instance is registered for both callback kinds because onTrimMemory marks the
		// background and onActivityStarted/Resumed mark the return; with only one registration the
		// flag would never flip.
		ApplicationLifecycleHandler handler = new ApplicationLifecycleHandler();
		this.registerActivityLifecycleCallbacks(handler);
		this.registerComponentCallbacks(handler);
	}

	public Inventory getPurchasedInventory() {
		return purchasedInventory;
	}
	public void setPurchasedInventory(Inventory purchasedInventory) {
		this.purchasedInventory = purchasedInventory;
	}
	public Boolean isRefresh() {
		return isRefresh;
	}
	public void setRefresh(Boolean isRefresh) {
		this.isRefresh = isRefresh;
	}
	public Inventory getInventory() {
		return inventory;
	}
	public void setInventory(Inventory inventory) {
		this.inventory = inventory;
	}
	public IabHelper getmHelper() {
		return mHelper;
	}
	public void setmHelper(IabHelper mHelper) {
		this.mHelper = mHelper;
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext so classes in secondary dex files can load before onCreate and
		// any activity start.
		MultiDex.install(this);

	}
	
	public String getRegistracionId() {
		return registrationId;
	}

	/* This will set Registration Id for device. */
	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public static String getAvailableInternalMemorySize() {
		// Free bytes on the data partition are available blocks times block size; the long getters
		// avoid int overflow on large storage.
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize, availableBlocks;
		blockSize = stat.getBlockSizeLong();
		availableBlocks = stat.getAvailableBlocksLong();
		return formatSize(availableBlocks * blockSize);
	}
	/**
	 * Divides by 1024 at most twice with integer truncation, so the largest unit is MB. For
	 * example, 5,000,000 bytes gives 4882 KB and then 4 MB, so the result is "4MB". Values under
	 * 1024 get no suffix.
	 */
	public static String formatSize(long size) {
		String suffix = null;
		if (size >= 1024) {
			suffix = "KB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
			}
		}
		// Insert thousands separators
		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
		// Inserts a comma every three digits from the right. For example, 20000 becomes "20,000"
		// (offset 2), and 1023 becomes "1,023" (offset 1).
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}
		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}
	public boolean isNetworkAvailable(Context mContext) {
		// Returns true whenever there is an active network, without checking whether it is
		// connected. Any exception is logged and the result stays false.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isNetwork = false;
		try {
			if (conMgr.getActiveNetworkInfo() != null) {
				isNetwork = true;
			} else {
				isNetwork = false;
			}
		} catch (Exception e) {
			CustomPDFViewerActivity.LOG.error("\nAppDelegateException while checking network connection : " + e);
		}
		return isNetwork;
	}

	public boolean isLandscape() {
		return isLandscape;
	}

	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}

	public void setClosedPopup(boolean isClosedPopup) {
		this.isClosedPopup = isClosedPopup;
	}

	public boolean isClosedPopup() {
		return isClosedPopup;
	}

	public Boolean IsAppLoaded() {
		return isAppLoaded;
	}

	public void setAppLoaded(Boolean isAppLoaded) {
		this.isAppLoaded = isAppLoaded;
	}
	

}
