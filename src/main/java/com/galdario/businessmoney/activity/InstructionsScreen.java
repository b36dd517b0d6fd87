/*
 * Shows a help page from the app's bundled assets in a WebView, with a masthead image read from a
 * folder under the app's data directory above it. onCreate fixes the orientation from the tablet
 * flag, connects the JavaScript bridge and web client, and loads the masthead. onStart opens a
 * Flurry session and loads the page, and onStop ends that session. Leaving by back or by the close
 * button starts CustomPDFViewerActivity with CLEAR_TOP. Page script can call sendLogs through the
 * bridge, which zips the log file and opens an email chooser with the zip attached.
 */
package com.galdario.businessmoney.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galdario.businessmoney.AppDelegate;
import com.galdario.businessmoney.R;
import com.galdario.businessmoney.util.AppWebViewClient;
import com.galdario.businessmoney.util.OneComAppPrefs;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class InstructionsScreen extends Activity{

	
	private ImageView closeView;
	private OneComAppPrefs appPrefs;
	String regId;
	private String versionName;
	/**
	 * Holds the result of the last delete of the old Logs.zip in sendLogs, and is written to the
	 * log there.
	 */
	private boolean isDelete = false;
	private boolean isTablet = false;
	String deviceType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The flag comes from a boolean resource, so its value can differ by device configuration.
		// Tablets follow the sensor while phones are locked to portrait.
		isTablet = getResources().getBoolean(R.bool.isTablet);	
		
		if(isTablet)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			deviceType = "Android Tablet";
		}
		else
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			deviceType = "Android Phone";
		}
	

		
		setContentView(R.layout.more_info);
		appPrefs = OneComAppPrefs.getSingleInstance();
		regId = appPrefs.getAppPrefs().getString("regId", "");		
		closeView = (ImageView) findViewById(R.id.close_button);
		
		 

	     WebView webView = (WebView) findViewById(R.id.webView1);
	     // Page script reaches the bridge as AndroidFunction.sendLogs(). Only methods marked
	     // @JavascriptInterface are callable from script on newer API levels.
	     webView.addJavascriptInterface(new MyJavaScriptInterface(this), "AndroidFunction");
	      
	        // The page can only call the bridge while JavaScript is enabled.
	        webView.getSettings().setJavaScriptEnabled(true); 
	        webView.setWebViewClient(new AppWebViewClient(this));
	      
		CustomPDFViewerActivity.LOG.debug("\nEntered in instruction screen");
		ImageView imageView = (ImageView)findViewById(R.id.imageView1);

		File filesFolder = getDataFolder(InstructionsScreen.this);

		 File mastheadfile = new File(filesFolder,"masthead.png");
		 FileInputStream fis;
		// Opening and then closing the stream only probes the file. If it is absent, the trace is
		// printed, exists() below returns false, and the ImageView keeps its layout image.
		try {
			fis = new FileInputStream(mastheadfile);
			fis.close();
		 } catch (IOException e) {
				e.printStackTrace();
			}
		 	if (mastheadfile.exists()) 
		 	{
		 		 imageView.setImageBitmap(BitmapFactory.decodeFile(mastheadfile.getAbsolutePath()));

		 	 }

	}
	/**
	 * When external storage is mounted, returns the fixed Masthead folder under the app's data
	 * directory and creates it if needed. If storage is not mounted, dataDir stays null. If the
	 * folder could not be made, it is not a directory. In both of those cases getFilesDir() is
	 * returned instead.
	 */
	public File getDataFolder(Context context) {

		File dataDir = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dataDir = new File("/data/data/com.galdario.businessmoney/","/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Masthead/");

			if (!dataDir.isDirectory()) {
				dataDir.mkdirs();
			}
		}

		// Fall back to internal storage when the folder is unavailable
		if (dataDir == null || !dataDir.isDirectory()) {
			dataDir = context.getFilesDir();
		}

		return dataDir;
	}
	
	@Override
	  protected void onStart() {
	    super.onStart();
	    // Called when the activity is about to start interacting with the user.
	    FlurryAgent.setReportLocation(true);
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    WebView webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The page is loaded in onStart, so it reloads every time the activity becomes visible
        // again.
        webView.loadUrl("file:///android_asset/Instructions.html");
	  }
	
	@Override
	  protected void onStop() {
	    super.onStop();
	    // Called when the activity is no longer visible to the user.
	    FlurryAgent.onEndSession(this);
	  }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes this activity. CLEAR_TOP brings an existing viewer
		// in the task forward and drops the activities above it, and the "flag" extra is passed to
		// it as "true".
		Intent pintent = new Intent();
		pintent.putExtra("flag", "true");
		pintent.setClass(InstructionsScreen.this, CustomPDFViewerActivity.class);
		pintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		CustomPDFViewerActivity.LOG.debug("\nExit from instruction screen");
		startActivity(pintent);
		finish();
	}
	
	@Override
	  public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	  }


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		  // The foreground flag is reset before the folder check. The advert opens at most once
		  // per return to the foreground, and only when BigImages holds at least one entry.
		  // NEW_TASK is set because the intent is built from the application context.
		  if (AppDelegate.getAppWentToForground()) 
		    {
			AppDelegate.setAppWentToForground(false);
			File adsFolder = new File("/data/data/com.galdario.businessmoney/" + "/pdfreader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/advertisementImages/BigImages/");
		    if (adsFolder.exists()) {
			File[] files = adsFolder.listFiles();
			 if (files != null && files.length > 0) 
			   {
				Intent fullScreenAdvertIntent = new Intent(getApplicationContext(), DialogForFullScreenAdvert.class);
				fullScreenAdvertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(fullScreenAdvertIntent);
			   }
			}
		   }
	}

	
	/**
	 * Follows the same exit path as onBackPressed, for the close button.
	 */
	public void onCloseClick(View v) {
		super.onBackPressed();
		Intent pintent = new Intent();
		pintent.putExtra("flag", "true");
		pintent.setClass(InstructionsScreen.this, CustomPDFViewerActivity.class);
		pintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		CustomPDFViewerActivity.LOG.debug("\nExit from instruction screen");
		startActivity(pintent);
		finish();
	}
	
	 
	 
	    /** Bridge exposed to the instructions page's JavaScript */
	    public class MyJavaScriptInterface {
	        /**
	         * Used both to resolve the FileProvider URI and to start the chooser.
	         */
	        Context mContext;	 
	        /** Instantiate the interface and set the context */
	        MyJavaScriptInterface(Context c) {
	            mContext = c;
	        }	 
	        @JavascriptInterface 
	         public void  sendLogs() {
	        	try 
				{ 
						
				CustomPDFViewerActivity.LOG.debug("In SendLogs");
				File pdfAttach = new File("/data/data/com.galdario.businessmoney/" + "/pdfreader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/Logs.zip");
					 
				if (pdfAttach.exists()) {
					
					// The old archive is removed first so a new one is built from the current log.
					isDelete = pdfAttach.delete();
					 
				}
				CustomPDFViewerActivity.LOG.debug("Send Logs Zip Deleted" + isDelete);
					 
				// Copies Logs.log into a single entry named Logs.log in 1024-byte chunks. read
				// returns -1 at end of file, which ends the loop. If the log is missing, the
				// IOException is printed and the chooser still opens.
				byte[] buffer = new byte[1024];
					 
				try 
				{
				FileOutputStream fos = new FileOutputStream("/data/data/com.galdario.businessmoney/" + "/pdfreader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/Logs.zip");
				ZipOutputStream zos = new ZipOutputStream(fos);
				ZipEntry ze = new ZipEntry("Logs.log");
				zos.putNextEntry(ze);
				FileInputStream in = new FileInputStream("/data/data/com.galdario.businessmoney/" + "/pdfreader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/Logs.log");
					 
				 int len;
				while ((len = in.read(buffer)) > 0) {
				zos.write(buffer, 0, len);
				}
				 in.close();
				 zos.closeEntry();
				 zos.close();
					 
				CustomPDFViewerActivity.LOG.debug("New zip Attachment created...");
				} 
				catch (IOException ex) 
				{
				ex.printStackTrace();
				}
				 
				try 
				{
				PackageInfo pInfo = getPackageManager().getPackageInfo(
				getPackageName(), 0);
				// If the lookup fails, versionName keeps its previous value, which is null on the
				// first call.
				versionName = pInfo.versionName;
					 
				} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				}
						 
				// URLEncoder leaves "Logs.zip" unchanged because letters and dots are not encoded,
				// so this is the same zip path. This call is the only source of the caught
				// UnsupportedEncodingException.
				String attachment = "/data/data/com.galdario.businessmoney/"+ "/pdfreader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/"+URLEncoder.encode("Logs.zip","UTF-8").trim().toString();
				// The authority must match a FileProvider declared for the app, and the file must
				// lie under that provider's configured paths, or getUriForFile throws.
				Uri uri = FileProvider.getUriForFile(mContext, "com.galdario.businessmoney.fileprovider", new File(attachment));
					 
				String guid = appPrefs.getAppPrefs().getString("guid", "");
				String version = System.getProperty("os.version");
					 
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("text/plain");
				email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@company.example" });
				//get registered Id which was stored in shared preferences
				final SharedPreferences prefs = getSharedPreferences("PushToken", Context.MODE_PRIVATE);
				String regId = prefs.getString("pushToken", "");
				email.putExtra(Intent.EXTRA_SUBJECT, "Business Money - Logs Attachment");
				email.putExtra(Intent.EXTRA_TEXT, "App Name : Business Money\nDevice Type: " + "Android" +
				"\nAndroid Version:" +  Build.VERSION.SDK_INT+
				"\nAppVersion:"+ versionName
				+"\nGUID:"+ guid+"\nPush Token:"+regId);
				email.putExtra(Intent.EXTRA_STREAM, uri);
				// The read grant lets the chosen mail app open the content URI of the attachment.
				email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				mContext.startActivity(Intent.createChooser(email, "Send mail..."));
					 
					} catch (UnsupportedEncodingException e) {
					e.printStackTrace(); 
					} 
		    }
	    }
	  
}
