/*
 * Static helpers used across the app. They copy and read files, check for and download files over
 * HTTP into app storage, and turn categories into drawer items. They also check whether a date
 * falls in a range and show simple dialogs, email intents and view visibility.
 * compareDatesByCalendarMethods also records, in static fields, the latest paid magazine modified
 * before a start date. These fields carry over between calls, and latestModifiedDateCal is never
 * set back to null in this class, so results add up across every call in the process.
 */
package com.galdario.businessmoney.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galdario.businessmoney.R;
import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.model.Category;
import com.galdario.businessmoney.model.DrawerItem;
import com.galdario.businessmoney.model.PdfInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class Utility {

	/**
	 * Base of the app-data tree; DownloadMastheadLogo builds its Masthead folder under it.
	 */
	static String extStorageDirectory =
			"/data/data/com.galdario.businessmoney" + "/";
	/**
	 * Maps list index to the modified-date string of the latest pre-start paid item. It keeps
	 * several entries when items tie on that date, and it is cleared when a strictly later date
	 * appears.
	 */
	static LinkedHashMap<Integer, String> latestModifiedDateByIndex = new LinkedHashMap<Integer, String>();
	static PdfInfo pdfInfoObjectLatestModified = new PdfInfo();
	static int indexPositionOfPdfObject;
	static Date latestModifiedDateCal;

	/**
	 * Returns true at once when both paths are the same file. Opening the FileOutputStream first
	 * would truncate the source before it is read. Other failures throw, so a normal return is
	 * always true.
	 */
	public static boolean copyFile(File sourceFile, File destinationFilePath)
			throws IOException {
		if (sourceFile.getAbsolutePath()
				.equals(destinationFilePath.getAbsolutePath())) {
			return true;
		}
		InputStream in = new FileInputStream(sourceFile);
		OutputStream out = new FileOutputStream(destinationFilePath);

		byte[] buf = new byte[1024];
		int len;
		// Copies in 1 KB chunks until read reports end of stream (-1) or returns 0.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
		return true;
	}

	/**
	 * Returns the file's lines joined with no separators, so "a\nb" becomes "ab". It returns ""
	 * when the file is missing or cannot be read.
	 */
	public static String readFromFile(String path) {

		String ret = "";

		try {
			InputStream inputStream = new FileInputStream(path);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			Log.e("readFromFile", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("readFromFile", "Can not read file: " + e.toString());
		}

		return ret;
	}

	/**
	 * Sends a HEAD request for identifier + "galdario.ser" under the uploads path, and returns
	 * true only for HTTP 200. Redirects are not followed, so a 3xx response counts as absent. Any
	 * exception, including a network call on the main thread, gives false.
	 */
	public static boolean isFileExistsOnServer(String identifier) {
		try {
			URL url = new URL(
					"http://publisher.example/version5/pdf/"
							+ "8c8b279fa9e7ed68b387b80861223f1c" + "/uploads/"
							+ identifier + "galdario.ser");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setInstanceFollowRedirects(false);
			con.setRequestMethod("HEAD");
			return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Makes one DrawerItem per category, all with the same icon and in list order. A categoryID
	 * that is not an integer throws NumberFormatException out of this method.
	 */
	public static List<DrawerItem> getRightDrawerListItems(Context context,
			ArrayList<Category> categoryaArrayList) {
		List<DrawerItem> lItems = new ArrayList<DrawerItem>();
		String categoryName = "", categoryID = "";
		for (int i = 0; i < categoryaArrayList.size(); i++) {
			Category myCategory = categoryaArrayList.get(i);
			categoryName = myCategory.categoryName;
			categoryID = myCategory.categoryID;
			lItems.add(new DrawerItem(R.drawable.side_menu_category_icon,
					categoryName, Integer.parseInt(categoryID)));
		}
		return lItems;
	}

	/**
	 * Returns the installed versionCode, or 0 if the package lookup fails.
	 */
	public static int getAppVersion(Context appContext) {
		try {
			PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0);
			int version = pInfo.versionCode;
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Returns whether modifiedDateToCompare lies in [startDate, endDate], endpoints included. For
	 * a paid item modified before startDate, it also updates the static latest-item tracking.
	 */
	public static Boolean compareDatesByCalendarMethods(DateFormat formatter,
			Date startDate, Date endDate, Date modifiedDateToCompare,
			PdfInfo pdfInfoObject, int indexPostionOfPdfInfoObject) {

		Boolean isBetean = false;
		Calendar startcal = Calendar.getInstance();
		Calendar endcal = Calendar.getInstance();
		Calendar modcal = Calendar.getInstance();

		startcal.setTime(startDate);
		endcal.setTime(endDate);
		modcal.setTime(modifiedDateToCompare);

		// The three Calendars come from getInstance in the same call and share zone and settings,
		// so equals here compares only their instants.
		if (modcal.before(endcal) && modcal.after(startcal)) {
			Log.d("#final isBetween restult Date = 2", "" + isBetean);
			isBetean = true;
		} else if (modcal.equals(startcal) || modcal.equals(endcal)) {
			isBetean = true;
			Log.d("#final isBetween restult Date = 1", "" + isBetean);
		} else {
			isBetean = false;
			Log.d("#final isBetween restult Date = 3", "" + isBetean);
		}

		// An item with an empty identifier, or with either flag not "0", is treated as free and
		// never tracked.
		if ((pdfInfoObject.getIdentifier().equals(""))
				|| !(pdfInfoObject.getIsSubscribeOnly().equals("0"))
				|| !(pdfInfoObject.getIsSpecialFlag().equals("0"))) {

			Log.i("Magazine identifer is empty", "Magazine is free");
		} else {

			// Track the latest modified date before the start date, together
			// with its object in #pdfInfoObjectLatestModified
			if (modifiedDateToCompare.before(startDate)) {

				if (latestModifiedDateCal == null) {
					latestModifiedDateCal = modifiedDateToCompare;
					pdfInfoObjectLatestModified = pdfInfoObject;
					indexPositionOfPdfObject = indexPostionOfPdfInfoObject;
					latestModifiedDateByIndex.put(indexPostionOfPdfInfoObject,
							pdfInfoObjectLatestModified.getModifiedDate());
				}

				else if (!(startDate.before(modifiedDateToCompare))) {
					if (modifiedDateToCompare.after(latestModifiedDateCal)) {
						latestModifiedDateCal = modifiedDateToCompare;
						pdfInfoObjectLatestModified = pdfInfoObject;
						latestModifiedDateByIndex.clear();
						latestModifiedDateByIndex.put(indexPostionOfPdfInfoObject,
								pdfInfoObjectLatestModified.getModifiedDate());
						indexPositionOfPdfObject = indexPostionOfPdfInfoObject;

					}

					else if (modifiedDateToCompare.equals(latestModifiedDateCal)) {

						latestModifiedDateCal = modifiedDateToCompare;
						pdfInfoObjectLatestModified = pdfInfoObject;
						latestModifiedDateByIndex.put(indexPostionOfPdfInfoObject,
								pdfInfoObjectLatestModified.getModifiedDate());
						indexPositionOfPdfObject = indexPostionOfPdfInfoObject;

					}

				}

			}

		}

		return isBetean;
	}

	/**
	 * Fetches the fixed masthead PNG and saves it as masthead.png under the app's Masthead folder.
	 * The params passed to execute are ignored.
	 */
	public static class DownloadMastheadLogo extends
			AsyncTask<Object, Void, Void> {

		HttpURLConnection connection;
		PdfInfo pdfInfo;

		@Override
		protected Void doInBackground(Object... params) {

			try {
				URL url = new URL("http://publisher.example/version5/"
						+ "/mastheadImages/" + "8c8b279fa9e7ed68b387b80861223f1c"
						+ "/ipad/" + "masthead.png");
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				// If connecting fails, the task returns before the directory or file is touched,
				// so any earlier masthead.png stays in place.
				connection.connect();
			} catch (MalformedURLException e) {
				CustomPDFViewerActivity.LOG
						.debug("MalformedException occour downloading Thumbnail image for preview");
				return null;

			} catch (IOException e) {
				CustomPDFViewerActivity.LOG
						.debug("IOException occour downloading Thumbnail image for preview");
				return null;
			}

			// extStorageDirectory already ends in "/", so this path contains "//", which File
			// normalizes.
			String fdir = Utility.extStorageDirectory + "/pdfReader/"
					+ "8c8b279fa9e7ed68b387b80861223f1c" + "/pdf/Masthead/";

			File dir = new File(fdir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, "masthead.png");
			try {
				FileOutputStream fileOutput = new FileOutputStream(file);
				InputStream inputStream = connection.getInputStream();
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				// An error part-way through is only logged, so masthead.png may be left holding
				// part of the image.
				while ((bufferLength = inputStream.read(buffer)) != -1) {
					fileOutput.write(buffer, 0, bufferLength);
				}
				fileOutput.close();
				inputStream.close();

			} catch (FileNotFoundException e1) {
				CustomPDFViewerActivity.LOG
						.debug("FileNotFoundException occour while saving the masthead image after downloading it");
			} catch (IOException e2) {
				CustomPDFViewerActivity.LOG
						.debug("IOException occour while saving the masthead image after downloading it");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

	}

	/**
	 * Uses the Masthead folder on external storage when it is mounted and the folder exists or can
	 * be made. Otherwise it falls back to the app's internal files directory, so it never returns
	 * null.
	 */
	public static File getDataFolder(Context context) {
		File dataDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			dataDir = new File(Environment.getExternalStorageDirectory(),
					"/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/pdf/"
							+ "Masthead/");
			if (!dataDir.isDirectory()) {
				dataDir.mkdirs();
			}

		}

		if (dataDir == null || !dataDir.isDirectory()) {
			dataDir = context.getFilesDir();
		}

		return dataDir;
	}

	/**
	 * Downloads identifier + "galdario.ser" into rootDir/galdario.ser, overwriting the old file.
	 * The whole body is buffered in memory before the file is opened, so a failed download leaves
	 * any existing file unchanged.
	 */
	public static void DownloadFromUrl(String identifier) {

		try {
			File rootDir = new File("data/data/com.galdario.businessmoney"
					+ "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/");
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
			URL url = new URL("http://publisher.example/version5/pdf/"
					+ "8c8b279fa9e7ed68b387b80861223f1c" + "/uploads/" + identifier
					+ "galdario.ser");
			File file = new File(rootDir, "galdario.ser");
			/** Open a connection to that URL. */
			URLConnection ucon = url.openConnection();
			InputStream instream = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(instream);
			ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			int current = 0;
			// Reads one byte at a time. BufferedInputStream keeps this from costing a system call
			// per byte, and ByteArrayBuffer grows past its initial 5000 bytes as needed.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			/* Write the downloaded bytes to the file. */
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baf.toByteArray());
			fos.flush();
			fos.close();

		} catch (IOException e) {
			Log.d("DownloadManager", "Error: " + e);
		}

	}
	
	/**
	 * Shows a one-button dialog at once. The context must be able to show windows, such as an
	 * Activity, and the call must be on the UI thread.
	 */
	public static void alert(String message, Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(message);
		dialog.setNeutralButton("OK", null);
		Log.d("Utility.java", "Showing alert dialog: " + message);
		dialog.create().show();
	}
	public static boolean isEmail(String email){
		if( email.length() > 0 &&  
				email.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Opens a mail-app chooser addressed to emailId with a fixed subject. It also sets
	 * CustomPDFViewerActivity.isAddDisplayed before leaving the app.
	 */
	public static void sendForgotPasswordEmail(Context context, String emailId) {
		OneComAppPrefs.setContext(context);
		OneComAppPrefs.getSingleInstance();
		Intent intent = new Intent(Intent.ACTION_SENDTO);

		CustomPDFViewerActivity.isAddDisplayed = true;
		intent.setType("text/plain");
		String subject = "Business Money - Forgot Password";
		// setData clears the type set just above, so the intent carries only the mailto URI, which
		// is what ACTION_SENDTO matches on.
		intent.setData(Uri.parse("mailto:" + emailId));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SharedPreferences prefs = context.getSharedPreferences(
				"PushToken", Context.MODE_PRIVATE);
		prefs.getString("pushToken", "");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		context.startActivity(Intent.createChooser(intent, "Send mail..."));
	}

	/**
	 * Shows the forgot-password link only when the URL is non-empty. A null URL throws.
	 */
	public static void forgotPasswordVisibilityFunction(
			TextView textViewForgotPassword, String forgotPasswordUrl) {

		if (!(forgotPasswordUrl.isEmpty())) {
			textViewForgotPassword.setVisibility(View.VISIBLE);
		} else {
			textViewForgotPassword.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the button text only when it is made visible. An empty visibility string hides the
	 * button and leaves its text as it was.
	 */
	public static void handleCustomButtonVisibilityAndText(
			TextView textViewButton, String buttonText,
			String stringForButtonVisibility) {

		if (stringForButtonVisibility.isEmpty()) {
			textViewButton.setVisibility(View.GONE);
		} else {
			textViewButton.setVisibility(View.VISIBLE);
			textViewButton.setText(buttonText);
		}
	}

}
