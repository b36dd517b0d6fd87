// Stands in for the app's side of Google Play's in-app billing service, which is not rebuilt:
// setup succeeds, prices come from billing/products.properties, and no purchase is ever paid.
package com.galdario.businessmoney.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class IabHelper {
	static final String TAG = "IabHelper";

	Handler mHandler = new Handler(Looper.getMainLooper());
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/**
	 * The listener is called at once on the caller's thread, with no service bound. Google's
	 * sample IabHelper binds Play's billing service first and answers only after it connects.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public boolean subscriptionsSupported() {
		return true;
	}

	// The store's products and prices; the inventory holds no purchases.
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			QueryInventoryFinishedListener listener) {
		// The listener is called before this method returns, whereas the sample helper queries on
		// a background thread and posts the result to the main thread.
		Inventory inv = new Inventory();
		IabResult result = new IabResult(0, "Inventory refresh successful.");
		if (querySkuDetails) {
			Properties store = new Properties();
			try {
				InputStream in = IabHelper.class.getResourceAsStream("/billing/products.properties");
				store.load(in);
				in.close();
			} catch (Exception e) {
				result = new IabResult(6, "Error refreshing inventory: " + e);
			}
			for (String sku : store.stringPropertyNames()) {
				inv.addSkuDetails(new SkuDetails(sku, store.getProperty(sku)));
			}
		}
		listener.onQueryInventoryFinished(result, inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) throws IabAsyncInProgressException {
		launchPurchaseFlow(act, sku, "inapp", null, requestCode, listener, extraData);
	}

	// No payment is taken: the flow comes back as if the buyer closed Play's purchase screen.
	public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
			final int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
			throws IabAsyncInProgressException {
		if (mPurchaseListener != null) {
			throw new IabAsyncInProgressException("Can't start launchPurchaseFlow: a purchase is in progress.");
		}
		Log.d(TAG, "Purchase flow for " + sku + " (" + itemType + "), request " + requestCode);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		mHandler.post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, Activity.RESULT_CANCELED, null);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		listener.onIabPurchaseFinished(new IabResult(1, "Purchase not paid."), null);
		return true;
	}
}
