/*
 * Shows a one-time portrait advertisement in a full-screen dialog. The image is the first file in
 * a fixed advertisement folder, drawn by a WebView. The method returns the dialog at once, and the
 * real work runs later on the UI thread. That work reads and updates shared static state:
 * CustomPDFViewerActivity.isAddDisplayed and advertisementImagesCache, plus this class's imageName
 * and isFullScreen. A tap opens the matching advertisement URL in WebViewActivity when the network
 * is up, and otherwise shows an error alert. A delayed task closes the dialog after 3500 ms.
 */
package com.galdario.businessmoney.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdario.businessmoney.AppDelegate;
import com.galdario.businessmoney.R;
import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.activity.WebViewActivity;
import com.galdario.businessmoney.model.Advertisement;

import java.io.File;

public class FullScreenDialog {

    /**
     * File name of the image being shown. The touch handler uses it later to find the matching
     * Advertisement in the cache, so it must be set before any tap.
     */
    private static String imageName;
    /**
     * Refreshed from the isTablet boolean resource on each display attempt that passes the guard.
     */
    public static boolean isTablet;
    /**
     * Set to true when a tap happens while the network is available. Nothing here sets it back to
     * false, so once it is true every later call returns an empty dialog.
     */
    public static Boolean isFullScreen = false;

    /**
     * Always returns a new Dialog, shown only when the guard passes and an image exists. The
     * context must be an Activity, because it is cast to one to reach runOnUiThread.
     */
    public static Dialog displayFullScreenAdvertisement(final Context context){
        final Dialog dialog = new Dialog(context);
        // Guard: nothing is displayed yet, no tap has set isFullScreen, and the device is in
        // portrait. If any check fails, the caller gets a dialog that was never shown.
        if(CustomPDFViewerActivity.isAddDisplayed == false && isFullScreen == false & context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.d("FullScreenDialog", "Displaying fullscreen dialog");
            CustomPDFViewerActivity.LOG.debug("FullScreenDialog......Displaying fullscreen dialog");
            final WebView adView = new WebView(context);
            adView.setClickable(true);
            adView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    System.out.println("HTML HEIGHT"+view.getHeight());
                }
            });
            // Screen size is read now and used later to stretch the dialog window over the whole
            // display.
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            final int deviceWidth = displayMetrics.widthPixels;
            final int deviceHeight = displayMetrics.heightPixels;
            isTablet = context.getResources().getBoolean(R.bool.isTablet);
            ((Activity) context).runOnUiThread(new Runnable() {
                // Building the WebView content and showing the dialog both happen inside this
                // UI-thread runnable.
                public void run() {
                    try{
                        // Only the first entry returned by listFiles is used, and that order is
                        // not sorted. An empty folder shows nothing and leaves isAddDisplayed
                        // unchanged.
                        File cacheDirPath = new File("/data/data/com.galdario.businessmoney//pdfreader/8c8b279fa9e7ed68b387b80861223f1c/advertisementImages/BigImages/");
                        File[] bigImage =cacheDirPath.listFiles();
                        if(bigImage.length>0){
                            imageName = bigImage[0].getName();
                            String imagePath="file://"+bigImage[0].getAbsolutePath();
                            // Zero margins and a 100% image width make the picture span the dialog
                            // width, centred horizontally.
                            String html = "<html><body style='margin:0;padding:0'><div style='text-align:center;'><img  src=\""+imagePath+"\" width='100%'></div></body></html>";
                            System.out.println("HTML"+html+"Webview height"+adView.getHeight()+"Webview width"+adView.getWidth());
                            adView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
                            if(CustomPDFViewerActivity.advertisementImagesCache != null)
                            {
                                // Every cache entry whose name equals the shown file sets the
                                // background, so the last match wins. A value of a single space
                                // means transparent. Any other value is taken as a hex colour
                                // without its hash, so "FF0000" becomes "#FF0000", which is red.
                                for(int i=0;i<CustomPDFViewerActivity.advertisementImagesCache.size();i++){
                                    Advertisement adv = CustomPDFViewerActivity.advertisementImagesCache.get(i);
                                    if(!adv.getName().equals(imageName)){
                                        continue;
                                    }
                                    if(!adv.getImageBackground().equals(" ")){
                                        adView.setBackgroundColor(Color.parseColor("#" + adv.getImageBackground()));
                                    }else
                                    {
                                        adView.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                }
                            }
                            // Set only after an image was found, so later calls skip the
                            // advertisement even if the dialog is later dismissed.
                            CustomPDFViewerActivity.isAddDisplayed = true;
                            // Only ACTION_DOWN does anything. Returning true for every event
                            // consumes all touches, so the WebView itself never handles them.
                            adView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            boolean status = ((AppDelegate)context.getApplicationContext()).isNetworkAvailable(context);
                                            if(status){
                                                isFullScreen = true;
                                                String url = null;
                                                String prodID=null;
                                                // The scan keeps the URL and id of the last cache
                                                // entry whose name matches. If none matches, both
                                                // stay null and no activity starts.
                                                for(int i=0;CustomPDFViewerActivity.advertisementImagesCache != null && i<CustomPDFViewerActivity.advertisementImagesCache.size();i++){
                                                    Advertisement adv = CustomPDFViewerActivity.advertisementImagesCache.get(i);
                                                    if(adv.getName().equals(imageName)){
                                                        url = adv.getImageURL();
                                                        prodID=adv.getId();
                                                    }
                                                }
                                                // A null or empty URL means the tap does nothing,
                                                // even though isFullScreen has already been set to
                                                // true.
                                                if(url != null && !url.equals("")){
                                                    Intent intent = new Intent();
                                                    intent.putExtra("url",url);
                                                    intent.putExtra("id",prodID);
                                                    intent.setClass(context, WebViewActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    context.startActivity(intent);
                                                }
                                            }else{
                                                // Shown when the AppDelegate reports no network. The
                                                // OK button has no listener, so it only closes the
                                                // alert.
                                                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                                dialog.setMessage("Connection Error.Please Try Again Later.");
                                                dialog.setNeutralButton("OK",null);
                                                AlertDialog alert = dialog.create();
                                                alert.show();
                                            }
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            break;
                                    }
                                    return true;
                                }
                            });
                            // Replaces the client set earlier with one whose page callbacks do
                            // nothing.
                            adView.setWebViewClient(new WebViewClient(){
                                public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) { }
                                public void onPageFinished(WebView view, String url) { }
                            });
                            dialog.getWindow();

                            // This method must be called before any of the other setter/getter.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // The WebView is the dialog's only content.
                            dialog.setContentView(adView);
                            // The window is sized to the full pixel dimensions captured before the
                            // runnable.
                            dialog.getWindow().setLayout(deviceWidth,  deviceHeight);
                            dialog.show();
                            // If the device turned to landscape by this point, the dialog is
                            // closed right after being shown.
                            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
                                dialog.dismiss();
                            }
                            // Dismiss the advertisement automatically after a short delay
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        // After 3500 ms, a dialog that is still showing is
                                        // dismissed. Any exception thrown here is only printed.
                                        if(dialog!=null && dialog.isShowing()){
                                            dialog.dismiss();
                                        }else{
                                            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                                                dialog.dismiss();
                                        }

                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            }, 3500);
                        }
                    }catch (Exception e){
                        // Any failure while building the dialog is printed and swallowed, so the
                        // returned dialog stays unshown.
                        e.printStackTrace();
                    }
                }
            });

        }
        // The dialog comes back before the UI-thread runnable has necessarily run.
        return dialog;
    }
}
