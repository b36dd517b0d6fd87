/*
 * Sends the publisher API calls, each a POST of form parameters to SERVER_URL plus an endpoint
 * name. Calls that take a VolleyInterface go through send, which uses one uncached Volley
 * StringRequest on a shared queue. The rest go through post, a blocking HttpURLConnection that
 * waits only for the status code and never reads the answer. params turns alternating key and
 * value arguments into a map, and updateSubscription also keeps its parameters as JSON in
 * subParams.
 */
package com.galdario.businessmoney.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galdario.businessmoney.constants.Constants;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the publisher's server. The asynchronous ones answer their VolleyInterface on the
 * main thread; the synchronous ones are made on worker threads.
 */
public class PdfServerRequest {

	/** Parameters of the last subscription update, kept by SubscriptionScreen when it fails. */
	public static String subParams = "";

	/**
	 * Made on the first send from the application context, so the queue never holds on to an
	 * activity.
	 */
	private static RequestQueue queue;

	public static void authenticateUser(String user, String pass, String guid, Context context,
			VolleyInterface callback) {
		send("authenticateUser.php", params("userName", user, "password", pass, "guid", guid), context, callback);
	}

	public static void updateSubscription(String receipt, String guid, boolean isRestore, Context context,
			VolleyInterface callback) {
		Map<String, String> params = params("receipt", receipt, "guid", guid, "isRestore", String.valueOf(isRestore));
		// Saved before the request goes out, so it holds these parameters whether the call
		// succeeds or fails.
		subParams = new JSONObject(params).toString();
		send("updateSubscription.php", params, context, callback);
	}

	public static void getSearchResult(String regId, String query, Context context, VolleyInterface callback)
			throws IOException {
		// A null regId is sent as an empty string.
		send("searchProduct.php", params("regId", regId == null ? "" : regId, "query", query), context, callback);
	}

	/** Answers the new guid of this device, as plain text. */
	public static void registerDevice(Context context, VolleyInterface callback) {
		send("registerDevice.php", params("platform", "android"), context, callback);
	}

	/** Answers the catalogue: editions, categories, advertisements and the screen texts. */
	public static void getCatalogue(String guid, Context context, VolleyInterface callback) {
		send("getCatalogue.php", params("guid", guid), context, callback);
	}

	public static void logout(String guid, Context context) throws IOException {
		post("logout.php", params("guid", guid));
	}

	public static void deleteProduct(String guid, String productId, Context context) throws IOException {
		post("deleteProduct.php", params("guid", guid, "productId", productId));
	}

	public static void updateDownloadCount(String pdfUrl, String guid, Context context) throws IOException {
		post("updateDownloadCount.php", params("guid", guid, "pdfUrl", pdfUrl));
	}

	public static void productPurchase(String publisherKey, String sku, String guid, Context context)
			throws IOException {
		post("productPurchase.php", params("publisherKey", publisherKey, "sku", sku, "guid", guid));
	}

	/**
	 * Reads the arguments in pairs: ("guid", "abc", "productId", "7") gives {guid=abc,
	 * productId=7}. An odd count throws on the last key, and a repeated key keeps the later value.
	 */
	private static Map<String, String> params(String... keysAndValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	/**
	 * Synchronized so that two threads cannot each create a queue.
	 */
	private static synchronized RequestQueue getQueue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}

	private static void send(String endpoint, final Map<String, String> params, Context context,
			final VolleyInterface callback) {
		StringRequest request = new StringRequest(Request.Method.POST, Constants.SERVER_URL + endpoint,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callback.notifySuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.notifyError(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley form-encodes this map into the request body.
				return params;
			}
		};
		// Volley would merge queued requests with one cache key (same URL) into one answer.
		request.setShouldCache(false);
		getQueue(context).add(request);
	}

	private static void post(String endpoint, Map<String, String> params) throws IOException {
		// Example: {guid=a b, productId=7} gives "guid=a+b&productId=7". Values are URL-encoded
		// and keys are not, and the pair order follows HashMap iteration, not the order of the
		// call.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(Constants.SERVER_URL + endpoint).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// Completes the exchange and blocks until the status arrives. The status is not checked,
		// so only IOExceptions reach the caller.
		connection.getResponseCode();
		connection.disconnect();
	}
}
