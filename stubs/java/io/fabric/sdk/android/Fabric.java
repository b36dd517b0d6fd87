// Stands in for Fabric, the crash-reporting kit loader (not served): it only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
	public static void with(Context context, Object... kits) {
		Log.d("Fabric", "kits not started: " + Arrays.toString(kits));
	}
}
