package com.galdario.businessmoney.constants;

/**
 * App-wide constants.
 */
public class Constants {

	/** The app sells subscriptions: the subscribe buttons are shown. */
	public static boolean isSubscription = true;

	/** The publisher's server API. */
	public static final String SERVER_URL = "http://publisher.example/version5/";

	/** The publisher's key, part of every URL of the API. */
	public static final String PUBLISHER_KEY = "8c8b279fa9e7ed68b387b80861223f1c";
}
