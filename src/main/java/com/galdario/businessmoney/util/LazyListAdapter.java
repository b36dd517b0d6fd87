package com.galdario.businessmoney.util;

/**
 * Holds the flag set while an edition is downloading.
 */
public class LazyListAdapter {

	public static boolean isDownloading;
}
