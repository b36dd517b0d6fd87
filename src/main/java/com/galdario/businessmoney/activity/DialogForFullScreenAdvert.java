/*
 * Activity that shows, in portrait only, the first image found in a local advert directory inside
 * a WebView. The advert's background colour and link come from the entry in
 * CustomPDFViewerActivity.advertisementImagesCache whose name matches the file name. A touch opens
 * WebViewActivity with that advert's url and id when a network is available, and shows an alert
 * otherwise. The activity finishes after 3500 ms, or at once in landscape or when no image is
 * found. adWebView, name and isFullScreen are static and so shared across instances.
 */
package com.galdario.businessmoney.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdario.businessmoney.AppDelegate;
import com.galdario.businessmoney.R;
import com.galdario.businessmoney.model.Advertisement;

import java.io.File;

public class DialogForFullScreenAdvert extends Activity {
	
	private static WebView	adWebView;
	public static Boolean	isFullScreen	= false;
	private static String	name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Reset on every create. It becomes true only after a touch with network, and other
		// classes can read it because it is public static.
		isFullScreen = false;
		
		final int orientation = getResources().getConfiguration().orientation;
		
		if (!isFullScreen) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.d("FullScreenDialog", "Displaying fullscreen dialog");
				CustomPDFViewerActivity.LOG.debug("FullScreenDialog......Displaying fullscreen dialog");
				
				adWebView = new WebView(DialogForFullScreenAdvert.this);
				adWebView.setClickable(true);
				adWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						System.out.println("HTML HEIGHT" + view.getHeight());
					}
					
				});
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				final int screenWidth = metrics.widthPixels;
				final int screenHeight = metrics.heightPixels;
				// Called from onCreate on the UI thread, so runOnUiThread runs this block
				// immediately, before setContentView attaches the WebView. The width and height
				// logged below are therefore zero.
				DialogForFullScreenAdvert.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							final File f1 = new File("/data/data/com.galdario.businessmoney//pdfreader/8c8b279fa9e7ed68b387b80861223f1c/advertisementImages/BigImages/");
							// listFiles returns null when the directory is missing, which leads to
							// the finish in the else branch. File.listFiles gives no ordering, so
							// which file counts as "first" is up to the file system.
							File[] files = f1.listFiles();
							if (files != null && files.length > 0) {
								
								name= files[0].getName();
							String imageUrl = "file://" + files[0].getAbsolutePath();
							
							String html = "<html><body style='margin:0;padding:0'><div style='text-align:center; '><img  src=\"" +
									imageUrl + "\" width='100%'></div></body></html>";
							
							System.out.println("HTML" + html + "Webview height"+adWebView.getHeight()+"Webview width"+adWebView.getWidth());
							
							adWebView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
							
							if (CustomPDFViewerActivity.advertisementImagesCache != null) {
								// The shown advert's background colour, found by its file name. A single
								// space means transparent; else six hex digits without '#', as PagerAdapter
								// reads them.
								for (int i = 0; i < CustomPDFViewerActivity.advertisementImagesCache.size(); i++) {
									Advertisement add = CustomPDFViewerActivity.advertisementImagesCache.get(i);
									if (!add.getName().equals(name))
										continue;
									if (!add.getImageBackground().equals(" ")) {
										adWebView.setBackgroundColor(Color.parseColor("#" + add.getImageBackground()));
									} else
										adWebView.setBackgroundColor(Color.TRANSPARENT);
								}
							}
							
							CustomPDFViewerActivity.isAddDisplayed = true;
							adWebView.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									String url, id = null;
									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										if (((AppDelegate) getApplicationContext()).isNetworkAvailable(DialogForFullScreenAdvert.this.getApplicationContext())) {
											isFullScreen = true;
											url = null;
											// The loop does not break, so if several cache entries
											// share the name, the last one's url and id are used.
											for (int i = 0; CustomPDFViewerActivity.advertisementImagesCache != null && i < CustomPDFViewerActivity.advertisementImagesCache.size(); i++) {
												Advertisement adv = CustomPDFViewerActivity.advertisementImagesCache.get(i);
												if(adv.getName().equals(name)){
												url = adv.getImageURL();
												id = adv.getId();
												}
												
											}
											// With no url, the touch is still consumed but nothing
											// opens.
											if (url != null && !url.equals("")) {
												Intent intent = new Intent();
												intent.putExtra("url", url);
												intent.putExtra("id", id);
												
												intent.setClass(getApplicationContext(), WebViewActivity.class);
												// NEW_TASK is needed because the activity is started
												// from the application context, not from an
												// activity.
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												getApplicationContext().startActivity(intent);
											}
										} else {
											AlertDialog.Builder adb = new AlertDialog.Builder(DialogForFullScreenAdvert.this);
											adb.setMessage("Connection Error." + "Please Try Again Later.");
											adb.setNeutralButton("OK", null);
											adb.create().show();
											
										}
									}
									// Every touch event is consumed, including those without
									// ACTION_DOWN.
									return true;
								}
							});
							
							// This replaces the client set at creation, so its onPageFinished
							// height logging no longer runs.
							adWebView.setWebViewClient(new WebViewClient() {
								
								@Override
								public void onPageStarted(WebView view, String url, Bitmap favicon) {
									
								}
								
								@Override
								public void onPageFinished(WebView view, String url) {
									
								}
							});
							if ((getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
								finish();

							}
							// Close the advert after a short delay
							Handler handler = new Handler();
							// After 3500 ms the activity finishes in either orientation, even if
							// WebViewActivity was opened by a touch in the meantime.
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									try {
										
										if ((getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
											finish();
										} else {
											finish();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, 3500);
						} else {
							// No advert to show: close at once.
							finish();
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
				// Attaches the WebView only after the block above has already loaded the page and
				// set up its listeners.
				setContentView(adWebView);
			} else {
				// Not shown in landscape: close at once.
				finish();
			}
			
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dialog_for_full_screen_advert, menu);
		return true;
	}
	
	/**
	 * action_settings is consumed without doing anything; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		
		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
