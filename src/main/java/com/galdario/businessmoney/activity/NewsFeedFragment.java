/*
 * Shows a web page inside the fragment. The address comes from the fragment arguments, or, when
 * there are none, from the shared text settings held statically on CustomPDFViewerActivity.
 * onCreateView inflates the layout, locks portrait, wires the host activity's toolbar buttons to
 * onClick, and then initUI picks the address that startWebView loads. onClick opens other screens
 * or toggles the host's drawers, casting the host to MagazineListingActivity, so the menu buttons
 * need that host. A loading dialog shows from each page start until the page finishes or fails.
 */
package com.galdario.businessmoney.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdario.businessmoney.R;
import com.galdario.businessmoney.model.PdfInfo;
import com.galdario.businessmoney.util.OneComAppPrefs;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsFeedFragment extends Fragment implements View.OnClickListener{


	public static final String CONNECTION_ERROR_TITLE = "Connection error";
	public static final String SERVER_ERROR_TITLE = "Server error";
	public static final String CONNECTION_ERROR_MESSAGE = "Error occured while connecting to server. \nPlease try again.";
	public static final String SERVER_ERROR_MESSAGE = "Fault error at server.";
	public static final String MSG_OK_TEXT = "OK";

	private String regId = "", pass, uname;
	EditText edtEmail, edtPassword;
	public ActionBarDrawerToggle mDrawerToggle;

	private OneComAppPrefs appPrefs;
	View parentHolder;
	ImageView leftSideMenuicon, rightSideMenuIcon, galdarioLogo;
	private TextView tvSetSignInTitle, 	tvMnu, tvNewsFeed, tvCat, 
	tvScrch, tvDrawerAppInstructions, tvDrawerCreateAccount,
	tvDrawerMyLibrary,tvDrawerSignOut, tvDrawerSignIn,
	tvDrawerRefreshApp, tvDrawerRestorePurchases, tvDrawerScanQr,
	tvDrawerAppSupport, tvDrawerViewCategories,tvDrawerContactUs, tvDrawerForgottenPassword;

	private TextView categoriesMenuTextView, searchMenuTextView,scanQRMenuTextView;
	FrameLayout mainContainer;
	boolean isTablet = false;
	WebView wb;
	private ProgressDialog authenticating;
	LinearLayout signInLayout, signOutLayout, menuLayout,
	newsFeedLayout, categoriesLayout, homeLayout, backIssueLayout;
	String deviceType;
	public DrawerLayout drawer;
	private String guid = "NEW";
	public Toolbar toolbar;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns this view and the framework adds it
		// to the container itself.
		parentHolder = inflater.inflate(R.layout.newsfeed_fragment_layout,container, false);
		isTablet = getResources().getBoolean(R.bool.isTablet);

		// Force portrait orientation
		this.getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


		// The toolbar belongs to the host activity's layout, not the fragment's, so it is looked
		// up there; when the host has none, the toolbar buttons stay unwired.
		toolbar = (Toolbar) getActivity().findViewById(R.id.com_toolbar);

		if(toolbar != null){

			// Menu layout
			menuLayout = (LinearLayout) toolbar.findViewById(R.id.layout_menu);
			menuLayout.setOnClickListener(this);
			menuLayout.setVisibility(View.VISIBLE);

			// NewsFeed layout
			newsFeedLayout = (LinearLayout) toolbar.findViewById(R.id.layout_news_feed);
			newsFeedLayout.setOnClickListener(this);
			newsFeedLayout.setVisibility(View.GONE);

			// Home layout
			homeLayout = (LinearLayout) toolbar.findViewById(R.id.layout_home);
			homeLayout.setOnClickListener(this);
			homeLayout.setVisibility(View.VISIBLE);


			// Back Issue layout
			backIssueLayout = (LinearLayout) toolbar.findViewById(R.id.layout_back_issues);
			// Unlike the other buttons, its visibility is left as the layout sets it.
			backIssueLayout.setOnClickListener(this);

		}

		mainContainer = (FrameLayout) getActivity().findViewById(R.id.mainContainer);

		initUI(parentHolder);

		return parentHolder ;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.layout_home:
			Intent intent = new Intent(getActivity(),CustomPDFViewerActivity.class);
			startActivity(intent);


			break;
		case R.id.layout_menu:
			// Toggles the left drawer: closes it when open, otherwise opens it; the right drawer
			// below follows the same rule.
			if (((MagazineListingActivity) getActivity()).drawer.isDrawerOpen(Gravity.LEFT)) {
				((MagazineListingActivity) getActivity()).drawer.closeDrawer(Gravity.LEFT);
			} else {
				((MagazineListingActivity) getActivity()).drawer.openDrawer(Gravity.LEFT);
			}
			break;
		case R.id.layout_back_issues:
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), SearchableActivity.class);
			startActivity(intent1);
			break;

		case R.id.layout_view:
			if (((MagazineListingActivity) getActivity()).drawer.isDrawerOpen(Gravity.RIGHT)) {
				((MagazineListingActivity) getActivity()).drawer.closeDrawer(Gravity.RIGHT);
			} else {
				((MagazineListingActivity) getActivity()).drawer.openDrawer(Gravity.RIGHT);
			}
			break;
		default:
			break;
		}

	}
	private void initUI(View view) {

		isTablet = getResources().getBoolean(R.bool.isTablet);

		wb = (WebView) view.findViewById(R.id.webView);
		wb.setBackgroundColor(Color.TRANSPARENT);
		// Each argument key is checked on its own, so several can be present; every match calls
		// startWebView on the same WebView, and the last one wins. For example, with both
		// "forgotPassword" and "contactUs" set, the contact page ends up loaded.
		if(getArguments() != null){
			if(getArguments().getString("webFeed") != null){
				// "webFeed" only signals the case; the data comes from "webFeedObj", whose web
				// feed URLs are a JSON array string. Only the first entry loads: '["a","b"]' loads
				// "a". On a JSONException the trace is printed and no page loads.
				PdfInfo pdfInfoObj = (PdfInfo)getArguments().get("webFeedObj");
				if(pdfInfoObj.getWebFeedUrls() != null){
					String webUrl;
					try {
						JSONArray jsonArray = new JSONArray(pdfInfoObj.getWebFeedUrls());
						webUrl = (String) jsonArray.get(0);
						startWebView(webUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			if(getArguments().getString("forgotPassword") != null){
				// Loads only when the shared text object exists and its forgot-password address is
				// non-empty.
				if(CustomPDFViewerActivity.text != null  && !CustomPDFViewerActivity.text.getForgotPasswordUrl().equals("")){
					startWebView(CustomPDFViewerActivity.text.getForgotPasswordUrl());	
				}

			}
			if(getArguments().getString("contactUs") != null){
			String url = "http://publisher.example/version5/contact2.php?userKey=YOUR_USER_KEY";
			Log.d("Contact US url ",url);
				startWebView(url);
			}
			if(getArguments().getString("dynamicBtn") != null){
				String btnUrl = CustomPDFViewerActivity.text.getCustomButtonUrl();
				startWebView(btnUrl);
			}

		}else{
			// Without arguments, the configured web view address loads, or the publisher home page
			// when it is empty; when the text object is null, nothing loads.
			if(CustomPDFViewerActivity.text != null){
				if(!CustomPDFViewerActivity.text.getWebViewUrl().equals("")){
					startWebView(CustomPDFViewerActivity.text.getWebViewUrl());
				}else{
					startWebView("http://www.publisher.example");
				}


			}
		}

		appPrefs = OneComAppPrefs.getSingleInstance();

	}
	/**
	 * Returns a folder for stored files. It builds and creates the path only while external
	 * storage is mounted; otherwise, or if the folder still does not exist, it returns
	 * ctx.getFilesDir(). For example, with storage unmounted, basePath stays null and the app
	 * files folder is returned.
	 */
	public File getDataFolder(Context ctx) {
		File basePath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String root = "/data/data/com.galdario.businessmoney/";
			basePath = new File(root, "/pdfReader/" + "YOUR_USER_KEY"
					+ "/" + "pdf" + "/Masthead/");
			if (!basePath.isDirectory()) {
				basePath.mkdirs();
			}
		}
		// Fall back to internal storage when the folder is unavailable
		if (basePath == null || !basePath.isDirectory()) {
			basePath = ctx.getFilesDir();
		}
		return basePath;
	}

	// START UP WEB PAGE
	private void startWebView(String url) {
		// Each call installs a new client, so the dialog field below belongs to that client and is
		// reused across its page loads.
		wb.setWebViewClient(new WebViewClient() {

			ProgressDialog progressDialog;

			// Returning true after loading the link here keeps navigation inside this WebView
			// instead of handing the link to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			// Show loader on url load
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// the reader has left the fragment: there is no screen to show the loader on
				if (getActivity() == null) {
					return;
				}
				// The dialog is created lazily, once per cycle, and is reused while non-null.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(getActivity());
				}

				// The isShowing check keeps redirects from stacking dialogs, and the isFinishing
				// check avoids showing a dialog on a window that is going away.
				if ((!progressDialog.isShowing()) && !getActivity().isFinishing()) {
					progressDialog.setMessage("Loading...");
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();

				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						// Nulling after dismiss makes the next page start build a fresh dialog.
						progressDialog = null;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					progressDialog = null;
				}
			}


			public void onPageFinished(WebView view, String url) {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					progressDialog = null;
				}
			}
		});

		// Javascript enabled on webview
		wb.getSettings().setJavaScriptEnabled(true);
		// Load the url into the webview
		wb.loadUrl(url);

	}

}
