/*
 * Shows a fixed publisher page in a WebView under a toolbar with a masthead image, and hosts a
 * side drawer with a sign-in form and support actions. Every tap goes through one onClick switch.
 * Sign-in runs userLogin, then the AuthenticUser task, which calls
 * PdfServerRequest.authenticateUser with this activity as the VolleyInterface callback. The reply
 * arrives in notifySuccess or notifyError, gated by isauthenticateUserCalled, and a valid login
 * stores the login flag, clears a cached PDF list and finishes. The uname, pass and guid fields
 * carry input to the background task, and the authenticating dialog is shared between that task
 * and the callbacks.
 */
package com.galdario.businessmoney.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galdario.businessmoney.AppDelegate;
import com.galdario.businessmoney.R;
import com.galdario.businessmoney.util.OneComAppPrefs;
import com.galdario.businessmoney.util.PdfServerRequest;
import com.galdario.businessmoney.util.ResponseParser;
import com.galdario.businessmoney.util.Utility;
import com.galdario.businessmoney.util.VolleyInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.client.ClientProtocolException;

/**
 * Also receives the Volley replies for the login request it starts, so the callbacks below must
 * tell a login reply from any other.
 */
public class NewsFeedActivity extends AppCompatActivity implements View.OnClickListener, VolleyInterface {
	ImageView galdarioLogo;
	WebView wb;
	// Navigation bar
	public Toolbar toolbar;
	LinearLayout homeLayout;
	LinearLayout backIssueLayout;
	LinearLayout menuLayout;
	LinearLayout categoriesLayout;
	LinearLayout newsFeedLayout;
	private TextView tvNewsFeed;
	private TextView tvMnu;
	private TextView tvCat;
	private TextView tvScrch;
	private TextView searchMenuTextView;
	private TextView categoriesMenuTextView;
	private TextView scanQRMenuTextView;
	PdfServerRequest pdfServerRequest;
	/**
	 * Overwritten with the stored guid, or an empty string, in userLogin and logOutUser before any
	 * request reads it.
	 */
	private String guid = "NEW";
	private OneComAppPrefs appPrefs;
	// Drawer Layout
	public DrawerLayout drawer;
	public ActionBarDrawerToggle mDrawerToggle;
	private TextView tvDrawerViewCategories;
	private TextView tvDrawerSignIn;
	private TextView tvDrawerSignOut;
	private TextView tvDrawerCreateAccount;
	private TextView tvDrawerMyLibrary;
	private TextView tvDrawerScanQr;
	private TextView tvDrawerRefreshApp;
	private TextView tvDrawerAppInstructions;
	private TextView tvDrawerAppSupport;
	private TextView tvDrawerContactUs;
	private TextView tvDrawerRestorePurchases;
	private TextView tvDrawerForgottenPassword;
	private TextView tvDrawerDynamicBtn;
	LinearLayout signInLayout, signOutLayout;
	private String uname;
	private String pass;
	/**
	 * Created in AuthenticUser.onPreExecute and dismissed by whichever ends the attempt:
	 * notifyError, the task's exception path or authenticateUserPostExecuteMethod.
	 */
	private ProgressDialog authenticating;
	public static final String SERVER_ERROR_TITLE = "Server error";
	public static final String CONNECTION_ERROR_TITLE = "Connection error";
	public static final String MSG_OK_TEXT = "OK";
	public static final String SERVER_ERROR_MESSAGE = "Fault error at server.";
	public static final String CONNECTION_ERROR_MESSAGE = "Error occured while connecting to server. \nPlease try again.";
	EditText edtEmail, edtPassword;
	ImageView leftSideMenuicon, rightSideMenuIcon;
	boolean isTablet = false;
	private String regId = "";
	private TextView tvSetSignInTitle;
	/**
	 * Set true just before the login request and cleared by the first callback that sees it, so
	 * only one reply per attempt is handled and later replies are ignored.
	 */
	public boolean isauthenticateUserCalled = false;
	/**
	 * Set in initUI from the tablet flag and written into the body of the support mail.
	 */
	String deviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_feed);
		initUI();
	}

	/**
	 * The toolbar must be assigned before setDrawer runs, because the drawer toggle created there
	 * is bound to it.
	 */
	private void initUI() {
		isTablet = getResources().getBoolean(R.bool.isTablet);
		wb = (WebView) findViewById(R.id.webView);
		wb.setBackgroundColor(Color.TRANSPARENT);
		startWebView("http://www.publisher.example");

		toolbar = (Toolbar) findViewById(R.id.tool_bar_news);
		setSupportActionBar(toolbar);
		setDrawer();

		if (toolbar != null) {
			menuLayout = (LinearLayout) toolbar.findViewById(R.id.layout_menu);
			menuLayout.setOnClickListener(this);
			// The menu layout is hidden, but it keeps its click listener, so the left-drawer case
			// in onClick still applies if the layout is shown.
			menuLayout.setVisibility(View.GONE);

			homeLayout = (LinearLayout) toolbar.findViewById(R.id.layout_home);
			homeLayout.setOnClickListener(this);

			backIssueLayout = (LinearLayout) toolbar.findViewById(R.id.layout_back_issues);
			backIssueLayout.setOnClickListener(this);

			categoriesLayout = (LinearLayout) toolbar.findViewById(R.id.layout_view);
			categoriesLayout.setOnClickListener(this);

			tvMnu = (TextView) toolbar.findViewById(R.id.mnu);

			tvNewsFeed = (TextView) toolbar.findViewById(R.id.news);

			tvCat = (TextView) toolbar.findViewById(R.id.cat);

			tvScrch = (TextView) toolbar.findViewById(R.id.scrch);
		}
		galdarioLogo = (ImageView) findViewById(R.id.galdarioLogo);
		File dataFolder = getDataFolder(NewsFeedActivity.this);
		// The masthead is read from the folder chosen by getDataFolder. If that file is missing,
		// inputStream stays null and only the stack trace is printed.
		File file = new File(dataFolder, "masthead.png");
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoder rounds this down to a power of two, so it samples by 16: for example, a
		// 1600x320 image decodes at 100x20.
		options.inSampleSize = 30;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		galdarioLogo.setImageBitmap(bitmap);
		try {
			// The null check covers the case where the file was not found above.
			if (inputStream != null)
				inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		appPrefs = OneComAppPrefs.getSingleInstance();

		// Tablets follow the sensor in any orientation, while phones are locked to portrait. The
		// label chosen here is later sent in the support mail.
		if (isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			deviceType = "Android Tablet";
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			deviceType = "Android Phone";
		}
	}

	/**
	 * Checks that external media is mounted, but then uses a fixed folder under the app's own data
	 * directory and creates it if absent. It falls back to getFilesDir when the media is not
	 * mounted or the folder still is not a directory. For example, with media unmounted dataDir
	 * stays null, so masthead.png is looked up in the files directory.
	 */
	public File getDataFolder(Context context) {
		File dataDir = null;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File externalPath = new File("/data/data/com.galdario.businessmoney/", "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Masthead/");
			if (!externalPath.isDirectory()) {
				externalPath.mkdirs();

			}
			dataDir = externalPath;
		}
		if (dataDir == null || !dataDir.isDirectory()) {
			dataDir = context.getFilesDir();
		}

		return dataDir;
	}

	/**
	 * Binds the drawer's views and listeners and builds a new drawer toggle. It is also called
	 * again from the toolbar navigation click, which rebinds everything and replaces
	 * mDrawerToggle.
	 */
	private void setDrawer() {
		drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
		leftSideMenuicon = (ImageView) findViewById(R.id.left_side_menu_icon);
		leftSideMenuicon.setOnClickListener(this);
		rightSideMenuIcon = (ImageView) findViewById(R.id.right_side_menu_icon);
		rightSideMenuIcon.setOnClickListener(this);
		// Login area
		signInLayout = (LinearLayout) findViewById(R.id.signInLayout);
		signOutLayout = (LinearLayout) findViewById(R.id.signOutLayout);

		tvDrawerSignIn = (TextView) findViewById(R.id.tvSignInButton);
		tvDrawerSignIn.setOnClickListener(this);

		tvDrawerSignOut = (TextView) findViewById(R.id.tvSignOutButton);
		tvDrawerSignOut.setOnClickListener(this);

		tvSetSignInTitle = (TextView) findViewById(R.id.setSignInTitle);

		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		// The visible-password input type affects the keyboard, while the transformation method
		// still masks the typed characters as dots.
		edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		edtPassword.setTransformationMethod(new PasswordTransformationMethod());

		tvDrawerForgottenPassword = (TextView) findViewById(R.id.tvForgottenYourPassword);
		tvDrawerForgottenPassword.setOnClickListener(this);

		// Checking condition for Forgot Password Link
		Utility.forgotPasswordVisibilityFunction(tvDrawerForgottenPassword, CustomPDFViewerActivity.text.getForgotPasswordUrl());

		tvDrawerRefreshApp = (TextView) findViewById(R.id.tvRefreshApp);
		tvDrawerRefreshApp.setOnClickListener(this);

		tvDrawerAppInstructions = (TextView) findViewById(R.id.tvAppInstructions);
		tvDrawerAppInstructions.setOnClickListener(this);

		tvDrawerAppSupport = (TextView) findViewById(R.id.tvAppSupport);
		tvDrawerAppSupport.setOnClickListener(this);

		tvDrawerContactUs = (TextView) findViewById(R.id.tvContactUs);
		tvDrawerContactUs.setOnClickListener(this);

		tvDrawerDynamicBtn = (TextView) findViewById(R.id.tvDynamicBtn);
		tvDrawerDynamicBtn.setOnClickListener(this);
		// Checking condition for Custom Button
		Utility.handleCustomButtonVisibilityAndText(tvDrawerDynamicBtn, CustomPDFViewerActivity.text.getCustomButtonText(), CustomPDFViewerActivity.text.getCustomButtonUrl());

		tvDrawerRestorePurchases = (TextView) findViewById(R.id.tvRestorePurchases);
		tvDrawerRestorePurchases.setOnClickListener(this);
		// Both accessibility labels use app_name. The overridden callbacks add no behaviour of
		// their own.
		mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
			}
		};

		// toolbar click handling
		mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setDrawer replaces mDrawerToggle with a fresh toggle, so the next lines register
				// and sync that new instance. The drawer listener is attached only here, on a
				// navigation click.
				setDrawer();
				drawer.setDrawerListener(mDrawerToggle);
				// noinspection ConstantConditions
				getSupportActionBar().setHomeButtonEnabled(true);
				mDrawerToggle.syncState();
			}
		});
	}

	/**
	 * Installs a new client on every call, including refreshes. Each client owns its own progress
	 * dialog, which is shown when a page starts and dismissed on finish or error.
	 */
	private void startWebView(String url) {
		// Create client to handle potential errors and progress
		wb.setWebViewClient(new WebViewClient() {

			ProgressDialog progressDialog;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this WebView instead of being handed to another app.
				// Returning true marks the URL as handled.
				view.loadUrl(url);

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// The dialog is created on demand. It is not shown while the activity is
				// finishing, because showing a dialog for a finishing activity can fail.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(NewsFeedActivity.this);

				}
				if (!progressDialog.isShowing() && !NewsFeedActivity.this.isFinishing()) {
					progressDialog.setMessage("Loading...");
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				try {
					// Nulling the dialog after dismissal makes the next onPageStarted build a
					// fresh one. The catch resets it the same way if dismissal throws.
					if ((progressDialog != null) && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (final Exception e) {
					e.printStackTrace();
					progressDialog = null;
				}

			}


			@Override
			public void onPageFinished(WebView view, String url) {

				try {
					if ((progressDialog != null) && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (final Exception e) {
					e.printStackTrace();
					progressDialog = null;
				}
			}
		});
		// JavaScript is enabled before loadUrl, so the page's scripts run from the first load.
		wb.getSettings().setJavaScriptEnabled(true);
		wb.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// The two side icons only close their own drawer, while the toolbar layouts toggle a
		// drawer open or closed.
		switch (v.getId()) {
		case R.id.layout_home:
			// Finishing returns to whichever activity opened this one.
			finish();
			break;
		case R.id.layout_menu:
			if (drawer.isDrawerOpen(Gravity.LEFT)) {
				drawer.closeDrawer(Gravity.LEFT);
			} else {
				drawer.openDrawer(Gravity.LEFT);
			}
			break;

		case R.id.layout_view:
			if (drawer.isDrawerOpen(Gravity.RIGHT)) {
				drawer.closeDrawer(Gravity.RIGHT);
			} else {
				drawer.openDrawer(Gravity.RIGHT);
			}

			break;
		case R.id.left_side_menu_icon:
			if (drawer.isDrawerOpen(Gravity.LEFT)) {
				drawer.closeDrawer(Gravity.LEFT);
			}

			break;
		case R.id.right_side_menu_icon:

			if (drawer.isDrawerOpen(Gravity.RIGHT)) {
				drawer.closeDrawer(Gravity.RIGHT);
			}

			break;

		case R.id.tvSignInButton:

			userLogin();
			break;
		case R.id.tvSignOutButton:
			drawer.closeDrawers();
			// Sign-out closes the drawers, hides the keyboard and clears the login flag. Because 0
			// was just committed, the read below sees 0 and the sign-in form is shown.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			appPrefs.getAppPrefs().edit().putInt("isLogin", 0).commit();
			if (appPrefs.getAppPrefs().getInt("isLogin", 0) == 1) {

				tvSetSignInTitle.setText("Sign Out");
				signInLayout.setVisibility(View.GONE);
				signOutLayout.setVisibility(View.VISIBLE);
			} else {
				tvSetSignInTitle.setText("Sign In");
				signInLayout.setVisibility(View.VISIBLE);
				signOutLayout.setVisibility(View.GONE);
			}

			logOutUser();
			break;
		case R.id.tvRefreshApp:

			// The page reloads only when the left drawer is open, which is where the refresh entry
			// sits. The drawer is closed first.
			if (((AppDelegate) getApplicationContext()).isNetworkAvailable(this)) {
				if (drawer.isDrawerOpen(Gravity.LEFT)) {
					drawer.closeDrawer(Gravity.LEFT);
					startWebView("http://www.publisher.example");
				}

			} else {

				Utility.alert("Network connection not available.", NewsFeedActivity.this);

			}

			break;
		case R.id.tvAppInstructions:
			Intent instructionScreen = new Intent();
			instructionScreen.setClass(this, InstructionsScreen.class);
			startActivity(instructionScreen);

			break;
		case R.id.tvAppSupport:

			sendLogs();
			break;

		case R.id.tvDynamicBtn:
			// Passes the static cached PDF info and category list as serializable extras, plus two
			// marker strings, to the listing screen. When offline, only an alert is shown.
			if (((AppDelegate) getApplicationContext()).isNetworkAvailable(this)) {
				drawer.closeDrawers();
				Intent intent = new Intent();
				intent.setClass(NewsFeedActivity.this, MagazineListingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("PdfInfo", CustomPDFViewerActivity.pdfInfoCache);
				bundle.putSerializable("CategoryList", CustomPDFViewerActivity.lstCategoryDetails);
				bundle.putString("newsFeed", "newsFeed");
				bundle.putString("dynamicBtn", "dynamicBtn");
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Utility.alert("Sorry this function is not available when offline", NewsFeedActivity.this);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * The logout request runs on a plain background thread with the stored guid, and its
	 * exceptions are only logged. The named preference flag and both input fields are cleared
	 * straight away, without waiting for the server. When offline, only the alert is shown.
	 */
	private void logOutUser() {
		if (((AppDelegate) this.getApplication()).isNetworkAvailable(this.getApplicationContext())) {
			new Thread(new Runnable() {
				public void run() {
					try {
						guid = appPrefs.getAppPrefs().getString("guid", "");
						PdfServerRequest.logout(guid, NewsFeedActivity.this);
					} catch (ClientProtocolException e) {
						CustomPDFViewerActivity.LOG.debug("ClientProtocolException while giving call to logout webservice");
					} catch (IOException e) {
						CustomPDFViewerActivity.LOG.debug("IOException while giving call to logout webservice");
					}
				}
			}).start();
			getSharedPreferences("com.galdario.businessmoney", Context.MODE_PRIVATE).edit().putInt("isLogin", 0).commit();
			edtPassword.setText("");
			edtEmail.setText("");

		} else {

			Utility.alert("Network connection not available.", NewsFeedActivity.this);

		}
	}

	/**
	 * Copies the trimmed inputs into fields that AuthenticUser reads on its background thread.
	 * Both must be non-empty: for example, an email of "  " trims to "" and leads to the
	 * credentials alert. With input present, the network is checked before the task starts.
	 */
	private void userLogin() {

		Log.d("In Login", "");
		uname = edtEmail.getText().toString().trim();
		pass = edtPassword.getText().toString().trim();
		guid = appPrefs.getAppPrefs().getString("guid", "");

		if (uname.length() > 0 && pass.length() > 0) {
			if (((AppDelegate) this.getApplication()).isNetworkAvailable(this.getApplicationContext())) {
				CustomPDFViewerActivity.LOG.debug("\nAfter entering username and password webservice call is made to server to authenticateuser");
				new AuthenticUser().execute();
			} else {

				AlertDialog.Builder builder1 = new AlertDialog.Builder(NewsFeedActivity.this);
				builder1.setMessage("Network connection not available.").setTitle(CONNECTION_ERROR_TITLE).setCancelable(false)
						.setPositiveButton(MSG_OK_TEXT, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				AlertDialog alert2 = builder1.create();
				alert2.show();
			}
		} else {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(NewsFeedActivity.this);

			builder1.setMessage("Please provide valid credentials.").setCancelable(false).setPositiveButton(MSG_OK_TEXT, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			AlertDialog alert2 = builder1.create();
			alert2.show();

		}

	}

	/**
	 * Rebuilds Logs.zip from Logs.log and opens a chooser to mail it as an attachment. The mail
	 * body lists device type, API level, app version, guid and push token. Failures while zipping
	 * or reading the version are only printed, and the mail is still prepared.
	 */
	public void sendLogs() {
		try {

			CustomPDFViewerActivity.LOG.debug("In SendLogs");

			// Delete the already present zip
			File zip = new File("/data/data/com.galdario.businessmoney/" + "/pdfreader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/Logs.zip");
			boolean del = false;
			if (zip.exists())
				del = zip.delete();
			CustomPDFViewerActivity.LOG.debug("Send Logs Zip Deleted" + del);

			// Create Zip file of the Logs file
			byte[] buffer = new byte[1024];
			FileOutputStream fos;
			try {
				fos = new FileOutputStream("/data/data/com.galdario.businessmoney/" + "/pdfreader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/Logs.zip");

				ZipOutputStream zos = new ZipOutputStream(fos);
				ZipEntry ze = new ZipEntry("Logs.log");
				// The archive holds a single entry named Logs.log, which must be opened before any
				// bytes are written.
				zos.putNextEntry(ze);

				// read file
				FileInputStream in = new FileInputStream("/data/data/com.galdario.businessmoney/" + "/pdfreader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/Logs.log");

				int len;
				// Copies in 1024-byte chunks. For example, a 2500-byte log is written as 1024,
				// 1024 and 452 bytes, and the next read returns -1, which ends the loop.
				while ((len = in.read(buffer)) > 0) {
					zos.write(buffer, 0, len);
				}
				in.close();
				zos.closeEntry();
				zos.close();
				CustomPDFViewerActivity.LOG.debug("New zip Attachment created...");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// getting app version

			String PackageVersion = null;
			try {
				PackageManager manager = this.getPackageManager();
				PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
				PackageVersion = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// sending an email with attached zip

			String filenameZip = URLEncoder.encode("Logs.zip", "UTF-8").trim().toString();
			String attachment = "/data/data/com.galdario.businessmoney/" + "/pdfreader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/" + filenameZip;
			// FileProvider throws IllegalArgumentException unless this authority matches a
			// declared provider whose paths cover the file.
			Uri uri = FileProvider.getUriForFile(this, "com.galdario.businessmoney.fileprovider", new File(attachment));
			String guid = appPrefs.getAppPrefs().getString("guid", "");

			System.getProperty("os.version");

			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			// recipient of the support mail
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
			// The push token is read from a separate preferences file and is empty if it was never
			// stored.
			SharedPreferences sharedPrefs = getSharedPreferences("PushToken", Context.MODE_PRIVATE);
			String pushToken = sharedPrefs.getString("pushToken", "");

			i.putExtra(Intent.EXTRA_SUBJECT, "Business Money - Logs Attachment");
			// SDK_INT is the numeric API level, for example 28, not the release name.
			i.putExtra(Intent.EXTRA_TEXT, "Device Type:" + deviceType + "\n" + "Android Version:" + Build.VERSION.SDK_INT + "\n" + "AppVersion:" + PackageVersion + "\n" + "GUID:"
					+ guid + "\n" + "Push Token:" + pushToken);

			i.putExtra(Intent.EXTRA_STREAM, uri);
			// Grants the receiving mail app read access to the content URI so it can attach the
			// zip.
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifySuccess(String response) {
		if (isauthenticateUserCalled) {
			isauthenticateUserCalled = false;
			authenticateUserPostExecuteMethod(response);
		}


	}

	@Override
	public void notifyError(VolleyError error) {
		if (isauthenticateUserCalled) {
			isauthenticateUserCalled = false;
			if (authenticating != null)
				authenticating.dismiss();
			// Volley sets networkResponse when the server answered with an error status. A null
			// value means no response arrived at all, such as a timeout or no connection, which
			// picks the connection wording.
			boolean server = error.networkResponse != null;
			new AlertDialog.Builder(NewsFeedActivity.this).setTitle(server ? SERVER_ERROR_TITLE : CONNECTION_ERROR_TITLE)
					.setMessage(server ? SERVER_ERROR_MESSAGE : CONNECTION_ERROR_MESSAGE).setPositiveButton(MSG_OK_TEXT, null).create().show();
		}
	}

	/**
	 * onPreExecute shows the dialog on the UI thread, and doInBackground starts the request. The
	 * reply is delivered through the VolleyInterface callbacks, not through onPostExecute, which
	 * does nothing here.
	 */
	private class AuthenticUser extends AsyncTask<Void, Integer, Void> {

		String response;

		@Override
		protected void onPreExecute() {

			authenticating = new ProgressDialog(NewsFeedActivity.this);
			authenticating.requestWindowFeature(Window.FEATURE_NO_TITLE);
			authenticating.setMessage("Authenticating......");
			authenticating.show();
		}

		protected Void doInBackground(Void... arg0) {

			try {


				// The flag is raised before the request is issued, so any callback it triggers is
				// recognised as a login reply.
				isauthenticateUserCalled = true;

				// This activity is passed as both the context and the callback for the reply.
				PdfServerRequest.authenticateUser(uname, pass, guid, NewsFeedActivity.this,NewsFeedActivity.this);

			} catch (Exception e) {

				if (authenticating != null)
					authenticating.dismiss();

				e.printStackTrace();
				CustomPDFViewerActivity.LOG.debug(e.getMessage());
				CustomPDFViewerActivity.LOG.debug("Exception occured while getting the response of authenticateUser in Login Screen ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

	}

	/**
	 * Handles a login reply. An exact "invalid" shows the credentials alert, and any other text
	 * goes to ResponseParser. When parsing yields false, the dialog has already been dismissed and
	 * the screen stays open.
	 */
	public void authenticateUserPostExecuteMethod(String result) {
		if (authenticating != null)
			authenticating.dismiss();

		String resultObtained = result.trim();
		boolean isValidUser;

		if (resultObtained != null) {
			if (resultObtained.equals("invalid")) {

				AlertDialog alert = displayErrorAlert();
				alert.show();
			}

			else {
				isValidUser = ResponseParser.parseAuthenticateUserResponse(resultObtained);
				if (isValidUser) {
					// Lets a caller that started this screen for a result see the login, marks the
					// app for refresh and sets the named preference flag to 1. The cache for the
					// current device type is then dropped so it will be rebuilt, and the screen
					// closes.
					setResult(RESULT_FIRST_USER);
					((AppDelegate) getApplication()).setRefresh(true);
					SharedPreferences sharedPrefs = getSharedPreferences("com.galdario.businessmoney", Context.MODE_PRIVATE);
					sharedPrefs.edit().putInt("isLogin", 1).commit();
					if (isTablet) {
						CustomPDFViewerActivity.pdfInfoArrayCache = null;

					} else {
						CustomPDFViewerActivity.pdfInfoCache = null;

					}
					finish();
				}

			}
		}

	}

	/**
	 * Returns the dialog unshown. The caller decides when to show it.
	 */
	private AlertDialog displayErrorAlert() {

		AlertDialog.Builder alertLogin = new AlertDialog.Builder(NewsFeedActivity.this);
		alertLogin.setTitle("Invalid Credentials").setMessage("Please provide correct username and password.");
		alertLogin.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			// ok button statements
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = alertLogin.create();
		return alert;
	}
}
