/*
 * Whatever broadcast it receives, without checking the intent's action, it recursively deletes the
 * app's pdfReader storage directory through ResponseParser.deleteDirectory.
 */
package com.galdario.businessmoney.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class PackageRemoverReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Written without a leading slash, so the path resolves against the process working
		// directory.
		String path = "data/data/com.galdario.businessmoney"
				+ "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/";
		File file = new File(path);
		ResponseParser.deleteDirectory(file);
	}
}
