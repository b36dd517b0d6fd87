/*
 * Turns server answers into model objects without throwing on a malformed answer: each parser logs
 * the problem and returns false, an empty list or empty texts. The three list parsers go through
 * objects, which parses the whole catalogue string again on each call, and read every field with
 * optString, so a missing field becomes "". Search results are flattened with Gson into one row
 * per matching string, and deleteDirectory removes a folder tree children first.
 */
package com.galdario.businessmoney.util;

import android.util.Log;

import com.galdario.businessmoney.model.Advertisement;
import com.galdario.businessmoney.model.Category;
import com.galdario.businessmoney.model.DynamicText;
import com.galdario.businessmoney.model.PdfInfo;
import com.galdario.businessmoney.model.SearchPdf;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the answers of the publisher's server. The catalogue is one JSON object with the arrays
 * "editions", "categories", "advertisements" and the object "dynamicText".
 */
public class ResponseParser {

	private static final String TAG = "ResponseParser";

	/** True when the answer reports a logged-in user. */
	public static boolean parseAuthenticateUserResponse(String response) {
		try {
			// Only "1" counts as logged in; a missing key gives "", so the result is false.
			return new JSONObject(response).optString("loginStatus").equals("1");
		} catch (JSONException e) {
			Log.e(TAG, "login response: " + e.getMessage());
			return false;
		}
	}

	/** One row per match: product, page and the text around the match. */
	public static ArrayList<SearchPdf.AllSearchPdf> parseAllSearchResponse(String response) {
		ArrayList<SearchPdf.AllSearchPdf> rows = new ArrayList<SearchPdf.AllSearchPdf>();
		try {
			// Yields one row per matching string, each repeating its product's fields: two
			// products, one with 2 pages of 3 matches and one with 1 page of 1 match, give 7 rows.
			// A Gson failure or a null array is a RuntimeException that ends the loop, and rows
			// already built are kept.
			for (SearchPdf product : new Gson().fromJson(response, SearchPdf[].class)) {
				for (SearchPdf.PageMatchRecords page : product.pageMatchRecords) {
					for (SearchPdf.PageMatchRecords.MatchingStrings match : page.matchingStrings) {
						SearchPdf.AllSearchPdf row = new SearchPdf.AllSearchPdf();
						row.productId = product.productId;
						row.name = product.name;
						row.issueDate = product.issueDate;
						row.thumbImageFlag = product.thumbImageFlag;
						row.thumbImageName = product.thumbImageName;
						row.nMatchesForThisProduct = product.nMatchesForThisProduct;
						row.pageNo = page.pageNo;
						row.index = match.index;
						row.matchingValue = match.matchingValue;
						rows.add(row);
					}
				}
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "search response: " + e);
		}
		return rows;
	}

	public static void deleteDirectory(File directory) {
		// Children are deleted first because File.delete fails on a non-empty directory. For a
		// plain file listFiles returns null, so the file is deleted directly; failed deletes are
		// ignored.
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDirectory(file);
			}
		}
		directory.delete();
	}

	public static ArrayList<PdfInfo> parsePdfInfoList(String catalogue) {
		ArrayList<PdfInfo> list = new ArrayList<PdfInfo>();
		for (JSONObject e : objects(catalogue, "editions")) {
			// The constructor is positional, so this order must match PdfInfo's parameters. Every
			// value is a string, flags included.
			list.add(new PdfInfo(e.optString("productId"), e.optString("name"), e.optString("identifier"),
					e.optString("modifiedDate"), e.optString("pdfFilePath"), e.optString("price"),
					e.optString("isLandscape"), e.optString("pdfTimestamp"), e.optString("imageTimeStamp"),
					e.optString("pdfDescription"), e.optString("isNew"), e.optString("previewPath"),
					e.optString("previewTimestamp"), e.optString("pdfThumbImage"), e.optString("previewURL"),
					e.optString("isPreviewAvailable"), e.optString("thumbImageName"), e.optString("isSubscribeOnly"),
					e.optString("category"), e.optString("issueDate"), e.optString("webFeedUrls"),
					e.optString("contentType"), e.optString("videoFeedURL"), e.optString("webAndVideoFeedImageName"),
					e.optString("modifiedNameForPdfPath"), e.optString("isSpecialFlag")));
		}
		return list;
	}

	public static ArrayList<Category> parseCategories(String catalogue) {
		ArrayList<Category> list = new ArrayList<Category>();
		for (JSONObject c : objects(catalogue, "categories")) {
			list.add(new Category(c.optString("categoryID"), c.optString("categoryName")));
		}
		return list;
	}

	public static ArrayList<Advertisement> parseAdvertisements(String catalogue) {
		ArrayList<Advertisement> list = new ArrayList<Advertisement>();
		for (JSONObject a : objects(catalogue, "advertisements")) {
			list.add(new Advertisement(a.optString("id"), a.optString("name"), a.optString("type"),
					a.optString("imageURL"), a.optString("imageBackground", " ")));
		}
		return list;
	}

	/** Never null; every text absent from the catalogue is "". */
	public static DynamicText parseDynamicText(String catalogue) {
		JSONObject t;
		try {
			// A missing or unreadable "dynamicText" falls back to an empty object, so every text
			// is "". showOfflineCatalogue relies on this when it passes "".
			t = new JSONObject(catalogue).getJSONObject("dynamicText");
		} catch (JSONException e) {
			Log.e(TAG, "catalogue texts: " + e.getMessage());
			t = new JSONObject();
		}
		DynamicText text = new DynamicText(t.optString("subscriptionText1"), t.optString("subscriptionText2"),
				t.optString("loginText1"), t.optString("loginText2"), t.optString("usernameLabel"),
				t.optString("passwordLabel"), t.optString("webViewUrl"), t.optString("isNoPreviewImage"),
				t.optString("noPreviewImageTimestamp"), t.optString("isLogin"), t.optString("customButtonText"),
				t.optString("customButtonUrl"), t.optString("loginStatus"), t.optString("registerStatus"));
		// showCatalogue compares these two URLs with "" to decide whether forgot-password and the
		// privacy policy are shown.
		text.setForgotPasswordUrl(t.optString("forgotPasswordUrl"));
		text.setPrivacyPolicyUrl(t.optString("privacyPolicyUrl"));
		return text;
	}

	/** The objects of one array of the catalogue; none when it cannot be read. */
	private static ArrayList<JSONObject> objects(String catalogue, String name) {
		ArrayList<JSONObject> objects = new ArrayList<JSONObject>();
		try {
			// A missing array throws before the loop and gives no objects. A non-object element
			// stops the loop there, keeping the elements before it: in [obj, 5, obj] only the
			// first is returned.
			JSONArray array = new JSONObject(catalogue).getJSONArray(name);
			for (int i = 0; i < array.length(); i++) {
				objects.add(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			Log.e(TAG, "catalogue " + name + ": " + e.getMessage());
		}
		return objects;
	}
}
