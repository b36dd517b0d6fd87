/*
 * Binds a list of PdfInfo entries to a RecyclerView whose position 0 is a cover card and whose
 * other positions are grid cells, and turns taps into viewing, previewing, buying or downloading
 * an edition. Content type "1" is a PDF edition, "2" opens MagazineListingActivity and "3" opens
 * VideoFeedActivity. Downloaded editions are decrypted by showLoader and opened in
 * DocumentActivity; others get a preview dialog fed by DownloadPreview. Purchases end in
 * mPurchaseFinishedListener, which runs DownloadFileFromURL on the static purchasePdfInfo to
 * download, unpack, encrypt and record the file at indexValue in pdfInfoCache. The background
 * tasks read fields set by the latest preview dialog, such as downloadButton and indexValue.
 */
package com.galdario.businessmoney.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdario.businessmoney.AppDelegate;
import com.galdario.businessmoney.R;
import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.activity.MagazineListingActivity;
import com.galdario.businessmoney.activity.SubscriptionScreen;
import com.galdario.businessmoney.billing.IabHelper;
import com.galdario.businessmoney.billing.IabResult;
import com.galdario.businessmoney.billing.Purchase;
import com.galdario.businessmoney.constants.Constants;
import com.galdario.businessmoney.db.AppDBManager;
import com.galdario.businessmoney.model.DynamicText;
import com.galdario.businessmoney.model.PdfInfo;
import com.galdario.businessmoney.util.Decompress;
import com.galdario.businessmoney.util.LazyListAdapter;
import com.galdario.businessmoney.util.OneComAppPrefs;
import com.galdario.businessmoney.util.PdfServerRequest;
import com.galdario.businessmoney.util.Utility;
import com.galdario.businessmoney.util.ViewPagerAdapter;
import com.artifex.mupdf.mini.DocumentActivity;
import com.artifex.mupdf.mini.VideoFeedActivity;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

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
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import static com.galdario.businessmoney.activity.CustomPDFViewerActivity.LOG;
import static com.galdario.businessmoney.activity.CustomPDFViewerActivity.decryptFile;
import static com.galdario.businessmoney.activity.CustomPDFViewerActivity.encryptFile;
import static com.galdario.businessmoney.activity.CustomPDFViewerActivity.isAddDisplayed;
import static com.galdario.businessmoney.activity.CustomPDFViewerActivity.isBillingSupported;
import static com.galdario.businessmoney.activity.CustomPDFViewerActivity.pdfInfoCache;

/**
 * Adapter for attaching images to grid view on activity PDFMagazine Viewer
 */
@SuppressLint("InflateParams")
public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The hosting Activity. The constructor casts it to CustomPDFViewerActivity to read display
     * metrics, so building the adapter with any other Activity type throws ClassCastException.
     */
    private Activity context;
    private ArrayList<PdfInfo> brochureListing;
    /**
     * Static, so it is shared by every GridAdapter instance. It is set just before a purchase flow
     * starts and read when the purchase listener calls purchasedPdf and download(), so the most
     * recently launched purchase decides which edition gets downloaded.
     */
    private static PdfInfo purchasePdfInfo;
    /**
     * Replaced each time a preview dialog is built; loadImagesInViewPager and DownloadPreview
     * write into whichever dialog was built last, not the one that started them.
     */
    public ViewPager preView;
    public WebView preWebView;
    /**
     * Shared by the cover image and every grid image listener, so a tap on any of them within 1000
     * ms of the last accepted tap is ignored. Example: with a tap accepted at 5000 ms, a tap at
     * 5600 ms is dropped (600 < 1000) and a tap at 6100 ms is accepted and becomes the new
     * reference.
     */
    private long mLastClickTime = 0;
    private List<PdfInfo> tempBrochureListing = new ArrayList<PdfInfo>();
    private String videoId;
    Boolean isFeatured = false;
    private ImageView btnDelete;
    String TAG = "Message";

    int ivRuntimeHeight = 0;

    public TextView modifiedDate;
    String productId;
    public TextView price;
    /**
     * Points at the action button of the most recently built preview dialog. DownloadFileFromURL
     * relabels it when a download ends, and the free-edition listener in setBtnDetails reads this
     * field's text rather than the button it was given.
     */
    public Button downloadButton;
    public Button subscribeButton;
    /**
     * Spinner of the latest preview dialog, shown and hidden by DownloadPreview; a preview dialog
     * must have been built before that task runs or those calls throw NullPointerException.
     */
    public ProgressBar activityIndicator;
    private DisplayImageOptions imageOptions;
    private ImageLoaderConfiguration config;
    private ImageLoader imageLoader;
    /**
     * Local target of the current DownloadFileFromURL run, shared between its background step and
     * its UI step. It is cleared at the start of each run, so a failure before a target is chosen
     * leaves it null and the cleanup deletes nothing.
     */
    File pdfFile;
    AppDBManager db;
    /**
     * The preview dialog built last; each close button dismisses whatever this field holds at the
     * time of the tap.
     */
    Dialog dialog;
    /**
     * Index into pdfInfoCache and brochureListing that a finished download updates: 0 for the
     * cover edition, the bound position for a grid cell. It keeps its last value, so download()
     * after a purchase uses whichever dialog or button set it most recently.
     */
    public int indexValue;
    /**
     * Absolute path of the app's internal files directory, taken in the constructor; preview
     * archives and their unpacked folders are stored below it.
     */
    String extStorageDirectory;
    /**
     * True while a preview dialog is open and after a successful download; DownloadFileFromURL
     * reads it to decide whether the dialog's button reads "View" or "Download".
     */
    boolean isFromPreview = false;

    /**
     * Fetched from AppDelegate on each purchase tap rather than kept from construction, so it
     * reflects the helper AppDelegate holds at that moment.
     */
    private IabHelper billingHelper = null;
    /**
     * Local path of the preview archive, written by DownloadPreview.doInBackground and unpacked
     * then deleted by its onPostExecute.
     */
    File previewFile;
    /**
     * Screen size in pixels, read once in the constructor. Preview dialogs take 90% of the width
     * and 95% of the height, and their image areas 71% of the height.
     */
    private int height = 0;
    private int width = 0;
    /**
     * Besides the guid, its preferences store the productId of each previewed or downloaded
     * edition as a key; a grid cell shows its "new" badge only while that key is absent.
     */
    private OneComAppPrefs appPrefs;
    /**
     * Device identifier sent to the server. The constructor and UpdateDownloadCount read it with
     * an empty default, purchasedPdf with "ERROR" so that it can skip its request when none is
     * stored.
     */
    String guid;
    public Boolean isFileDownloaded = false;
    // This is the item type for heading
    final int TYPE_HEADER = 0;
    // This is the item type for products
    final int TYPE_ITEM = 1;

    /**
     * Smaller screen side in dp, used to pick the tablet margin set in onBindViewHolder: 600 or
     * more selects the first set, 720 or more the second.
     */
    private final float smallestWidth;
    /**
     * Labels forwarded to SubscriptionScreen. It is public and not assigned within this class, so
     * while it stays null the subscription screen opens without these extras.
     */
    public DynamicText text;
    BitmapFactory.Options options;

    /**
     * Called by the billing helper when a purchase flow launched here ends. The response-7 check
     * runs before the failure check, so that result registers the purchase on the server and
     * starts a download whatever isFailure reports; a normal success only downloads, and any other
     * failure stops after logging.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("GridAdapter", "Purchase finished: " + result + ", purchase: " + purchase);
            LOG.debug("Purchase finished: " + result + ", purchase: " + purchase);
            // Response 7: the item is already owned, so register it and download it
            if (result.getResponse() == 7) {
                new purchasedPdf().execute(purchasePdfInfo);
                download();
                return;
            }
            if (result.isFailure()) {
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }
            download();
            Log.d("GridAdapter", "Purchase successful.");
            LOG.debug("Purchase successful.");
        }
    };

    /**
     * Constructor fo this class
     *
     * @param context     Activity hosting the grid
     * @param listContent contain all listing of magazines
     *
     */
    public GridAdapter(Activity context, ArrayList<PdfInfo> listContent) {
        // The list is kept by reference, so entries changed elsewhere, or by the tasks below, show
        // up after notifyDataSetChanged.
        this.brochureListing = listContent;
        this.context = context;
        extStorageDirectory = context.getFilesDir().getAbsolutePath();

        // Database helper that records downloaded editions; bind, dialog and download code all
        // write through this one instance.
        db = new AppDBManager(context);

        height = context.getResources().getDisplayMetrics().heightPixels;
        width = context.getResources().getDisplayMetrics().widthPixels;
        isTablet = context.getResources().getBoolean(R.bool.isTablet);

        // Thumbnails use a 2 MB memory cache, MD5-named disc cache files and LIFO processing, so
        // the most recently requested images, usually the cells just scrolled into view, are
        // loaded first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this.context).threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(2 * 1024 * 1024).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(configuration);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new BaseImageDownloader(context)).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        // Empty URIs show no_image and loading images show loader_galdario. RGB_565 decodes at 2
        // bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory, and images are
        // cached both in memory and on disc.
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_image)
                .showStubImage(R.drawable.loader_galdario).cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        appPrefs = OneComAppPrefs.getSingleInstance();
        guid = appPrefs.getAppPrefs().getString("guid", "");

        // Pixels are divided by density to get dp. Example: a 1200 x 1920 px screen at density 2.0
        // is 600 x 960 dp, so smallestWidth is 600 and only the first tablet margin set applies.
        DisplayMetrics metrics = new DisplayMetrics();
        ((CustomPDFViewerActivity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float density = metrics.density;
        int heightPixels = (int)(metrics.heightPixels / density);
        int w = (int)(metrics.widthPixels / density);
        smallestWidth = Math.min(w, heightPixels);

        options=new BitmapFactory.Options();
        options.inJustDecodeBounds=false;
    }

    /**
     * Converts pixels to density-independent pixels by dividing by density; at density 2.0, 40 px
     * is 20 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Converts dp to pixels for the grid margins; at density 3.0, 20 dp is 60 px. Callers cast the
     * result to int, dropping any fraction, so 10 dp at density 1.5 becomes 15 px.
     */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private void getDropboxIMGSize(Uri uri){
        Bitmap bitmap = BitmapFactory.decodeFile(uri.toString(), options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

    }
    /**
     * View type 0 gets the cover layout and any other type a grid cell. Both are inflated without
     * a parent, so the XML root's layout params are not applied; onBindViewHolder sets FrameLayout
     * params on grid cells wherever it sets margins.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_HEADER){
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cover_layout, null);
                CoverViewHolder coverViewHolder = new CoverViewHolder(v, brochureListing, context);
                return coverViewHolder;
            }
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.solvent_list, null);
            SolventViewHolders rcv = new SolventViewHolders(v, brochureListing, context);
            return rcv;
        }

    /**
     * Read from a resource in the constructor; chooses between the two-column phone margins and
     * the three-column tablet margins in onBindViewHolder.
     */
    boolean isTablet = false;
    /**
     * Fills either the cover card or a grid cell and installs click listeners that capture the
     * bound position, so they read brochureListing at that index when tapped; calling
     * notifyDataSetChanged after the list changes keeps listeners matched to the right entries.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.d("@@@1",String.valueOf(System.currentTimeMillis()));


      if (holder instanceof CoverViewHolder) {
            final CoverViewHolder cvHolder = (CoverViewHolder) holder;
            cvHolder.itemView.setTag(brochureListing.get(position));
            // Shows the subscribe button when subscriptions are enabled; the paid-edition check
            // further down can show it again for an edition that has not been bought.
            if (Constants.isSubscription) {
                cvHolder.subscribeBtn.setVisibility(View.VISIBLE);

            } else {
                cvHolder.subscribeBtn.setVisibility(View.GONE);


            }

            cvHolder.pdfDate.setText(brochureListing.get(position).getIssueDate());
            cvHolder.pdfName.setText(brochureListing.get(position).getName());
            cvHolder.description.setText(brochureListing.get(position).getPdfDescription());
            // Requires a network connection and billing support before opening SubscriptionScreen;
            // otherwise an alert tells the user which check failed.
            cvHolder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppDelegate appDelegate = (AppDelegate) context.getApplicationContext();
                    if (appDelegate.isNetworkAvailable(context)) {
                        if (!isBillingSupported) {
                            complain(context.getResources().getString(R.string.billingError));
                        } else {
                            Intent intentSubscription = new Intent(context, SubscriptionScreen.class);


                            if (text != null) {
                                intentSubscription.putExtra("SubscriptionText1", text.getSubscriptionText1());
                                intentSubscription.putExtra("SubscriptionText2", text.getSubscriptionText2());
                                intentSubscription.putExtra("LoginText1", text.getLoginText1());
                                intentSubscription.putExtra("LoginText2", text.getLoginText2());
                                intentSubscription.putExtra("UserName", text.getUsernameLabel());
                                intentSubscription.putExtra("Password", text.getPasswordLabel());
                                intentSubscription.putExtra("ForgotPasswordUrl", text.getForgotPasswordUrl());


                            }
                            context.startActivity(intentSubscription);
                        }
                    } else {
                        Utility.alert("Network connection not available.", context);
                    }
                }


            });
            Log.d("@@@2",String.valueOf(System.currentTimeMillis()));
            // PDF editions load their thumbnail from the server thumbnail folder plus the entry's
            // image name, while web and video entries carry a complete image URL of their own.
            if (brochureListing.get(position).getContentType().equals("1")) {



                imageLoader.displayImage("http://magazines.example/version5//pdf/8c8b279fa9e7ed68b387b80861223f1c/thumbnail/android/"+ brochureListing.get(position).getThumbImageName(),
                        cvHolder.coverImage, imageOptions);
            } else {
                imageLoader.displayImage( brochureListing.get(position).getWebAndVideoFeedImageName(),
                        cvHolder.coverImage, imageOptions);
            }
            if (brochureListing.get(position).getContentType().equals("1")) {
                LOG.debug("-- Cover Edition Details -- " + brochureListing.get(position).toString());
                Log.i(TAG, "$$Cover Edition Details  =" + brochureListing.get(position).toString());
                Log.i(TAG, "$$Cover Edition Details  isFree =" + brochureListing.get(position).isFree());
                Log.i(TAG, "$$Cover Edition Details  isDownloaded =" + brochureListing.get(position).isDownloaded());
                Log.i(TAG, "$$Cover Edition Details  getIdentifier =" + brochureListing.get(position).getIdentifier());


                // Label choice for a PDF cover: downloaded gives VIEW; paid with no purchase in
                // the inventory gives a Buy label and shows the subscribe button; everything else
                // gives DOWNLOAD. The Buy price comes from the store's SKU details when present,
                // otherwise from the listing price after a pound sign. Example: listing price
                // "2.99" with no SKU details gives "Buy £2.99".
                if (brochureListing.get(position).isDownloaded() == true) {
                    cvHolder.viewBtn.setText("VIEW");
                    Log.i(TAG, "$$Cover Edition Details  Button text = VIEW ");
                    LOG.debug("$$Cover Edition Details Button text = VIEW ");
                } else {
                    Purchase premiumPurchase = null;
                    if (((AppDelegate) context.getApplicationContext()).getPurchasedInventory() != null) {
                        premiumPurchase = ((AppDelegate) context.getApplicationContext()).getPurchasedInventory().getPurchase(brochureListing.get(position).getIdentifier());
                    }
                    Log.i(TAG, "$$Cover Edition Details  premiumPurchase =" + premiumPurchase);
                    LOG.debug("$$Cover Edition Details  premiumPurchase=" + premiumPurchase);


                    if (!brochureListing.get(position).isFree() && (premiumPurchase == null || !verifyDeveloperPayload(premiumPurchase))) {
                        cvHolder.subscribeBtn.setVisibility(View.VISIBLE);
                        LOG.debug("$$Cover Edition Details Button text = BUY ");
                        if (((AppDelegate) context.getApplicationContext()).getInventory() != null) {

                            if (((AppDelegate) context.getApplicationContext()).getInventory().getSkuDetails(brochureListing.get(position).getIdentifier()) != null) {

                                cvHolder.viewBtn.setText("Buy " + ((AppDelegate) context.getApplicationContext()).getInventory().getSkuDetails(brochureListing.get(position).getIdentifier()).getPrice());
                            } else
                                cvHolder.viewBtn.setText("Buy \u00A3" + brochureListing.get(position).getPrice());
                        } else
                            cvHolder.viewBtn.setText("Buy \u00A3" + brochureListing.get(position).getPrice());
                    } else {
                        cvHolder.viewBtn.setText("DOWNLOAD");
                        Log.i(TAG, "$$Cover Edition Details  Button text = DOWNLOAD ");
                        LOG.debug("$$Cover Edition Details Button text = DOWNLOAD ");
                    }
                }
            }  if (brochureListing.get(position).getContentType().equals("2")) {
                // Content types are compared with separate ifs, but a type matches only one value,
                // so at most one label applies; any other type leaves the button text as it
                // already was.
                cvHolder.viewBtn.setText("OPEN");
            }  if (brochureListing.get(position).getContentType().equals("3")) {
                cvHolder.viewBtn.setText("PLAY");
          }

            // Downloaded editions are passed to the database on every bind, not only when a
            // download finishes.
            if (brochureListing.get(position).isDownloaded() == true){
                db.addMagazines(brochureListing.get(position));
            }
            Log.d("@@@3",String.valueOf(System.currentTimeMillis()));
            //***********coverImage click group*****************//
            cvHolder.coverImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Drops a tap that arrives within a second of the previous accepted image tap,
                    // so a double tap cannot start two decrypt tasks or stack two preview dialogs.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (brochureListing.get(position).getContentType().equals("1")) {

                        if (brochureListing.get(position).isDownloaded() == true) {
                            db.addMagazines(brochureListing.get(position));
                            File pdfFile = new File(brochureListing.get(position).getAbsolutePath());
                            new showLoader().execute(pdfFile, brochureListing.get(position));
                        } else {
                            // Showing the preview also records the productId in preferences, which
                            // hides that edition's "new" badge on grid cells the next time they
                            // are bound.
                            displayCoverPreviewDialog(cvHolder, "colOne", brochureListing.get(position)).show();
                            brochureListing.get(position).setPreviewed(true);
                            Editor editor = appPrefs.getAppPrefs().edit();
                            editor.putString(brochureListing.get(position).getProductId(), brochureListing.get(position).getProductId()).commit();

                        }

                    }

                    if (brochureListing.get(position).getContentType().equals("2")) {
                        Intent i = new Intent();
                        i.setClass(context, MagazineListingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("newsFeed", "newsFeed");
                        bundle.putSerializable("webFeedObj", brochureListing.get(position));
                        bundle.putString("webFeed", "webFeed");
                        i.putExtras(bundle);

                        context.startActivity(i);
                    }
                    if (brochureListing.get(position).getContentType().equals("3")) {
                        // The "v" query parameter is kept in videoId, but the activity receives
                        // the full video URL, not the extracted value.
                        Uri uri1 = Uri.parse(brochureListing.get(position).getVideoFeedURL());
                        videoId = uri1.getQueryParameter("v");
                        Intent i = new Intent();
                        i.setClass(context, VideoFeedActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", brochureListing.get(position).getVideoFeedURL());
                        i.putExtras(bundle);

                        context.startActivity(i);
                    }

                }
            });
            Log.d("@@@4",String.valueOf(System.currentTimeMillis()));
            // The cover button follows the same content-type split as the cover image, but for a
            // PDF it acts directly instead of opening a preview: buy, open or download depending
            // on whether the edition is free and whether it is on the device.
            cvHolder.viewBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (brochureListing.get(position).getContentType().equals("1")) {
                        // The cover is position 0, so the download that follows updates
                        // pdfInfoCache at index 0.
                        indexValue = 0;
                        if (!brochureListing.get(position).isFree() && (brochureListing.get(position).isDownloaded() == false)) {
                            // Stored before launching so the purchase listener can tell download()
                            // which edition to fetch.
                            purchasePdfInfo = brochureListing.get(position);
                            billingHelper = ((AppDelegate) context.getApplicationContext()).getmHelper();
                            try {
                                Map<String, String> parameters = new HashMap<String, String>();
                                parameters.put("Identifier", brochureListing.get(position).getIdentifier());
                                parameters.put("Price", brochureListing.get(position).getPrice());
                                // The analytics event is logged when the flow is launched, so it
                                // counts taps on Buy rather than completed purchases.
                                FlurryAgent.logEvent("RetailPurchase", parameters);
                                billingHelper.launchPurchaseFlow(context, brochureListing.get(position).getIdentifier(), 10002, mPurchaseFinishedListener, "");
                            } catch (Exception e) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(R.string.billingError).setTitle("Error").setCancelable(false)
                                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                final AlertDialog alert = builder.create();
                                alert.show();


                            }

                        }
                        // isDownloaded is read again here, so this branch opens the edition only
                        // when it is already on the device at tap time.
                        if (brochureListing.get(position).isDownloaded() == true) {
                            db.addMagazines(brochureListing.get(position));
                            File pdfFile = new File(brochureListing.get(position).getAbsolutePath());
                            new showLoader().execute(pdfFile, brochureListing.get(position));
                        }
                        if (brochureListing.get(position).isFree() && (brochureListing.get(position).isDownloaded() == false)) {
                            if (((AppDelegate) context.getApplicationContext()).isNetworkAvailable(context)) {
                                // Subscriber-only editions ("1") are refused here even when they
                                // are free; any other value lets the download start.
                                if (!brochureListing.get(position).getIsSubscribeOnly().equals("1")) {
                                    indexValue = 0;
                                    Editor editor = appPrefs.getAppPrefs().edit();
                                    editor.putString(brochureListing.get(position).getProductId(), brochureListing.get(position).getProductId()).commit();
                                    // DownloadFileFromURL reads only its first parameter; the
                                    // button it relabels afterwards is the downloadButton field.
                                    new DownloadFileFromURL().execute(brochureListing.get(position), null);
                                } else {
                                    displayDialog("This edition is only available to subscribers").show();
                                }
                            } else {

                                displayDialog("No Data connection available.").show();
                            }
                        }
                    }
                    if (brochureListing.get(position).getContentType().equals("2")) {
                        Intent i = new Intent();
                        i.setClass(context, MagazineListingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("newsFeed", "newsFeed");
                        bundle.putSerializable("webFeedObj", brochureListing.get(position));
                        bundle.putString("webFeed", "webFeed");
                        i.putExtras(bundle);

                        context.startActivity(i);
                    }
                    if (brochureListing.get(position).getContentType().equals("3")) {
                        Uri uri1 = Uri.parse(brochureListing.get(position).getVideoFeedURL());
                        videoId = uri1.getQueryParameter("v");
                        Intent i = new Intent();
                        i.setClass(context, VideoFeedActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", brochureListing.get(position).getVideoFeedURL());
                        i.putExtras(bundle);

                        context.startActivity(i);
                    }
                }
            });

        } else
        {
            // Grid cells for every position after the cover.
            final SolventViewHolders svHolder = (SolventViewHolders)holder;
            Log.d("@@@5",String.valueOf(System.currentTimeMillis()));
            if (brochureListing.get(position).isDownloaded() == true){
                db.addMagazines(brochureListing.get(position));
            }
            Log.d("@@@6",String.valueOf(System.currentTimeMillis()));
            svHolder.itemView.setTag(brochureListing.get(position));

            // The badge stays visible until a preview or download writes the productId key to
            // preferences.
            if (!appPrefs.getAppPrefs().contains(brochureListing.get(position).getProductId())) {
                svHolder.newImage.setVisibility(View.VISIBLE);
            } else {
                svHolder.newImage.setVisibility(View.GONE);
            }

            svHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole cell opens or previews regardless of content type and without the
                    // one-second tap guard that the image listener below applies.
                    if (brochureListing.get(position).isDownloaded() == true) {
                        File pdfFile = new File(brochureListing.get(position).getAbsolutePath());
                        new showLoader().execute(pdfFile, brochureListing.get(position));

                    } else {
                        displayPreviewDialog(svHolder, "colOne", brochureListing.get(position), position).show();
                        brochureListing.get(position).setPreviewed(true);
                        Editor editor = appPrefs.getAppPrefs().edit();
                        editor.putString(brochureListing.get(position).getProductId(), brochureListing.get(position).getProductId()).commit();

                    }


                }
            });

            // Runs after the preferences check, so an entry marked "0" hides the badge even if it
            // was never previewed; "1" does not force the badge back on.
            if (brochureListing.get(position).getIsNew().equals("0"))
                svHolder.newImage.setVisibility(View.GONE);
            // Free undownloaded editions hide both cost views, and downloaded ones show the
            // downloaded marker instead of the cost text; paid undownloaded editions leave both
            // views as they are.
            if (brochureListing.get(position).isFree() == true && (brochureListing.get(position).isDownloaded() == false)) {
                svHolder.costImage.setVisibility(View.GONE);

                svHolder.cost.setVisibility(View.GONE);
            }
            if (brochureListing.get(position).isDownloaded() == true) {

                svHolder.cost.setVisibility(View.GONE);
                svHolder.costImage.setVisibility(View.VISIBLE);
                svHolder.costImage.setBackgroundResource(R.drawable.downloaded);
            }
            //***********coverImage click group*****************//
            svHolder.image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (brochureListing.get(position).getContentType().equals("1")) {

                        if (brochureListing.get(position).isDownloaded() == true) {
                            File pdfFile = new File(brochureListing.get(position).getAbsolutePath());
                            new showLoader().execute(pdfFile, brochureListing.get(position));
                        } else {
                            displayPreviewDialog(svHolder, "colOne", brochureListing.get(position), position).show();
                            brochureListing.get(position).setPreviewed(true);
                            Editor editor = appPrefs.getAppPrefs().edit();
                            editor.putString(brochureListing.get(position).getProductId(), brochureListing.get(position).getProductId()).commit();

                        }

                    }

                    if (brochureListing.get(position).getContentType().equals("2")) {
                        Intent i = new Intent();
                        i.setClass(context, MagazineListingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("newsFeed", "newsFeed");
                        bundle.putSerializable("webFeedObj", brochureListing.get(position));
                        bundle.putString("webFeed", "webFeed");
                        i.putExtras(bundle);

                        context.startActivity(i);
                    }
                    if (brochureListing.get(position).getContentType().equals("3")) {
                        Uri uri1 = Uri.parse(brochureListing.get(position).getVideoFeedURL());
                        videoId = uri1.getQueryParameter("v");
                        Intent i = new Intent();
                        i.setClass(context, VideoFeedActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", brochureListing.get(position).getVideoFeedURL());
                        i.putExtras(bundle);

                        context.startActivity(i);
                    }

                }
            });

            svHolder.pdfDate.setText(brochureListing.get(position).getIssueDate());


            imageLoader = ImageLoader.getInstance();

            Uri http = Uri.parse("http://magazines.example/version5//pdf/8c8b279fa9e7ed68b387b80861223f1c/thumbnail/android/"+brochureListing.get(position).getThumbImageName());
            if (brochureListing.get(position).getContentType().equals("1")) {

                imageLoader.displayImage("http://magazines.example/version5//pdf/8c8b279fa9e7ed68b387b80861223f1c/thumbnail/android/"+ brochureListing.get(position).getThumbImageName(),
                        svHolder.image, imageOptions);
            } else
                {
                imageLoader.displayImage( brochureListing.get(position).getWebAndVideoFeedImageName(),
                        svHolder.image, imageOptions);
            }


            // Phones lay the grid out in two columns. Since position 0 is the cover, items 1, 3
            // and 5 get a 20 dp left margin and items 2, 4 and 6 get 10 dp. Example at density
            // 2.0: item 3 gets 40 px and item 4 gets 20 px.
            if (!isTablet) {

                int pos = position % 2;
                if (pos == 1) {
                    FrameLayout.LayoutParams ftLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ftLayout.setMargins((int) pxFromDp(context, 20), 0, 0, 0);
                    holder.itemView.setLayoutParams(ftLayout);
                }
                if (pos == 0) {
                    FrameLayout.LayoutParams ftLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ftLayout.setMargins((int) pxFromDp(context, 10), 0, 0, 0);
                    holder.itemView.setLayoutParams(ftLayout);
                }
            } else {

                // Tablets use three columns keyed on position % 3, each with its own left and
                // sometimes right margin. Example: position 4 gives 4 % 3 = 1, so an 18 dp left
                // margin and a 12 dp right margin.
                if ((smallestWidth >= 600)){
                    int pos = position % 3;
                    if (pos == 1) {
                        FrameLayout.LayoutParams ftLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ftLayout.setMargins((int) pxFromDp(context, 18), 0, (int) pxFromDp(context, 12), 0);
                        holder.itemView.setLayoutParams(ftLayout);
                    }

                    if (pos == 2) {
                        FrameLayout.LayoutParams ftLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ftLayout.setMargins((int) pxFromDp(context, 12), 0, 0, 0);
                        holder.itemView.setLayoutParams(ftLayout);
                    }

                    if (pos == 0) {
                        FrameLayout.LayoutParams ftLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ftLayout.setMargins((int) pxFromDp(context, 9), 0, (int) pxFromDp(context, 18), 0);
                        holder.itemView.setLayoutParams(ftLayout);
                    }
                }

                // A width of 720 dp or more also passes the 600 check above, so both blocks run
                // and these params replace the earlier ones; a tablet narrower than 600 dp gets no
                // margins set here.
                if ((smallestWidth >= 720)) {
                    int pos = position % 3;
                    if (pos == 1) {
                        FrameLayout.LayoutParams ftLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ftLayout.setMargins((int) pxFromDp(context, 25), 0, 0, 0);
                        holder.itemView.setLayoutParams(ftLayout);
                    }

                    if (pos == 2) {
                        FrameLayout.LayoutParams ftLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ftLayout.setMargins((int) pxFromDp(context, 18), 0, 0, 0);
                        holder.itemView.setLayoutParams(ftLayout);
                    }

                    if (pos == 0) {
                        FrameLayout.LayoutParams ftLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ftLayout.setMargins((int) pxFromDp(context, 15), 0, (int) pxFromDp(context, 25), 0);
                        holder.itemView.setLayoutParams(ftLayout);
                    }
                }

            }

       }
    }

    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    /**
     * Only position 0 is the header, so a one-entry list shows just the cover card and an empty
     * list shows nothing at all.
     */
    @Override
    public int getItemViewType(int position) {
            if (position == 0)
                return TYPE_HEADER;
            return TYPE_ITEM;
        }

    /**
     * Prefixes "Error: " to the message and shows it through Utility.alert.
     */
    void complain(String message) {

        Utility.alert("Error: " + message, context);
    }


    private int getScreenOrientation() {

        if (context != null) {
            Display display = ((CustomPDFViewerActivity) context).getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            int orientation;
            // if the device's natural orientation is portrait:
            if ((rotation == Surface.ROTATION_0
                    || rotation == Surface.ROTATION_180) && height > width ||
                    (rotation == Surface.ROTATION_90
                            || rotation == Surface.ROTATION_270) && width > height) {
                switch (rotation) {
                    case Surface.ROTATION_0:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_90:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_180:
                        orientation =
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    case Surface.ROTATION_270:
                        orientation =
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    default:
                        Log.e("portrait", "Unknown screen orientation. Defaulting to " +
                                "portrait.");
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                }
            }
            // if the device's natural orientation is landscape or if the device
            // is square:
            else {
                switch (rotation) {
                    case Surface.ROTATION_0:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_90:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_180:
                        orientation =
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    case Surface.ROTATION_270:
                        orientation =
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    default:
                        Log.e("landscape", "Unknown screen orientation. Defaulting to " +
                                "landscape.");
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                }
            }

            return orientation;
        } else {
            return 0;
        }
    }


    /**
     * Null and empty lists both report 0 items, so nothing is bound and getItemViewType is never
     * asked about position 0.
     */
    @Override
    public int getItemCount() {
        if (brochureListing != null && brochureListing.size()>0) {
            return this.brochureListing.size();
        } else
            return 0;
    }

    /**
     * @param previewHolder
     * @param string
     * @param pdfInfo
     * @param indexValue    getting index value position of pdf selected
     * @return dialog object of Preview Dialog
     */
    public Dialog displayPreviewDialog(final SolventViewHolders previewHolder, String string,
                                       final PdfInfo pdfInfo, int indexValue) {

        // Builds, but does not show, the preview dialog for a grid edition, choosing its image
        // source from what is on disk: images listed in Preview.txt, a cached thumbnail, or a
        // fallback image, starting DownloadPreview when online and a preview exists. The position
        // is stored so a download started from this dialog updates pdfInfoCache at the cell's
        // index.
        this.indexValue = indexValue;

        String[] name = (pdfInfo.getPdfFileServerPath()).split("/");
        String fileName = name[name.length - 1];

        fileName.replaceFirst("[.][^.]+$", "");
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.magzine_info_new);
        // The dialog covers 90% of the screen width and 95% of its height; on a 1080 x 1920 px
        // screen that is 972 x 1824 px.
        dialog.getWindow().setLayout((int) (width * 0.9),
                (int) (height * 0.95));
        // Not cancelable, so the back key leaves it open; the close button is the way out.
        dialog.setCancelable(false);
        preView = (ViewPager) dialog.findViewById(R.id.cover);
        isFromPreview = true;
        preWebView = (WebView) dialog.findViewById(R.id.cover_webview);
        // JavaScript is enabled for the ImageGallery.html page that DownloadPreview may load into
        // this view.
        preWebView.getSettings().setJavaScriptEnabled(true);
        preWebView.setHorizontalScrollBarEnabled(false);
        preWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        ViewGroup.LayoutParams viewpagerParams = preView.getLayoutParams();

        // Both preview areas are 71% of the screen height; for 1920 px that is (int) 1363.2 = 1363
        // px.
        viewpagerParams.height = (int) (height * 0.71);
        preView.setLayoutParams(viewpagerParams);

        ViewGroup.LayoutParams preWebViewParams = preWebView.getLayoutParams();

        preWebViewParams.height = (int) (height * 0.71);
        preWebView.setLayoutParams(preWebViewParams);
        // With a WebViewClient set, links tapped in the gallery page load inside this WebView
        // instead of being handed to another app.
        preWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Consumes touches when preview availability is "0", so the page can be neither scrolled
        // nor swiped; for "1" or any other value the touch passes through to the view.
        preWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pdfInfo.isPreviewAvailable().equals("0"))
                    return true;
                else if (pdfInfo.isPreviewAvailable().equals("1"))
                    return false;
                return false;
            }
        });
        preView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (pdfInfo.isPreviewAvailable().equals("0"))
                    return true;
                else if (pdfInfo.isPreviewAvailable().equals("1"))
                    return false;
                return false;
            }
        });
        // Dims whatever lies behind the dialog by 70%.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Must be assigned before DownloadPreview starts, because that task shows and hides this
        // spinner.
        activityIndicator = (ProgressBar) dialog.findViewById(R.id.activityIndicator);
        // The trailing slash matters: loadImagesInViewPager appends file names directly to this
        // path.
        String filePath = extStorageDirectory + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/" + "Preview" + "/" + pdfInfo.getProductId() + "/";
        File previewPath = new File(filePath);
        String pdfPreviewImagePath="";
        // listFiles() returns null when the product's preview folder does not exist, which sends
        // control to the branch where nothing has been unpacked yet.
        if (previewPath.listFiles() != null) {

            // A Preview.txt means the preview archive was unpacked with an image list, so those
            // images go straight into the pager and nothing is downloaded.
            if (new File(extStorageDirectory + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/" + "Preview" + "/" + pdfInfo.getProductId() + "/" + "Preview.txt").exists()) {
                preView.setVisibility(View.VISIBLE);
                preWebView.setVisibility(View.INVISIBLE);
                loadImagesInViewPager(pdfInfo, filePath,null);
            } else {
                preView.setVisibility(View.INVISIBLE);
                preWebView.setVisibility(View.VISIBLE);
                fileName.replaceFirst("[.][^.]+$", "");
                // No gallery page either. Online with a preview: show the cached thumbnail if
                // present and fetch the archive. Online without a preview: show the no-preview
                // image, or the bundled "preview.png" name. Offline: show "internetImage.png".
                if (!new File(extStorageDirectory + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/" + "Preview" + "/" + pdfInfo.getProductId() + "/" + "ImageGallery.html").exists()) {
                    AppDelegate appDelegate = (AppDelegate) context.getApplicationContext();
                    if (appDelegate.isNetworkAvailable(context)) {

                        if (pdfInfo.isPreviewAvailable().equals("1")) {

                                pdfPreviewImagePath = "/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage();
                                if(new File(pdfPreviewImagePath).exists()) {
                                    preWebView.setBackgroundColor(Color.TRANSPARENT);
                                    preView.setVisibility(View.VISIBLE);
                                    preWebView.setVisibility(View.INVISIBLE);
                                    loadImagesInViewPager(pdfInfo, null, pdfPreviewImagePath);
                                }

                            // DownloadPreview reads only the PdfInfo; when it finishes it replaces
                            // whatever this dialog is showing with the unpacked preview.
                            new DownloadPreview().execute(pdfInfo, string, previewHolder);

                        } else {
                            String pdfNOPreviewImage = "/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + "android-nopreviewimage.jpg";
                            if(new File(pdfNOPreviewImage).exists()) {
                                preView.setVisibility(View.VISIBLE);
                                preWebView.setVisibility(View.INVISIBLE);
                                loadImagesInViewPager(pdfInfo, null, pdfNOPreviewImage);
                            }else{
                                preWebView.setBackgroundColor(Color.WHITE);
                                preView.setVisibility(View.VISIBLE);
                                preWebView.setVisibility(View.INVISIBLE);
                                loadImagesInViewPager(pdfInfo, null, "preview.png");
                            }
                        }
                    } else {
                        preWebView.setBackgroundColor(Color.WHITE);
                        preView.setVisibility(View.VISIBLE);
                        preWebView.setVisibility(View.INVISIBLE);
                        loadImagesInViewPager(pdfInfo, null, "internetImage.png");
                    }

                } else {
                    // A gallery page exists, yet the pager shows the edition's cached thumbnail
                    // instead of loading that page.
                    preWebView.setVisibility(View.INVISIBLE);
                    preView.setVisibility(View.VISIBLE);
                    pdfPreviewImagePath = "/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage();
                    loadImagesInViewPager(pdfInfo, null, pdfPreviewImagePath);
                }
            }
        } else {

            // Nothing unpacked for this product: the same online and offline choices as above
            // apply.
            if (((AppDelegate) context.getApplicationContext()).isNetworkAvailable(context)) {

                if (pdfInfo.isPreviewAvailable().equals("1")) {

                    preView.setVisibility(View.INVISIBLE);
                    preWebView.setVisibility(View.VISIBLE);
                    pdfPreviewImagePath = "/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage();
                    if(new File(pdfPreviewImagePath).exists()) {
                        preWebView.setBackgroundColor(Color.TRANSPARENT);
                        preView.setVisibility(View.VISIBLE);
                        preWebView.setVisibility(View.INVISIBLE);
                        loadImagesInViewPager(pdfInfo, null, pdfPreviewImagePath);
                    }

                    new DownloadPreview().execute(pdfInfo, string, previewHolder);
                } else {
                    String pdfNOPreviewImage = "/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + "android-nopreviewimage.jpg";
                    if(new File(pdfNOPreviewImage).exists()) {
                        preView.setVisibility(View.VISIBLE);
                        preWebView.setVisibility(View.INVISIBLE);
                        loadImagesInViewPager(pdfInfo, null, pdfNOPreviewImage);
                    }else{
                        preWebView.setBackgroundColor(Color.WHITE);
                        preView.setVisibility(View.VISIBLE);
                        preWebView.setVisibility(View.INVISIBLE);
                        loadImagesInViewPager(pdfInfo, null, "preview.png");
                    }
                }
            } else {
                preView.setVisibility(View.VISIBLE);
                preWebView.setVisibility(View.INVISIBLE);
                loadImagesInViewPager(pdfInfo, null, "internetImage.png");
            }
        }

        downloadButton = (Button) dialog.findViewById(R.id.download);
        subscribeButton = (Button) dialog.findViewById(R.id.subscribe);
        if (Constants.isSubscription) {

            subscribeButton.setVisibility(View.VISIBLE);

        } else {
            subscribeButton.setVisibility(View.INVISIBLE);


        }
        // Same network and billing checks as the cover card's subscribe button, with the same
        // labels forwarded.
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDelegate appDelegate = (AppDelegate) context.getApplicationContext();
                if (appDelegate.isNetworkAvailable(context)) {
                    if (!isBillingSupported) {

                        complain(context.getResources().getString(R.string.billingError));

                    } else {
                        Intent intentSubscription = new Intent(context, SubscriptionScreen.class);


                        if (text != null) {
                            intentSubscription.putExtra("SubscriptionText1", text.getSubscriptionText1());
                            intentSubscription.putExtra("SubscriptionText2", text.getSubscriptionText2());
                            intentSubscription.putExtra("LoginText1", text.getLoginText1());
                            intentSubscription.putExtra("LoginText2", text.getLoginText2());
                            intentSubscription.putExtra("UserName", text.getUsernameLabel());
                            intentSubscription.putExtra("Password", text.getPasswordLabel());
                            intentSubscription.putExtra("ForgotPasswordUrl", text.getForgotPasswordUrl());

                        }
                        context.startActivity(intentSubscription);
                    }


                } else {
                    Utility.alert("Network connection not available.", context);
                }
            }


        });


        modifiedDate = (TextView) dialog.findViewById(R.id.date);
        price = (TextView) dialog.findViewById(R.id.price);
        final Button btnClose = (Button) dialog.findViewById(R.id.closeBtn);

        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag stops the zip branch of a running DownloadFileFromURL from
                // relabelling this button; that task sets the flag again before its final relabel.
                isFromPreview = false;
                dialog.dismiss();
            }
        });

        // Both callers pass "colOne", the only value that sets up price, date and the action
        // button; for any other value this method gives the button no listener.
        if (string.equals("colOne")) {
            // The price view ends up hidden in both cases; "Free" is written only when the price
            // is "0".
            if (pdfInfo.getPrice().equals("0")) {
                price.setText("Free");
                price.setVisibility(View.INVISIBLE);

            } else {
                price.setVisibility(View.INVISIBLE);


            }

            // The date is copied from the grid cell's own date text, not read from the PdfInfo.
            modifiedDate.setText(previewHolder.pdfDate.getText().toString().trim());


            // Already downloaded: the button opens the stored file through showLoader; otherwise
            // setBtnDetails chooses between Buy and Download.
            if (pdfInfo.isDownloaded()) {
                db.addMagazines(pdfInfo);
                downloadButton.setText("View");
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File pdfFile = new File(pdfInfo.getAbsolutePath());
                        new showLoader().execute(pdfFile, pdfInfo);
                    }
                });

            } else {
                setBtnDetails(downloadButton, pdfInfo, previewHolder.cost);
            }
        }

        return dialog;
    }

    /**
     * @param holder
     * @param string
     * @param pdfInfo
     * @return dialog object of the cover edition Preview Dialog
     */
    public Dialog displayCoverPreviewDialog(final CoverViewHolder holder, final String string,
                                       final PdfInfo pdfInfo) {

        // Same dialog as displayPreviewDialog, built for the cover card: indexValue is fixed at 0
        // because the cover edition sits at index 0 of pdfInfoCache, and the date and cost views
        // come from the cover holder. The caller shows the result.
        this.indexValue = 0;

        String[] name = (pdfInfo.getPdfFileServerPath()).split("/");
        String fileName = name[name.length - 1];

        fileName.replaceFirst("[.][^.]+$", "");
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.magzine_info_new);
        dialog.getWindow().setLayout((int) (width * 0.9),
                (int) (height * 0.95));
        dialog.setCancelable(false);
        preView = (ViewPager) dialog.findViewById(R.id.cover);
        isFromPreview = true;
        preWebView = (WebView) dialog.findViewById(R.id.cover_webview);
        preWebView.getSettings().setJavaScriptEnabled(true);
        preWebView.setHorizontalScrollBarEnabled(false);
        preWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        ViewGroup.LayoutParams viewpagerParams = preView.getLayoutParams();

        viewpagerParams.height = (int) (height * 0.71);
        preView.setLayoutParams(viewpagerParams);

        ViewGroup.LayoutParams preWebViewParams = preWebView.getLayoutParams();

        preWebViewParams.height = (int) (height * 0.71);
        preWebView.setLayoutParams(preWebViewParams);
        preWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        preWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pdfInfo.isPreviewAvailable().equals("0"))
                    return true;
                else if (pdfInfo.isPreviewAvailable().equals("1"))
                    return false;
                return false;
            }
        });
        preView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (pdfInfo.isPreviewAvailable().equals("0"))
                    return true;
                else if (pdfInfo.isPreviewAvailable().equals("1"))
                    return false;
                return false;
            }
        });
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activityIndicator = (ProgressBar) dialog.findViewById(R.id.activityIndicator);
        String filePath = extStorageDirectory + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/" + "Preview" + "/" + pdfInfo.getProductId() + "/";
        File previewPath = new File(filePath);
        String pdfPreviewImagePath="";
        // listFiles() is null when the product's preview folder is absent.
        if (previewPath.listFiles() != null) {

            if (new File(extStorageDirectory + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/" + "Preview" + "/" + pdfInfo.getProductId() + "/" + "Preview.txt").exists()) {
                preView.setVisibility(View.VISIBLE);
                preWebView.setVisibility(View.INVISIBLE);
                loadImagesInViewPager(pdfInfo, filePath,null);
            } else {
                preView.setVisibility(View.INVISIBLE);
                preWebView.setVisibility(View.VISIBLE);
                fileName.replaceFirst("[.][^.]+$", "");

                if (!new File(extStorageDirectory + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/" + "Preview" + "/" + pdfInfo.getProductId() + "/" + "ImageGallery.html").exists()) {
                    AppDelegate appDelegate = (AppDelegate) context.getApplicationContext();
                    if (appDelegate.isNetworkAvailable(context)) {

                        if (pdfInfo.isPreviewAvailable().equals("1")) {

                            pdfPreviewImagePath = "/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage();
                            if(new File(pdfPreviewImagePath).exists()) {
                                preWebView.setBackgroundColor(Color.TRANSPARENT);
                                preView.setVisibility(View.VISIBLE);
                                preWebView.setVisibility(View.INVISIBLE);
                                loadImagesInViewPager(pdfInfo, null, pdfPreviewImagePath);
                            }

                            new DownloadPreview().execute(pdfInfo, string, holder);

                        } else {
                            String pdfNOPreviewImage = "/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + "android-nopreviewimage.jpg";
                            if(new File(pdfNOPreviewImage).exists()) {
                                preView.setVisibility(View.VISIBLE);
                                preWebView.setVisibility(View.INVISIBLE);
                                loadImagesInViewPager(pdfInfo, null, pdfNOPreviewImage);
                            }else{
                                preWebView.setBackgroundColor(Color.WHITE);
                                preView.setVisibility(View.VISIBLE);
                                preWebView.setVisibility(View.INVISIBLE);
                                loadImagesInViewPager(pdfInfo, null, "preview.png");
                            }
                        }
                    } else {
                        preWebView.setBackgroundColor(Color.WHITE);
                        preView.setVisibility(View.VISIBLE);
                        preWebView.setVisibility(View.INVISIBLE);
                        loadImagesInViewPager(pdfInfo, null, "internetImage.png");
                    }

                } else {
                    preWebView.setVisibility(View.INVISIBLE);
                    preView.setVisibility(View.VISIBLE);
                    pdfPreviewImagePath = "/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage();
                    loadImagesInViewPager(pdfInfo, null, pdfPreviewImagePath);
                }
            }
        } else {

            if (((AppDelegate) context.getApplicationContext()).isNetworkAvailable(context)) {

                if (pdfInfo.isPreviewAvailable().equals("1")) {

                    preView.setVisibility(View.INVISIBLE);
                    preWebView.setVisibility(View.VISIBLE);
                    pdfPreviewImagePath = "/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage();
                    if(new File(pdfPreviewImagePath).exists()) {
                        preWebView.setBackgroundColor(Color.TRANSPARENT);
                        preView.setVisibility(View.VISIBLE);
                        preWebView.setVisibility(View.INVISIBLE);
                        loadImagesInViewPager(pdfInfo, null, pdfPreviewImagePath);
                    }

                    new DownloadPreview().execute(pdfInfo, string, holder);
                } else {
                    String pdfNOPreviewImage = "/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + "android-nopreviewimage.jpg";
                    if(new File(pdfNOPreviewImage).exists()) {
                        preView.setVisibility(View.VISIBLE);
                        preWebView.setVisibility(View.INVISIBLE);
                        loadImagesInViewPager(pdfInfo, null, extStorageDirectory + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/" + "PreviewImages" + "/" +"android-nopreviewimage.jpg");
                    }else{
                        preWebView.setBackgroundColor(Color.WHITE);
                        preView.setVisibility(View.VISIBLE);
                        preWebView.setVisibility(View.INVISIBLE);
                        loadImagesInViewPager(pdfInfo, null, "preview.png");
                    }
                }
            } else {
                preView.setVisibility(View.VISIBLE);
                preWebView.setVisibility(View.INVISIBLE);
                loadImagesInViewPager(pdfInfo, null, "internetImage.png");
            }
        }
        downloadButton = (Button) dialog.findViewById(R.id.download);
        subscribeButton = (Button) dialog.findViewById(R.id.subscribe);
        if (Constants.isSubscription) {

            subscribeButton.setVisibility(View.VISIBLE);

        } else {
            subscribeButton.setVisibility(View.INVISIBLE);


        }
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDelegate appDelegate = (AppDelegate) context.getApplicationContext();
                if (appDelegate.isNetworkAvailable(context)) {
                    if (!isBillingSupported) {

                        complain(context.getResources().getString(R.string.billingError));

                    } else {
                        Intent intentSubscription = new Intent(context, SubscriptionScreen.class);


                        if (text != null) {
                            intentSubscription.putExtra("SubscriptionText1", text.getSubscriptionText1());
                            intentSubscription.putExtra("SubscriptionText2", text.getSubscriptionText2());
                            intentSubscription.putExtra("LoginText1", text.getLoginText1());
                            intentSubscription.putExtra("LoginText2", text.getLoginText2());
                            intentSubscription.putExtra("UserName", text.getUsernameLabel());
                            intentSubscription.putExtra("Password", text.getPasswordLabel());
                            intentSubscription.putExtra("ForgotPasswordUrl", text.getForgotPasswordUrl());

                        }
                        context.startActivity(intentSubscription);
                    }


                } else {
                    Utility.alert("Network connection not available.", context);
                }
            }


        });


        modifiedDate = (TextView) dialog.findViewById(R.id.date);
        price = (TextView) dialog.findViewById(R.id.price);
        final Button btnClose = (Button) dialog.findViewById(R.id.closeBtn);

        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isFromPreview = false;
                dialog.dismiss();
            }
        });


        // The cover holder is passed on, so its cost view is what setBtnDetails hands to the
        // download task.
        if (string.equals("colOne")) {
            if (pdfInfo.getPrice().equals("0")) {
                price.setText("Free");
                price.setVisibility(View.INVISIBLE);

            } else {
                price.setVisibility(View.INVISIBLE);


            }

            modifiedDate.setText(holder.pdfDate.getText().toString().trim());


            if (pdfInfo.isDownloaded()) {
                db.addMagazines(pdfInfo);
                downloadButton.setText("View");
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File pdfFile = new File(pdfInfo.getAbsolutePath());
                        new showLoader().execute(pdfFile, pdfInfo);
                    }
                });

            } else {
                setBtnDetails(downloadButton, pdfInfo, holder.cost);
            }

        }
        return dialog;


    }

    /**
     * Sets the label and click action of a preview dialog's action button. A paid edition without
     * a verified purchase in the inventory gets a Buy label with the store price, or a pound sign
     * plus the listing price, and starts the purchase flow; free or purchased editions get
     * "Download". textView is passed on to DownloadFileFromURL, which does not read it.
     */
    private void setBtnDetails(final Button downloadButton, final PdfInfo pdfInfo, final TextView textView) {
        // When the purchased inventory is null no purchase is found, so a paid edition takes the
        // Buy path.
        Purchase premiumPurchase = null;
        if (((AppDelegate) context.getApplicationContext()).getPurchasedInventory() != null) {
            premiumPurchase = ((AppDelegate) context.getApplicationContext()).getPurchasedInventory().getPurchase(pdfInfo.getIdentifier());
        }
        if (!pdfInfo.isFree() && (premiumPurchase == null || !verifyDeveloperPayload(premiumPurchase))) {
            if (((AppDelegate) context.getApplicationContext()).getInventory() != null ) {

                if (((AppDelegate) context.getApplicationContext()).getInventory().getSkuDetails(pdfInfo.getIdentifier()) != null) {


                    downloadButton.setText("Buy " + ((AppDelegate) context.getApplicationContext()).getInventory().getSkuDetails(pdfInfo.getIdentifier()).getPrice());
                } else
                    downloadButton.setText("Buy \u00A3" + pdfInfo.getPrice());
            } else
                downloadButton.setText("Buy \u00A3" + pdfInfo.getPrice());


            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded on the tap, so the purchase listener downloads the edition whose
                    // Buy button was pressed last.
                    purchasePdfInfo = pdfInfo;
                    billingHelper = ((AppDelegate) context.getApplicationContext()).getmHelper();
                    try {
                        // Checked at tap time, so if this edition finished downloading while the
                        // dialog was open, the same button opens it instead of buying again.
                        if (pdfInfo.isDownloaded() == true) {
                            LOG.debug("User tap on download button of purchase edition : Product Info" + pdfInfo.toString());
                            File pdfFile = new File(pdfInfo.getAbsolutePath());
                            new showLoader().execute(pdfFile, pdfInfo);
                        } else {
                            Map<String, String> parameters = new HashMap<String, String>();
                            parameters.put("Identifier", pdfInfo.getIdentifier());
                            parameters.put("Price", pdfInfo.getPrice());
                            FlurryAgent.logEvent("RetailPurchase", parameters);
                            LOG.debug("User tap on Buy button of purchase edition : Product Info" + pdfInfo.toString());
                            billingHelper.launchPurchaseFlow(context, pdfInfo.getIdentifier(), 10002, mPurchaseFinishedListener, "");
                        }
                    } catch (Exception e) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.billingError).setTitle("Error").setCancelable(false)
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();


                    }
                }
            });
        } else {
            downloadButton.setText("Download");

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter's downloadButton field, which DownloadFileFromURL sets to
                    // "View" after a successful download, so a second tap opens the file instead
                    // of downloading it again.
                    if (GridAdapter.this.downloadButton.getText().toString().equals("View")) {
                        LOG.debug("User tap on View button : Product Infor" + pdfInfo.toString());
                        File pdfFile = new File(pdfInfo.getAbsolutePath());
                        new showLoader().execute(pdfFile, pdfInfo);
                    } else {
                        LOG.debug("User tap on Downloaded button : Product Infor" + pdfInfo.toString());
                        if (((AppDelegate) context.getApplicationContext()).isNetworkAvailable(context)) {
                            // Subscriber-only editions get a message instead of a download.
                            if (!pdfInfo.getIsSubscribeOnly().equals("1")) {
                                new DownloadFileFromURL().execute(pdfInfo, downloadButton, textView);
                            } else {
                                displayDialog("This edition is only available to subscribers").show();
                            }
                        } else {
                            displayDialog("No Data connection available.").show();
                        }

                    }
                }
            });
        }
    }

    /**
     * Downloads the edition stored by the last purchase tap, updating pdfInfoCache at whatever
     * indexValue was last set.
     */
    public void download() {
        final Handler handler = new Handler();
        new DownloadFileFromURL().execute(purchasePdfInfo, null, null);
    }

    /**
     * Returns the dialog without showing it; every caller calls show() itself.
     */
    private AlertDialog displayDialog(String string) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(string);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * @param pdfInfo
     * @param filePath
     */
    private void loadImagesInViewPager(PdfInfo pdfInfo, String filePath,String pdfImage) {
        // Fills the preview pager. With pdfImage null it reads Preview.txt under filePath as a
        // JSON object keyed "1" to n and adds each named image that exists on disk; otherwise the
        // pager gets pdfImage alone. "preview.png" is used when nothing is found.
        ArrayList<String> images = new ArrayList<String>();
        String imagePath;
        if(pdfImage==null) {
            if (new File(filePath).listFiles() != null) {
                String info = readFromFile(filePath + "Preview.txt");
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    // The key count sets the loop bound. Example: {"1":"a.jpg","2":"b.jpg"} with
                    // only a.jpg on disk yields [filePath + "a.jpg"]. With keys "1" and "3" the
                    // count is 2, getString("2") throws, and the catch appends "preview.png" after
                    // a.jpg.
                    int totalImages = jsonObject.length();

                    for (int i = 1; i <= totalImages; i++) {
                        String imgName = jsonObject.getString(i + "");
                        imagePath = filePath + imgName;
                        if (new File(imagePath).exists()) {
                            images.add(imagePath);
                        }
                    }
                    if(images.size()==0)
                        images.add("preview.png");

                } catch (JSONException e) {
                    // An empty or unreadable Preview.txt comes back as an empty string, which
                    // fails to parse and leaves just "preview.png".
                    Log.e("JSON EXCEPTION","in loadImagesInViewPager");
                    images.add("preview.png");
                }

            }
            else {
                images.add("preview.png");
            }

        }else{
            images.add(pdfImage);
        }
        // A new adapter is created on each call, replacing whatever the pager showed before.
        ViewPagerAdapter adapter = new ViewPagerAdapter(context, images, pdfInfo);
        preView.setAdapter(adapter);
    }

    /**
     * @param yourFile
     * @return
     */
    private String readFromFile(String yourFile) {
        // Reads a text file line by line and joins the lines with no separators, which suits the
        // single JSON object in Preview.txt. It returns an empty string when the file is missing
        // or a read fails, since ret is assigned only after the whole file has been read.
        String ret = "";

        try {
            InputStream inputStream = new FileInputStream(yourFile);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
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

    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Downloads an edition file behind a progress dialog; the first parameter must be its PdfInfo
     * and others are not read. The background step streams the file into the app's pdf folder and
     * records failures in flags; the UI step deletes partial files on failure, or unpacks zips,
     * encrypts the pdf, updates pdfInfoCache at indexValue and the database, and reports the
     * download to the server.
     */
    public class DownloadFileFromURL extends AsyncTask<Object, String, String> {

        /**
         * isTimeout marks socket errors and fileNotFound every other failure; onPostExecute
         * branches on these flags rather than on a return value.
         */
        boolean fileNotFound = false, isTimeout=false;
        ProgressDialog pDialog;
        PdfInfo pdfInfo;
        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppDelegate appDelegate = (AppDelegate) context.getApplicationContext();
            // Free internal space is only logged; the download goes ahead whatever it is.
            String availableSpace = appDelegate.getAvailableInternalMemorySize();
            Log.d("Disk space ", availableSpace);
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(Object... param) {
            try {
                // Cleared first so that onPostExecute cannot delete a file left over from an
                // earlier run.
                pdfFile = null;
                LazyListAdapter.isDownloading = true;
                pdfInfo = (PdfInfo) param[0];
                LOG.debug("User tap to open pdf in grid adapter : pdf info : " + pdfInfo.toString());
                String pdfURL = pdfInfo.getPdfFileServerPath();
                URL url = new URL(pdfURL);
                URLConnection conection = url.openConnection();
                // A 20-second connect timeout; reaching it throws SocketTimeoutException, which
                // sets isTimeout.
                conection.setConnectTimeout(20000);
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                File dir;

                // The folder chosen here depends on whether external storage is mounted, but the
                // file paths built below always use the package pdf folder.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    dir = new File("data/data/com.galdario.businessmoney" + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/"
                            + "pdf/");

                else
                    dir = context.getCacheDir();

                if (!dir.exists())
                    dir.mkdir();

                Log.d(TAG, dir.getAbsolutePath() + " :::: " + dir.getCanonicalPath()
                        + " ::: Dir exists ::: " + dir.exists());
                LOG.debug(dir.getAbsolutePath() + " :::: " + dir.getCanonicalPath()
                        + " ::: Dir exists ::: " + dir.exists());
                // Opening and Buffer reading for url
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Zip downloads keep the last URL segment as their name; PDFs are named from
                // getModifiedNameForPdfPath plus productId plus ".pdf". A URL with neither ending
                // leaves pdfFile null, the logging line below throws, and the generic catch marks
                // fileNotFound.
                if (pdfURL.endsWith(".zip")) {
                    String str[] = pdfURL.split("/");
                    String fName = str[str.length - 1];

                    pdfFile = new File("data/data/com.galdario.businessmoney" + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/"
                            + "pdf/" + fName);

                    LOG.debug("\nStart Downloading Zip....");
                } else if (pdfURL.endsWith(".pdf")) {
                    pdfFile = new File("data/data/com.galdario.businessmoney" + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/"
                            + "pdf/" + pdfInfo.getModifiedNameForPdfPath() + pdfInfo.getProductId() + ".pdf");
                    LOG.debug("\nStart Downloading PDF....");
                }
                Log.d(TAG, "Server Path ::: " + pdfURL);
                Log.d(TAG, "Local Path ::: " + pdfFile.getPath());
                LOG.debug("Server Path ::: " + pdfURL);
                LOG.debug("Local Path ::: " + pdfFile.getPath());
                // Output stream to the local pdfFile
                OutputStream output = new FileOutputStream(pdfFile);
                byte data[] = new byte[1024];
                long total = 0;
                int count;

                // Progress uses long arithmetic: for a 30 MB file total * 100 reaches
                // 3,000,000,000, beyond the int range. Example: 500,000 of 2,000,000 bytes
                // publishes "25". A content length of 0 makes the division throw
                // ArithmeticException, which the generic catch treats as fileNotFound.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);

                }
                output.flush();
                // closing streams
                output.close();
                input.close();
                LOG.debug("Reading: ", "Reading all magazines..");

            } catch (FileNotFoundException e) {
                // Reached when the server reports the file missing or the local file cannot be
                // created.
                fileNotFound = true;
                Log.e("Error: ", e.getMessage(), e);
                LOG.error("\nFileNotFoundException While Downloading file from server...");
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is not a subclass of SocketException, so it needs its own
                // catch; both mark isTimeout.
                LOG.error("\nSocketException While Downloading file from server...");
               isTimeout = true;
            } catch (SocketException e) {
                LOG.error("\nSocketException While Downloading file from server...");
                isTimeout = true;
            } catch (Exception e) {
                // Any other error, including a null pdfFile or a zero content length, is handled
                // like a missing file.
                fileNotFound = true;
                Log.e("Error: ", e.getMessage(), e);
                LOG.error("\nException While Downloading file from server...");
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {


            // A lost connection deletes the partial file and shows a toast; the database,
            // pdfInfoCache and button labels are left as they were.
            if(isTimeout) {
                if (pdfFile != null)
                    pdfFile.delete();
                Toast.makeText(context, "Data Connection Lost", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }else {

                File dir;

                // Recomputed the same way as in doInBackground; zips are unpacked inside this
                // folder.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    dir = new File("data/data/com.galdario.businessmoney" + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/"
                            + "pdf/");
                else
                    dir = context.getCacheDir();

                // The same last URL segment that named the zip, used here to choose between zip
                // and pdf handling.
                String str[] = pdfInfo.getPdfFileServerPath().split("/");
                String fName = str[str.length - 1];

                if (fileNotFound)//the download failed: drop what was written of it
                {
                    if (pdfFile != null)
                        pdfFile.delete();
                } else if (!fName.endsWith(".pdf"))//it is zip file
                {
                    // Any name not ending in .pdf is handled as a zip. The final extension is
                    // dropped, so "issue12.zip" becomes "issue12", the folder and pdf name
                    // expected from the archive.
                    String pdfName = fName.replaceFirst("[.][^.]+$", "");

                    new File(context.getFilesDir(), extStorageDirectory + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c"
                            + "/" + "pdf/" + pdfName);
                    //Decompress
                    Decompress decompressUnit = new Decompress(dir + "/" + fName, dir
                            + "/" + pdfName + "/");
                    // Unpacks into a folder named after the archive; the path recorded below
                    // assumes that folder holds a pdf of the same name.
                    decompressUnit.unzip();

                    //Creating no media file...
                    File nomedia = new File(dir, ".nomedia");
                    // A .nomedia file keeps Android's media scanner from indexing the folder's
                    // contents.
                    try {
                        if (!nomedia.exists())
                            nomedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The archive is deleted once unpacked, leaving only the extracted folder.
                    File todelete = new File(dir + "/" + fName);
                    todelete.delete();

                    isFileDownloaded = true;

                    pdfInfo.setAbsolutePath("data/data/com.galdario.businessmoney" + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/" + "pdf/" + pdfName + "/" + pdfName + ".pdf");
                    pdfInfo.setIsZip(true);
                    pdfInfo.setIsDownloaded();

                    if (isFromPreview) {
                        downloadButton.setText("View");
                    }
                    // Reset to false so the check below always runs; the flag becomes true only if
                    // the unpacked pdf exists and was encrypted.
                    pdfInfo.setEncrypted(false);
                    if (!pdfInfo.isEncrypted()) {
                        File fileFrom = new File("data/data/com.galdario.businessmoney" + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/" + "pdf/" + pdfName + "/" + pdfName + ".pdf");
                        if (fileFrom.exists()) {
                            encryptFile(fileFrom, context);
                            notifyDataSetChanged();
                            pdfInfo.setEncrypted(true);
                        }
                    }
                    // The cache entry at indexValue gets the same path, so pdfInfoCache and
                    // brochureListing must share order for the right entry to change.
                    pdfInfoCache.get(indexValue).setAbsolutePath("data/data/com.galdario.businessmoney" + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/" + "pdf/" + pdfName + "/" + pdfName + ".pdf");
                    pdfInfoCache.get(indexValue).setEncrypted(false);
                    pdfInfoCache.get(indexValue).setIsZip(true);

                    isFromPreview = true;

                } else if (fName.endsWith(".pdf"))//it is pdf file
                {
                    // A plain pdf is encrypted where it was downloaded, and its path is stored in
                    // both the PdfInfo and the cache entry.
                    if (pdfFile != null)
                        pdfInfo.setAbsolutePath(pdfFile.getAbsolutePath());
                    pdfInfo.setIsZip(false);
                    pdfInfo.setIsDownloaded();

                    pdfInfo.setEncrypted(false);
                    if (!pdfInfo.isEncrypted()) {
                        encryptFile(pdfFile, context);
                        notifyDataSetChanged();
                        pdfInfo.setEncrypted(true);
                    }
                    pdfInfoCache.get(indexValue).setAbsolutePath(pdfFile.getAbsolutePath());
                    pdfInfoCache.get(indexValue).setEncrypted(true);
                    pdfInfoCache.get(indexValue).setIsZip(false);
                }

                // The database receives the cache entry rather than pdfInfo, so both must describe
                // the same edition.
                if (!fileNotFound) {
                    db.addMagazines(pdfInfoCache.get(indexValue));
                    LOG.debug("Magazine Downloaded Successfully and added to DB : on Grid Adapter : Product Id" + pdfInfoCache.get(indexValue).getProductId());
                }

                Log.i(TAG, "$$Cover edition downloaded pdfInfoCache BEFORE: Product info" + pdfInfoCache.get(indexValue).toString());
                Log.i(TAG, "$$Cover edition downloaded brochureListing BEFORE: Product info" + brochureListing.get(indexValue).toString());

                pdfInfoCache.get(indexValue).setIsDownloaded();
                Log.i(TAG, "$$Cover edition downloaded pdfInfoCache : AFTER Product info" + pdfInfoCache.get(indexValue).toString());
                Log.i(TAG, "$$Cover edition downloaded brochureListing : AFTER Product info" + brochureListing.get(indexValue).toString());
                if (indexValue == 0) {
                    LOG.debug("$$Cover edition is downloaded successfully");
                    LOG.debug("$$Cover edition is downloaded successfully in pdfInfoCache" + "Product info : " + pdfInfoCache.get(indexValue).toString());
                    LOG.debug("$$Cover edition is downloaded successfully in brochureListing" + "Product info : " + brochureListing.get(indexValue).toString());
                    Log.i(TAG, "$$Cover edition is downloaded successfully");
                    Log.i(TAG, "$$Cover edition is downloaded successfully in pdfInfoCache " + "Product info : " + pdfInfoCache.get(indexValue).toString());
                    Log.i(TAG, "$$Cover edition is downloaded successfully in brochureListing " + "Product info : " + brochureListing.get(indexValue).toString());
                }
                notifyDataSetChanged();
                // On failure the flag is cleared so the dialog's button goes back to "Download"
                // below, and an alert explains the failure.
                if (fileNotFound) {
                    isFromPreview = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Error occured while downloading magazine. Please enable the storage permission and try later.").setTitle("File Not Found").setCancelable(false)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // *****Send Statics to Server********//
                    isFromPreview = true;

                    // A first successful download clears the "new" flag so the grid cell drops its
                    // badge.
                    if (pdfInfo.getIsNew().equals("1")) {
                        pdfInfo.setIsNew("0");
                    }

                    notifyDataSetChanged();
                    // Reports the download to the server in a separate task; its outcome is not
                    // awaited and does not affect the UI.
                    UpdateDownloadCount getDetails = new UpdateDownloadCount();
                    getDetails.execute(pdfInfo.getPdfFileServerPath());
                }

                // Relabels the button of the most recent preview dialog, if one was ever built.
                if (downloadButton != null) {
                    if (isFromPreview)
                        downloadButton.setText("View");
                    else
                        downloadButton.setText("Download");
                }
                pDialog.dismiss();
            }
        }

    }

    /**
     * Downloads and unpacks the preview archive of an edition
     */
    public class DownloadPreview extends AsyncTask<Object, String, String> {

        ProgressDialog pDialog;
        String colNumber;
        PdfInfo pdfInfo;

        /**
         * isTimeout marks socket errors and fileNotFound a missing file; other errors set neither,
         * so onPostExecute still tries to unpack.
         */
        boolean fileNotFound = false,isTimeout=false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the spinner of the latest preview dialog, which must already exist.
            activityIndicator.setVisibility(View.VISIBLE);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(Object... param) {
            try {
                // Only the first parameter, the PdfInfo, is read; the column string and holder the
                // dialogs pass are ignored.
                pdfInfo = (PdfInfo) param[0];
                String PreviewFileURL = pdfInfo.getPreviewURL();

                URL url = new URL(PreviewFileURL);
                URLConnection conection = url.openConnection();
                // A 10-second connect timeout, half that of the edition download.
                conection.setConnectTimeout(10000);
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                File dir;

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    dir = new File(extStorageDirectory + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/"
                            + "pdf/" + "Preview" + "/");
                else
                    dir = context.getCacheDir();

                if (!dir.exists())
                    dir.mkdirs();

                // Opening and Buffer reading for url
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                String[] name = PreviewFileURL.split("/");
                String fileName = name[name.length - 1];
                // The archive is written to the Preview folder under the files directory, named
                // after the last segment of the preview URL, whichever folder was chosen above.
                previewFile = new File(extStorageDirectory + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/"
                        + "pdf/" + "Preview" + "/" + fileName);

                LOG.debug("\nStart Downloading Preview....");
                // Output stream to the local previewFile
                OutputStream output = new FileOutputStream(previewFile);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // Progress is computed the same way as for editions but never shown, since
                // onProgressUpdate is empty; a zero content length throws here and reaches the
                // generic catch.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);


                }
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (FileNotFoundException e) {
                fileNotFound = true;
                Log.e("Error: ", e.getMessage(), e);
                LOG.error("\nFileNotFoundException While Downloading preview from server...");
            }catch (SocketTimeoutException e) {
                LOG.error("\nSocketException While Downloading preview from server...");
               // Socket errors also set the shared isAddDisplayed flag on CustomPDFViewerActivity.
               isAddDisplayed = true;
                isTimeout = true;
            } catch (SocketException e) {
                LOG.error("\nSocketException While Downloading preview from server...");
                isAddDisplayed = true;
                isTimeout = true;
            }catch (Exception e) {
                // This catch sets no flag, so onPostExecute proceeds as if the download had
                // succeeded.
                LOG.error("\nException While Downloading preview from server...");
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
        }

        /**
         * After completing background task
         * Hide the activity indicator and show the preview
         **/
        @Override
        protected void onPostExecute(String file_url) {

            // On a lost connection the spinner is hidden and a toast shown; the dialog keeps
            // whatever image it already displays.
            if(isTimeout) {

                if(activityIndicator.getVisibility() == View.VISIBLE)
                    activityIndicator.setVisibility(View.GONE);

                Toast.makeText(context, "Data Connection Lost", Toast.LENGTH_LONG).show();

            } else {

                File previewDir = new File(extStorageDirectory + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/"
                        + "pdf/" + "Preview");

                // previewFile is null only while no run has yet reached the point of naming the
                // archive.
                if (previewFile != null) {
                    String pdfName = previewFile.getName().replaceFirst("[.][^.]+$", "");
                    File dir = new File(extStorageDirectory + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/"
                            + "pdf/" + "Preview" + "/" + pdfName);

                    if (!dir.exists())
                        dir.mkdirs();
                    // The archive is unpacked into the product's folder, where the preview dialogs
                    // look for Preview.txt and ImageGallery.html, and is then deleted.
                    Decompress decompressUnit = new Decompress(previewDir.toString() + "/" + previewFile.getName() + "/", previewDir.toString() + "/" + pdfInfo.getProductId() + "/");
                    decompressUnit.unzip();

                    File toDelete = new File(previewDir.toString() + "/" + previewFile.getName());
                    toDelete.delete();
                }

                if (fileNotFound) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Preview Not Available").setTitle("File Not Found").setCancelable(false)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {

                                    dialog.dismiss();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }

                if(activityIndicator.getVisibility() == View.VISIBLE)
                    activityIndicator.setVisibility(View.GONE);

                // Shows the unpacked result: listed images in the pager, otherwise the gallery
                // page loaded into the WebView through a file URL.
                String filePath = extStorageDirectory + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/"
                        + "pdf/" + "Preview" + "/" + pdfInfo.getProductId() + "/";
                String info = filePath + "Preview.txt";
                if (new File(info).exists()) {
                    preView.setVisibility(View.VISIBLE);
                    preWebView.setVisibility(View.INVISIBLE);
                    loadImagesInViewPager(pdfInfo, filePath,null);
                } else {
                    preView.setVisibility(View.INVISIBLE);
                    preWebView.setVisibility(View.VISIBLE);
                    preWebView.loadUrl("file://" + extStorageDirectory + "/pdfReader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/"
                            + "pdf/" + "Preview" + "/" + pdfInfo.getProductId() + "/" + "ImageGallery.html");
                    Log.d("Message", "initUI imagePath 1 : ");
                }
            }
        }
    }

    // Updates the download count of a pdf on the server
    public class UpdateDownloadCount extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.d("***DS1", "UpdatedDownload");
            try {
                // The guid is read again at run time so the latest stored value is sent; any
                // exception is swallowed, so a failed report leaves no trace in the UI.
                guid = appPrefs.getAppPrefs().getString("guid", "");
                PdfServerRequest.updateDownloadCount(params[0], guid, context);
            } catch (Exception e) {

            }
            return null;

        }
    }
    /**
     * Registers a purchased edition on the server with its identifier and the guid; it is started
     * only from the purchase listener's response-7 branch.
     */
    public class purchasedPdf extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            PdfInfo pdfInfo = (PdfInfo) params[0];
            if (appPrefs != null) {
                // "ERROR" as default lets the request be skipped when no guid is stored; if
                // appPrefs is null the guid field keeps its earlier value.
                guid = appPrefs.getAppPrefs().getString("guid", "ERROR");
            }
            try {
                // Network and protocol errors are printed and otherwise ignored.
                if (!guid.equals("ERROR"))
                    PdfServerRequest.productPurchase("8c8b279fa9e7ed68b387b80861223f1c", pdfInfo.getIdentifier(), guid, context);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Decrypts a stored edition off the UI thread behind a "Please Wait.." dialog, then opens it
     * in DocumentActivity. Parameters are the File to decrypt and its PdfInfo, in that order.
     */
    public class showLoader extends AsyncTask<Object, Void, Void> {
        String filename;
        /**
         * Created together with the task object, which every caller here builds inside a click
         * handler on the UI thread.
         */
        ProgressDialog dialog1 = new ProgressDialog(context);
        PdfInfo pdfInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((!dialog1.isShowing())) {
                dialog1.setMessage("Please Wait..");
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setCancelable(false);
                dialog1.show();
            }
        }

        @Override
        protected Void doInBackground(Object... params) {
            File file = (File) params[0];
            pdfInfo = (PdfInfo) params[1];
            filename = file.getName();
            LOG.debug("User tap on Thumbail of magazine to view pdf in grid adapter: Product Info" + pdfInfo.toString());
            // Decryption goes through CustomPDFViewerActivity's shared helper, with the hosting
            // activity as context.
            decryptFile(file, context);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if ((dialog1 != null) && dialog1.isShowing()) {
                dialog1.dismiss();
            }
            filename = filename.replaceFirst("[.][^.]+$", "");

            // The viewer is pointed at tempdecoded.pdf in the files directory; the stored file's
            // path travels separately in the "file" extra.
            Uri uri = Uri.parse(context.getFilesDir() + "/tempdecoded.pdf");
            String decodedPdfPath = context.getFilesDir() + "/tempdecoded.pdf";
            // Both paths are also saved in the "pdfInformation" preferences; commit() writes them
            // synchronously before the activity starts.
            SharedPreferences prefs = context.getSharedPreferences("pdfInformation", Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            Log.d("uri start Activity", decodedPdfPath);
            editor.putString("uri_value", decodedPdfPath);
            editor.putString("file", pdfInfo.getAbsolutePath());
            editor.commit();
            Intent intent = new Intent(context, DocumentActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Pass an extra to tell it what file to open
            intent.putExtra("file", pdfInfo.getAbsolutePath());

            // Start the activity with the intent
            context.startActivity(intent);

        }

    }
    /**
     * Holds the cover card's views. cost, costImage and downloadBtn are not assigned in this
     * constructor and stay null.
     */
    public class CoverViewHolder extends RecyclerView.ViewHolder{
        public TextView pdfDate;
        public TextView pdfName;
        public TextView subscribeBtn;
        public ImageView costImage;
        public ImageView coverImage;
        public TextView downloadBtn;
        public TextView viewBtn;
        public TextView cost;
        public TextView description;
        public ImageView newImage;
        ArrayList<PdfInfo> lstDetails;
        Context context;
        public CoverViewHolder(View itemView, ArrayList<PdfInfo> lstDetails, Context context) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.cover_edition_img);
            pdfDate=(TextView) itemView.findViewById(R.id.pdf_date);
            pdfName=(TextView) itemView.findViewById(R.id.pdf_name);
            subscribeBtn = (TextView) itemView.findViewById(R.id.subscribeCover);
            viewBtn = (TextView) itemView.findViewById(R.id.viewCover);
            description=(TextView) itemView.findViewById(R.id.cover_edition_text);
            // A scrolling movement method lets a long description scroll inside its own box.
            description.setMovementMethod(new ScrollingMovementMethod());
            description.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning false lets the TextView still handle the touch and scroll itself
                    // after the parent has been told not to intercept.
                    return false;
                }
            });
            newImage = (ImageView) itemView.findViewById(R.id.list_new);
            this.lstDetails = lstDetails;
            this.context = context;
        }



    }
    /**
     * Holds a grid cell's views; lstDetails and context are stored but not read by the adapter.
     */
    public  class SolventViewHolders extends RecyclerView.ViewHolder{
        public TextView pdfDate;
        public ImageView image;
        public TextView cost;
        public ImageView newImage;
        public ImageView costImage;
        FrameLayout thumbnail;
        ArrayList<PdfInfo> lstDetails;
        Context context;
        public SolventViewHolders(View itemView,ArrayList<PdfInfo> lstDetails,Context context) {
            super(itemView);
            pdfDate=(TextView) itemView.findViewById(R.id.date);
            image = (ImageView) itemView.findViewById(R.id.list_image);
            cost = (TextView) itemView.findViewById(R.id.freePaid);
            newImage = (ImageView) itemView.findViewById(R.id.list_new);
            costImage = (ImageView) itemView.findViewById(R.id.freePaidImage);
            thumbnail = (FrameLayout) itemView.findViewById(R.id.frame);
            this.lstDetails = lstDetails;
            this.context = context;
        }
    }

}
