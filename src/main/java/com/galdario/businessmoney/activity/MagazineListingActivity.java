/*
 * Runs the magazine listing screen: it chooses a magazine or news-feed fragment from the launch
 * extras, wires a toolbar and two side drawers for sign-in, sign-out and menu actions, and rotates
 * a footer advertisement banner inside a WebView. Two timers started in initUI run until onDestroy
 * cancels them. One saves the magazine list for offline use every 10 seconds; the other advances
 * the banner every 5 seconds by posting to the UI thread. showAdvertisement downloads advert
 * images into private folders, and initAddImages reads them back into the addImages list that
 * addToggleImages cycles through. Sign-in goes through PdfServerRequest, whose Volley result
 * returns through notifySuccess or notifyError, and those callbacks act only while
 * isauthenticateUserCalled is set. The inner RecyclerLibraryAdapter shows PdfInfo items in a grid,
 * builds the preview dialog, downloads and unzips issues, and passes files to encryptFile and
 * decryptFile before opening them in the MuPDF reader.
 */
package com.galdario.businessmoney.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.galdario.businessmoney.AppDelegate;
import com.galdario.businessmoney.R;
import com.galdario.businessmoney.adapters.DrawerListAdapter;
import com.galdario.businessmoney.adapters.SolventViewHolders;
import com.galdario.businessmoney.billing.IabHelper;
import com.galdario.businessmoney.billing.Purchase;
import com.galdario.businessmoney.constants.Constants;
import com.galdario.businessmoney.db.AppDBManager;
import com.galdario.businessmoney.model.Advertisement;
import com.galdario.businessmoney.model.Category;
import com.galdario.businessmoney.model.DynamicText;
import com.galdario.businessmoney.model.PdfInfo;
import com.galdario.businessmoney.model.ScrollingAdds;
import com.galdario.businessmoney.util.Decompress;
import com.galdario.businessmoney.util.LazyListAdapter;
import com.galdario.businessmoney.util.OneComAppPrefs;
import com.galdario.businessmoney.util.OnecomsOfflineDataManager;
import com.galdario.businessmoney.util.PdfServerRequest;
import com.galdario.businessmoney.util.ResponseParser;
import com.galdario.businessmoney.util.Utility;
import com.galdario.businessmoney.util.ViewPagerAdapter;
import com.galdario.businessmoney.util.VolleyInterface;
import com.artifex.mupdf.mini.DocumentActivity;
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
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for Showing a Magazine fragment.
 */
public class MagazineListingActivity extends AppCompatActivity
        implements OnClickListener, VolleyInterface {

    /**
     * The message constants.
     */
    public static final String CONNECTION_ERROR_TITLE = "Connection error",
            CONNECTION_ERROR_MESSAGE = "Error occured while connecting to server. \nPlease try again.", MSG_OK_TEXT = "OK",
            SERVER_ERROR_TITLE = "Server error", SERVER_ERROR_MESSAGE = "Fault error at server.";

    /**
     * The delete-button handler in the adapter removes entries from this list by the clicked
     * adapter position, so its indexes are expected to match the adapter's brochureListing.
     */
    ArrayList<PdfInfo> resultArrayList;

    /**
     * The category.
     */
    Category category;

    /**
     * The db.
     */
    AppDBManager db;

    /**
     * The drawer.
     */
    public DrawerLayout drawer;

    /**
     * The image loader.
     */
    private ImageLoader imageLoader;

    private ImageLoaderConfiguration config;

    /**
     * The library adapter.
     */
    RecyclerLibraryAdapter libAdapter;

    /**
     * The app prefs.
     */
    private OneComAppPrefs appPrefs;

    /**
     * The advertisement url and the password.
     */
    private String url, pass;

    /**
     * The advertisement Id.
     */
    private String advertisementId;

    /**
     * The mResultCallback.
     */
    VolleyInterface mResultCallback = null;

    /**
     * The context.
     */
    private Context context;

    /**
     * The is add displayed.
     */
    public static boolean isAddDisplayed, isFullAdd;

    /**
     * The user name.
     */
    private String uname;

    /**
     * The guid value.
     */
    private String guid = "NEW";
    /**
     * productId is overwritten from the background delete threads just before each deleteProduct
     * call. Because the field is shared, two deletes running at once write into the same slot.
     */
    String deviceType, productId;

    /**
     * The is authenticate User Called.
     */
    public boolean isauthenticateUserCalled = false;

    private String regId = "";

    /**
     * The activity indicator.
     */
    public ProgressBar activityIndicator;

    /**
     * The dialog.
     */
    Dialog dialog;

    /**
     * The downloaded pdf and preview files.
     */
    File pdfFile, previewFile;

    /**
     * The img current no.
     */
    private int imgCurrentNo = 0;

    /**
     * The dyn category details.
     */
    public ArrayList<Category> dynCategoryDetails = new
            ArrayList<>();

    private ArrayList<PdfInfo> brochureListing;

    /**
     * The magazine list taken from the "PdfInfo" launch extra. It is passed to MagazineFragment,
     * saved by the offline timer every 10 seconds, and put back into the extras when this activity
     * relaunches itself for the forgot-password and contact-us flows.
     */
    ArrayList<PdfInfo> pdfInfos;

    /**
     * The temp brochure listing.
     */
    private List<PdfInfo> tempBrochureListing = new ArrayList<>();

    /**
     * The is featured.
     */
    Boolean isFeatured = false;

    /**
     * The iv runtime height.
     */
    int ivRuntimeHeight = 0;

    /**
     * The local storage directory.
     */
    String extStorageDirectory;

    /**
     * The image options.
     */
    private DisplayImageOptions imageOptions;

    private TextView categoriesMenuTextView, tvCat;

    /**
     * The is from preview.
     */
    boolean isFromPreview = false;

    /**
     * To get the height and width of the device.
     */
    private int height = 0, width = 0;
    /**
     * Set to true only after a zip download has been unpacked in
     * DownloadFileFromURL.onPostExecute. A plain PDF download does not change it.
     */
    public Boolean isFileDownloaded = false;
    ImageView leftSideMenuicon, rightSideMenuIcon;
    public DynamicText text;

    /**
     * The toolbar.
     */
    public Toolbar toolbar;

    private TextView scanQRMenuTextView, tvMnu, searchMenuTextView, tvScrch;
    public TextView modifiedDate;

    public TextView price;
    private TextView tvDrawerViewCategories, tvDrawerMyLibrary,
            tvDrawerScanQr, tvDrawerSignIn, tvDrawerSignOut, tvDrawerForgottenPassword, tvDrawerCreateAccount,
            tvDrawerRefreshApp, tvDrawerAppInstructions,
            tvDrawerAppSupport, tvDrawerContactUs, tvDrawerPrivacyPolicy,
            tvDrawerDynamicBtn, tvSetSignInTitle, signInContent, tvDrawerRestorePurchases, tvNewsFeed;
    public ListView rightDrawerListView;
    public Button downloadButton, subscribeButton;
    EditText edtEmail, edtPassword;
    public LinearLayout menuLayout, newsFeedLayout, homeLayout, backIssueLayout,
            categoriesLayout;
    LinearLayout signInLayout, signOutLayout;
    private LinearLayout linearSignIn;
    /**
     * preView, preWebView, downloadButton, price, modifiedDate and activityIndicator are bound to
     * whichever preview dialog displayPreviewDialog built last. The async tasks write into that
     * latest dialog, not necessarily the one that started them.
     */
    public ViewPager preView;

    public WebView preWebView, addView;
    /**
     * Snapshot of the advertisement count taken before the download thread starts. The thread
     * loops exactly this many times over advertisementImagesCache.
     */
    int imageListSize;
    /**
     * Both timers are created in initUI whenever onCreate runs, so onDestroy can cancel them
     * without null checks.
     */
    private Timer toggleAdvertisements, saveDataOffline;
    /**
     * Shown by AuthenticUser.onPreExecute. It is dismissed by whichever Volley callback handles
     * the login result, or by the exception path in doInBackground.
     */
    private ProgressDialog authenticating;
    private String imageurl;
    private OnecomsOfflineDataManager offlineDataManager;
    /**
     * Static, so it is shared by every instance of this activity. initUI sets it from the "adv"
     * extra, showAdvertisement clears it and replaces it, and both the banner touch handler and
     * addToggleImages look up adverts by file name in it.
     */
    public static ArrayList<Advertisement> advertisementImagesCache;
    /**
     * Reused by the advert download thread on each loop pass. It and imageurl are fields rather
     * than locals, so they keep the last processed advert after the thread ends.
     */
    private Advertisement advertisement;
    final int TYPE_HEADER = 0; // Declaring the header
    final int TYPE_ITEM = 1;
    /**
     * Built with three columns on tablets and two on phones in initUI.
     */
    GridLayoutManager layoutManager; // Creating the gridlayoutManager
    RecyclerView recyclerView;
    WebView wb;
    /**
     * Read from the R.bool.isTablet resource in initUI. The adapter constructor reads the same
     * resource again and writes it back into this field.
     */
    boolean isTablet = false;
    TextView tvHeadingSeeMoreBrochures;
    TextView tvNoBrochuresFound;
    ImageView galdarioLogo;
    private ImageView btnDelete;
    Boolean isLibrary = false;

    /**
     * Periodically stores the magazine list for offline use.
     */
    TimerTask SaveOfflineData = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own thread, not the UI thread, and only while the network is
            // available. The tablet and phone branches make the same call on the same pdfInfos
            // list.
            if (((AppDelegate) getApplication()).isNetworkAvailable(MagazineListingActivity.this)) {
                if (isTablet) {
                    offlineDataManager.saveDataAsOfflineForPhone(pdfInfos);
                } else {
                    offlineDataManager.saveDataAsOfflineForPhone(pdfInfos);
                }
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // super stores the view and fragment state into the bundle first. Clearing it afterwards
        // drops all of that, so a recreated activity builds its fragments again from the intent
        // extras in initUI instead of restoring the old ones.
        savedInstanceState.clear();

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_list);
        // appPrefs and db must be set before initUI, because setDrawer reads
        // appPrefs.getAppPrefs() and the adapter's delete paths use db.
        appPrefs = OneComAppPrefs.getSingleInstance();
        db = new AppDBManager(this);
        // The fixed prefix is joined with the absolute path from getFilesDir(). Every preview and
        // export path built in the adapter is appended to this string.
        extStorageDirectory = "/data/data/com.galdario.businessmoney/"
                + this.getFilesDir();
        initUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The toggle timer keeps running while paused. Emptying the list makes addToggleImages
        // take its empty branch and hide the banner, and onResume fills the list again through
        // initAddImages.
        addImages.clear();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The ScrollingImages folder is read again on every resume, so banners downloaded while
        // the screen was away join the rotation.
        initAddImages();
        // The foreground flag is cleared before the full-screen advert starts, so each return to
        // the foreground shows it at most once. It is shown only when the BigImages folder holds
        // at least one file.
        if (AppDelegate.getAppWentToForground()) {
            AppDelegate.setAppWentToForground(false);
            File file1 = new File("/data/data/com.galdario.businessmoney/"
                    + "/pdfreader/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/advertisementImages/" + "BigImages"
                    + "/");
            if (file1.exists()) {
                File[] files = file1.listFiles();
                if (files != null && files.length > 0) {
                    Intent intent = new Intent(getApplicationContext(), DialogForFullScreenAdvert.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops future runs of SaveOfflineData and ToggleAdds. A run already in
        // progress still completes.
        saveDataOffline.cancel();
        toggleAdvertisements.cancel();
    }

    /**
     * Inits the ui.
     */
    private void initUI() {
        // DynamicText comes from CustomPDFViewerActivity's static field. It may be null, which is
        // why every use below checks it first.
        text = CustomPDFViewerActivity.text;

        Bundle extras = getIntent().getExtras();
        /**
         * Initializing the toolbar
         */
        toolbar = (Toolbar) findViewById(R.id.com_toolbar);
        menuLayout = (LinearLayout) toolbar.findViewById(R.id.layout_menu);
        menuLayout.setOnClickListener(this);
        linearSignIn=(LinearLayout)findViewById(R.id.linear_signin);
        newsFeedLayout = (LinearLayout) toolbar
                .findViewById(R.id.layout_news_feed);
        newsFeedLayout.setOnClickListener(this);
        homeLayout = (LinearLayout) toolbar.findViewById(R.id.layout_home);
        homeLayout.setOnClickListener(this);
        backIssueLayout = (LinearLayout) toolbar
                .findViewById(R.id.layout_back_issues);
        backIssueLayout.setOnClickListener(this);

        backIssueLayout.setVisibility(View.GONE);

        categoriesLayout = (LinearLayout) toolbar
                .findViewById(R.id.layout_view);
        categoriesLayout.setOnClickListener(this);

        // With no extras no fragment is added, so the main container stays empty. Only the timers,
        // drawer, banner and logo below are set up.
        if (null != extras) {
            menuLayout.setVisibility(View.VISIBLE);
            newsFeedLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.VISIBLE);
            // This local shadows the category field, which this method never assigns.
            Category category = extras.getParcelable("Category");
            advertisementImagesCache = (ArrayList<Advertisement>) extras.getSerializable("adv");
            pdfInfos = (ArrayList<PdfInfo>) extras.getSerializable("PdfInfo");
            String newsFeed = extras.getString("newsFeed");
            String forgotPassword = extras.getString("forgotPassword");
            String contactUs = extras.getString("contactUs");

            extras.getString("dynamicBtn");

            // The news-feed branch puts NewsFeedFragment into the container. The same bundle
            // collects every option that is present. For forgotPassword and contactUs the extra's
            // value is used as both key and value, so "forgotPassword" is stored under the key
            // "forgotPassword".
            if (newsFeed != null && newsFeed.equals("newsFeed")) {
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();

                NewsFeedFragment fragment = new NewsFeedFragment();
                Bundle b = new Bundle();

                if (forgotPassword != null && !forgotPassword.equals("")) {
                    b.putString(forgotPassword, forgotPassword);
                    fragment.setArguments(b);
                }
                if (contactUs != null && !contactUs.equals("")) {
                    b.putString(contactUs, contactUs);
                    fragment.setArguments(b);
                }
                if (extras.containsKey("webFeed")) {
                    b.putString("webFeed", "webFeed");
                    b.putSerializable("webFeedObj",
                            (Serializable) extras.get("webFeedObj"));
                    fragment.setArguments(b);
                }
                if (extras.containsKey("dynamicBtn")) {
                    b.putString("dynamicBtn", "dynamicBtn");
                    b.putSerializable("dynamicBtnObj", (Serializable) extras.get("dynamicBtnObj"));
                    fragment.setArguments(b);
                }

                // Adding the fragment with a back-stack entry gives exactly one entry here.
                // onBackPressed then finishes the activity instead of popping back to an empty
                // container.
                ft.add(R.id.mainContainer, fragment, "NewsFeed");

                ft.addToBackStack("NewsFeed");
                ft.commit();
            } else {
                menuLayout.setVisibility(View.GONE);
                newsFeedLayout.setVisibility(View.VISIBLE);
                newsFeedLayout.setOnClickListener(this);
                homeLayout.setVisibility(View.VISIBLE);

                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();

                MagazineFragment fragment = new MagazineFragment();
                Bundle b = new Bundle();
                b.putParcelable("Category", category);
                if (advertisementImagesCache != null)
                    b.putSerializable("adv", new ArrayList<Advertisement>(advertisementImagesCache));
                b.putSerializable("PdfInfo", pdfInfos);
                fragment.setArguments(b);

                ft.add(R.id.mainContainer, fragment, "Magazine");

                ft.addToBackStack("Magazine");
                ft.commit();
            }
        }

        offlineDataManager = OnecomsOfflineDataManager.getSingleInstance();
        saveDataOffline = new Timer();
        // Both timers fire immediately, then every 10 s and every 5 s. SaveOfflineData works on
        // the Timer thread. ToggleAdds only posts to the UI thread, so its first banner update is
        // queued behind this initUI call and sees addView and recyclerView already assigned.
        saveDataOffline.schedule(SaveOfflineData, 0, 10 * 1000);
        toggleAdvertisements = new Timer();
        toggleAdvertisements.schedule(ToggleAdds, 0, 5 * 1000);

        isTablet = getResources().getBoolean(
                R.bool.isTablet);

        toolbar = (Toolbar) findViewById(R.id.com_toolbar);
        // The toolbar must become the support action bar before setDrawer, which hands it to
        // ActionBarDrawerToggle.
        setSupportActionBar(toolbar);
        setDrawer();
        galdarioLogo = (ImageView) findViewById(R.id.galdarioLogo);

        File dataFolder = getDataFolder(MagazineListingActivity.this);

        File f = new File(dataFolder, "masthead.png");



        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        // A masthead saved earlier is decoded from disk. Otherwise DownloadMastheadLogo fetches
        // it, stores it under the same name and folder returned by getDataFolder, and sets the
        // logo when it finishes.
        if (f.exists()) {
            Bitmap b = BitmapFactory.decodeFile((f.getAbsolutePath()));
            galdarioLogo.setImageBitmap(b);
        } else {
            new DownloadMastheadLogo().execute();
        }
        tvHeadingSeeMoreBrochures = (TextView) findViewById(R.id.tvHeadingSeeMoreBrochures);


        recyclerView = (RecyclerView) findViewById(R.id.see_more_recycler_view);

        // Tablets get three grid columns and phones two. Both lock the screen to portrait, so the
        // landscape branches further down only run if the activity is already in landscape when it
        // is created.
        if (isTablet) {
            layoutManager = new GridLayoutManager(this, 3);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            layoutManager = new GridLayoutManager(this, 2);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        addView = (WebView) findViewById(R.id.smallAddView);
        if (isTablet) {
            // The banner width is a share of the screen width, truncated to int. On a 1200 px wide
            // tablet that is 1080 px; on a 1080 px phone it is 1080 × 0.97 = 1047.6, stored as
            // 1047.
            addView.getLayoutParams().width = ((int) (getResources().getDisplayMetrics().widthPixels * 0.9));

        } else {
            addView.getLayoutParams().width = ((int) (getResources().getDisplayMetrics().widthPixels * 0.97));

        }

        addView.setHorizontalScrollBarEnabled(false);
        addView.getSettings().setJavaScriptEnabled(true);
        // Only ACTION_DOWN is handled, and returning true for every event keeps the WebView from
        // scrolling or following links in the banner HTML. The view's tag holds the file name set
        // by addToggleImages. The loop matches it against the cached adverts, and the last match
        // supplies url and advertisementId.
        addView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (((AppDelegate) getApplicationContext()).isNetworkAvailable(MagazineListingActivity.this)) {
                        String name = (String) addView.getTag();

                        int imageSize;
                        if (advertisementImagesCache != null) {
                            imageSize = advertisementImagesCache.size();

                            for (int i = 0; i < imageSize; i++) {
                                Advertisement advertisement = advertisementImagesCache.get(i);
                                if (advertisement.getName().equals(name)) {

                                    url = advertisement.getImageURL();
                                    advertisementId = advertisement.getId();

                                }
                            }
                        }
                        // A non-empty link opens WebViewActivity with the link and the advert id.
                        // An empty link means the banner leads to the subscription screen, which
                        // opens only in subscription mode when billing is supported.
                        if (url != null && !url.equals("")) {
                            Intent intent = new Intent();
                            intent.putExtra("url", url);
                            intent.putExtra("id", advertisementId);
                            intent.setClass(MagazineListingActivity.this, WebViewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (url != null && url.equals("")) {
                            if (Constants.isSubscription) {
                                if (((AppDelegate) getApplicationContext())
                                        .isNetworkAvailable(MagazineListingActivity.this)) {
                                    if (CustomPDFViewerActivity.isBillingSupported) {

                                        Intent iSubscription = new Intent(
                                                MagazineListingActivity.this,
                                                SubscriptionScreen.class);
                                        if (text != null) {
                                            iSubscription.putExtra(
                                                    "SubscriptionText1",
                                                    text.getSubscriptionText1());
                                            iSubscription.putExtra(
                                                    "SubscriptionText2",
                                                    text.getSubscriptionText2());
                                            iSubscription.putExtra(
                                                    "LoginText1",
                                                    text.getLoginText1());
                                            iSubscription.putExtra(
                                                    "LoginText2",
                                                    text.getLoginText2());
                                            iSubscription.putExtra(
                                                    "UserName",
                                                    text.getUsernameLabel());
                                            iSubscription.putExtra(
                                                    "Password",
                                                    text.getPasswordLabel());
                                            iSubscription
                                                    .putExtra(
                                                            "ForgotPasswordUrl",
                                                            text.getForgotPasswordUrl());

                                        }
                                        startActivity(iSubscription);
                                    } else {
                                        complain(getResources().getString(
                                                R.string.billingError));

                                    }

                                } else {
                                    Utility.alert("Network connection not available.",
                                            MagazineListingActivity.this);

                                }
                            }
                        }
                    } else {
                        Utility.alert("Connection Error.Please Try Again Later.", MagazineListingActivity.this);
                    }
                }
                return true;
            }
        });

        // In landscape the banner is hidden and the grid's margins are set to zero, so the grid
        // can use the space the banner would take.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            addView.setVisibility(View.VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            addView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            mlp.setMargins(0, 0, 0, 0);
        }

        showAdvertisement();

        try {
            if (CustomPDFViewerActivity.text != null) {
                // A login status of "1" shows the sign-in area. The try block catches any
                // exception from reading the status, which leaves the current visibility
                // unchanged.
                if (CustomPDFViewerActivity.text.getLoginStatus().toString().equals("1")) {
                    linearSignIn.setVisibility(View.VISIBLE);
                } else {
                    linearSignIn.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void notifySuccess(String response) {

        // Every Volley success arrives here. Only the login call sets the flag, and it is cleared
        // before handling so a second callback cannot process the same login twice.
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
            // A non-null networkResponse means the server answered with an error status, so the
            // server-error text is shown. A null one, such as a timeout or no route, gives the
            // connection-error text.
            boolean server = error.networkResponse != null;
            new AlertDialog.Builder(MagazineListingActivity.this).setTitle(server ? SERVER_ERROR_TITLE : CONNECTION_ERROR_TITLE)
                    .setMessage(server ? SERVER_ERROR_MESSAGE : CONNECTION_ERROR_MESSAGE).setPositiveButton(MSG_OK_TEXT, null).create().show();
        }
    }

    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // With one back-stack entry left, the first fragment added by initUI, back closes the
        // activity. With more entries, back pops the top fragment.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }

    }


    /**
     * When external storage reports MEDIA_MOUNTED, a fixed Masthead folder under the app's data
     * path is used and created if needed. If storage is not mounted, or the folder still is not a
     * directory after mkdirs, the result falls back to getFilesDir(). initUI and
     * DownloadMastheadLogo both call it, so the logo is read and written in the same place.
     */
    public File getDataFolder(Context context) {

        File dataDir = null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dataDir = new File("/data/data/com.galdario.businessmoney/",  "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Masthead/");
            if (!dataDir.isDirectory()) {
                dataDir.mkdirs();
            }
        }

        if (dataDir == null || !dataDir.isDirectory()) {
            dataDir = context.getFilesDir();
        }
        return dataDir;
    }


    void complain(String message) {
        Utility.alert("Error: " + message,this);


    }

    public void showAdvertisement() {

        // The static cache is emptied first. While offline it stays empty, so banner taps and
        // addToggleImages find no advert data until a later call refills it.
        if (advertisementImagesCache != null)
            advertisementImagesCache.clear();


        if (((AppDelegate) getApplication())
                .isNetworkAvailable(getApplicationContext())) {

            // The advert list is replaced with the one the offline data manager holds for the
            // phone layout.
            advertisementImagesCache = offlineDataManager.getOfflineImagesForPhone();

            if (advertisementImagesCache.size() > 0 && advertisementImagesCache != null) {

                imageListSize = advertisementImagesCache.size();

                // Downloads every advertisement image into its local folder
                new Thread(new Runnable() {
                    public void run() {

                        for (int index = 0; index < imageListSize; index++) {
                            advertisement = advertisementImagesCache.get(index);
                            imageurl = "http://magazine-server.example/version5/advertisementImages/8c8b279fa9e7ed68b387b80861223f1c/" + advertisement.getName();

                            try {
                                HttpURLConnection c = (HttpURLConnection) new URL(imageurl).openConnection();
                                c.setRequestMethod("GET");
                                c.connect();
                                FileOutputStream fos;
                                // FooterAdvertisement images go to ScrollingImages, which feeds
                                // the rotating banner. Fullscreen images go to BigImages, which
                                // onResume checks. For any other type the connection is opened but
                                // its body is never read or saved.
                                if (advertisement.getType().equals("FooterAdvertisement")) {
                                    File folder = new File("/data/data/com.galdario.businessmoney//pdfreader/8c8b279fa9e7ed68b387b80861223f1c/advertisementImages/ScrollingImages/");
                                    folder.mkdirs();

                                    String fileName = advertisement.getName();
                                    File file = new File(folder, fileName);
                                    fos = new FileOutputStream(file);

                                    InputStream is = c.getInputStream();
                                    byte[] buffer = new byte[1024];
                                    int len1;
                                    while ((len1 = is.read(buffer)) != -1) {
                                        fos.write(buffer, 0, len1);
                                    }

                                    fos.close();
                                    is.close();
                                }
                                if (advertisement.getType().equals("Fullscreen")) {
                                    File folder = new File("/data/data/com.galdario.businessmoney//pdfreader/8c8b279fa9e7ed68b387b80861223f1c/advertisementImages/BigImages/");
                                    folder.mkdirs();

                                    String fileName = advertisement.getName();
                                    File file = new File(folder, fileName);
                                    fos = new FileOutputStream(file);

                                    InputStream is = c.getInputStream();
                                    byte[] buffer = new byte[1024];
                                    int len1;
                                    while ((len1 = is.read(buffer)) != -1) {
                                        fos.write(buffer, 0, len1);
                                    }

                                    fos.close();
                                    is.close();
                                }

                                // After each advert the folder is read again on the UI thread, so
                                // banners join the rotation as soon as they are downloaded rather
                                // than after the whole batch.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        initAddImages();
                                    }
                                });
                            } catch (IOException e) {
                                Log.e(TAG, "Exception occured while saving advertisements to sd card");
                            }
                        }
                    }
                }).start();
            }
        }
    }


    /**
     * listFiles returns null when the folder does not exist, and then addImages is left as it was.
     * Otherwise the list is rebuilt from scratch, one entry per file, in the order listFiles
     * returns them, which is not guaranteed to be sorted.
     */
    private void initAddImages() {

        File scrollingImagesFolder = new File("/data/data/com.galdario.businessmoney//pdfreader/8c8b279fa9e7ed68b387b80861223f1c/advertisementImages/ScrollingImages/");
        File[] files = scrollingImagesFolder.listFiles();
        if (files != null) {
            CustomPDFViewerActivity.LOG.debug("Adding scrolling advertisements to Arraylist");
            int size = files.length;
            addImages.clear();
            for (int i = 0; i < size; i++) {
                ScrollingAdds add = new ScrollingAdds();
                Bitmap adBitmap = BitmapFactory.decodeFile
                        (files[i].getAbsolutePath());
                Drawable d = new BitmapDrawable(getResources(), adBitmap);
                add.setDraw(d);
                add.setImageName(files[i].getName());
                add.setUrl("file://" + files[i].getAbsolutePath());
                add.setHeight(d.getIntrinsicHeight());
                add.setWidth(d.getIntrinsicWidth());
                addImages.add(add);
            }
            CustomPDFViewerActivity.LOG.debug(" Done Adding scrolling advertisements to Arraylist");
        }
    }

    public void addToggleImages() {

        if (addImages != null && addImages.size() > 0) {
            int height = 90;
            // imgCurrentNo is the index of the next banner. When it has run past the end, it goes
            // back to 0. With three images successive ticks show 0, 1, 2, then on the fourth tick
            // 3 > 2 resets it and 0 shows again. The same check also covers a list that got
            // shorter after onResume read the folder again.
            if (imgCurrentNo > addImages.size() - 1) {
                imgCurrentNo = 0;
                addView.setTag(addImages.get(imgCurrentNo).getImageName());
                // The img tag's height is 90 on phones and 130 on tablets. The width follows from
                // the image's aspect ratio inside the WebView.
                if (isTablet == true)
                    height = 130;
                String url = addImages.get(imgCurrentNo).getUrl();
                addView.setVisibility(View.VISIBLE);
                int imageSize;
                Advertisement advertisement;

                if (advertisementImagesCache != null) {
                    imageSize = advertisementImagesCache.size();

                    for (int i = 0; i < imageSize; i++) {
                        advertisement = advertisementImagesCache.get(i);
                        // HTML is loaded only when a cached advert has the same file name. With no
                        // match the tag and visibility still change, but the WebView keeps the
                        // previous HTML.
                        if (addImages.get(imgCurrentNo).getImageName().equals(advertisement.getName())) {
                            String ad;
                            // A background of a single space means no colour, and the WebView is
                            // made transparent instead. Any other value is placed as-is into the
                            // body's CSS background-color.
                            if (!advertisement.getImageBackground().equals(" ")) {
                                ad = "<html><body style='margin:0;padding:0;background-color:" +
                                        advertisement.getImageBackground() + "'>" +
                                        "<div style='width:100%;height:100%;text-align:center;'>" +
                                        "<img  src=\"" + url + "\" " + "height='" + height + "'>" +
                                        "</div>" +
                                        "</body></html>";
                                addView.loadDataWithBaseURL("", ad, "text/html", "utf-8", "");
                            } else {
                                ad = "<html><body style='margin:0;padding:0'>" +
                                        "<div style='width:100%;height:100%;text-align:center;'>" +
                                        "<img  src=\"" + url + "\" " + "height='" + height + "'>" +
                                        "</div>" +
                                        "</body></html>";
                                addView.setBackgroundColor(Color.TRANSPARENT);
                                addView.loadDataWithBaseURL("", ad, "text/html", "utf-8", "");
                            }
                        }
                    }
                }
                addView.invalidate();

                // Advances to the next banner. It may now equal the list size, and the wrap check
                // at the top handles that on the next tick.
                imgCurrentNo += 1;

            } else {
                addView.setTag(addImages.get(imgCurrentNo).getImageName());
                if (isTablet == true)
                    height = 130;
                String url = addImages.get(imgCurrentNo).getUrl();
                addView.setVisibility(View.VISIBLE);
                int imageSize;
                Advertisement advertisement;

                if (advertisementImagesCache != null) {
                    imageSize = advertisementImagesCache.size();

                    for (int i = 0; i < imageSize; i++) {
                        advertisement = advertisementImagesCache.get(i);
                        if (addImages.get(imgCurrentNo).getImageName().equals(advertisement.getName())) {
                            String ad;
                            if (!advertisement.getImageBackground().equals(" ")) {
                                ad = "<html><body style='margin:0;padding:0;background-color:" +
                                        advertisement.getImageBackground() + "'>" +
                                        "<div style='width:100%;height:100%;text-align:center;'>" +
                                        "<img  src=\"" + url + "\" " + "height='" + height + "'>" +
                                        "</div>" +
                                        "</body></html>";
                                addView.loadDataWithBaseURL("", ad, "text/html", "utf-8", "");
                            } else {
                                ad = "<html><body style='margin:0;padding:0'>" +
                                        "<div style='width:100%;height:100%;text-align:center;'>" +
                                        "<img  src=\"" + url + "\" " + "height='" + height + "'>" +
                                        "</div>" +
                                        "</body></html>";
                                addView.setBackgroundColor(Color.TRANSPARENT);
                                addView.loadDataWithBaseURL("", ad, "text/html", "utf-8", "");
                            }
                        }
                    }
                }
                addView.invalidate();

                imgCurrentNo += 1;

            }

            // Even when an image was loaded, landscape hides the banner again and zeroes the grid
            // margins. In portrait the layout params are only read, and nothing changes.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                addView.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                mlp.setMargins(0, 0, 0, 0);
            }


        } else {
            // With no banners at all the banner is hidden and the grid's margins are set to zero.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            mlp.setMargins(0, 0, 0, 0);
            addView.setVisibility(View.GONE);
        }
    }

    /**
     * Timer callbacks run on a background thread. Views may only be changed on the UI thread, so
     * each tick just posts addToggleImages there.
     */
    TimerTask ToggleAdds = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addToggleImages();

                }
            });
        }
    };
    private ArrayList<ScrollingAdds> addImages = new ArrayList<>(0);
    private String TAG = "CustomPDFViewerActivity";

    /**
     * Builds a new list and leaves the cache unchanged. A null or empty cache returns an empty
     * list without changing isLibrary, even for "My Library". A null filterBy throws
     * NullPointerException at the string switch. isLibrary tells the adapter to hide prices and
     * show the downloaded badge.
     */
    ArrayList<PdfInfo> getResultArrayList
            (ArrayList<PdfInfo> pdfInfoArrayCache, String filterBy) {


        ArrayList<PdfInfo> finalBroucherList = new ArrayList<>();
        ArrayList<PdfInfo> myLibraryList = new ArrayList<>();
        if (pdfInfoArrayCache != null && pdfInfoArrayCache.size() > 0) {
            switch (filterBy) {
                case "Display All":
                    isLibrary = false;

                    finalBroucherList.addAll(pdfInfoArrayCache);
                    break;
                // My Library ignores the cache's contents and returns what the database holds, but
                // only runs when the cache itself is non-empty.
                case "My Library":
                    myLibraryList = db.getMagazines();
                    isLibrary = true;
                    finalBroucherList.addAll(myLibraryList);
                    break;

                case "Free":
                    isLibrary = false;
                    // j always equals the current list size, so add(j, item) appends and the
                    // original order is kept. Items whose identifier is the empty string are the
                    // ones listed as Free.
                    for (int i = 0, j = 0; i < pdfInfoArrayCache.size(); i++) {
                        if (pdfInfoArrayCache.get(i).getIdentifier().equals("")) {
                            finalBroucherList.add(j, pdfInfoArrayCache.get(i));
                            j++;
                        }
                    }
                    break;
                default:
                    isLibrary = false;
                    // Any other filter is an exact, case-sensitive category name. Given cache
                    // items A (News), B (Sport) and C (News), the filter "News" returns [A, C].
                    for (int i = 0, j = 0; i < pdfInfoArrayCache.size(); i++) {
                        if (pdfInfoArrayCache.get(i).getCategory().equals(filterBy)) {
                            finalBroucherList.add(j, pdfInfoArrayCache.get(i));
                            j++;
                        }
                    }
                    break;
            }
        }
        return finalBroucherList;
    }

    // //////////////MENU DRAWER & ITS MENU ITEM LIST////////////////////

    /**
     * The mDrawerToggle.
     */
    public ActionBarDrawerToggle mDrawerToggle;
    ImageView btnInvokeDelete, btnReplace;

    /**
     * Binds the drawer's views and listeners, and sets sign-in or sign-out visibility from the
     * "isLogin" value in the named SharedPreferences. It also builds the ActionBarDrawerToggle. It
     * is called from initUI and again from the toggle's navigation click listener, so each call
     * must be able to run again over the same views.
     */
    private void setDrawer() {
        drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

        leftSideMenuicon = (ImageView) findViewById(R.id.left_side_menu_icon);
        leftSideMenuicon.setOnClickListener(this);
        rightSideMenuIcon = (ImageView) findViewById(R.id.right_side_menu_icon);
        rightSideMenuIcon.setOnClickListener(this);

        signInLayout = (LinearLayout) findViewById(R.id.signInLayout);
        signOutLayout = (LinearLayout) findViewById(R.id.signOutLayout);

        tvDrawerSignIn = (TextView) findViewById(R.id.tvSignInButton);
        tvDrawerSignIn.setOnClickListener(this);

        tvDrawerSignOut = (TextView) findViewById(R.id.tvSignOutButton);
        tvDrawerSignOut.setOnClickListener(this);

        tvSetSignInTitle = (TextView) findViewById(R.id.setSignInTitle);

        signInContent = (TextView) findViewById(R.id.signInContent);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        // The input type is set first and the password transformation after it, so the typed
        // characters appear masked.
        edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        edtPassword.setTransformationMethod(new PasswordTransformationMethod());

        rightDrawerListView = (ListView) findViewById(R.id.right_drawer);

        setRightDrawerList();
        int logStatus = getSharedPreferences("com.galdario.businessmoney", Context.MODE_PRIVATE).getInt("isLogin", 0);

        if (logStatus == 1) {
            tvSetSignInTitle.setText("Sign Out");
            signInLayout.setVisibility(View.GONE);
            signOutLayout.setVisibility(View.VISIBLE);
        } else {
            tvSetSignInTitle.setText("Sign In");
            signInLayout.setVisibility(View.VISIBLE);
            signOutLayout.setVisibility(View.GONE);
        }

        tvDrawerForgottenPassword = (TextView) findViewById(R.id.tvForgottenYourPassword);
        tvDrawerForgottenPassword.setOnClickListener(this);

        // The static flag sets the first visibility. When DynamicText is present, Utility then
        // decides visibility again from the forgot-password URL, so the later call wins.
        if (CustomPDFViewerActivity.forgetPassword) {
            tvDrawerForgottenPassword.setVisibility(View.VISIBLE);
        } else {
            tvDrawerForgottenPassword.setVisibility(View.GONE);
        }

        if (CustomPDFViewerActivity.text != null) {
            Utility.forgotPasswordVisibilityFunction(tvDrawerForgottenPassword,
                    CustomPDFViewerActivity.text.getForgotPasswordUrl());
        }


        tvDrawerRefreshApp = (TextView) findViewById(R.id.tvRefreshApp);
        tvDrawerRefreshApp.setOnClickListener(this);

        tvDrawerAppInstructions = (TextView) findViewById(R.id.tvAppInstructions);
        tvDrawerAppInstructions.setOnClickListener(this);

        tvDrawerAppSupport = (TextView) findViewById(R.id.tvAppSupport);
        tvDrawerAppSupport.setOnClickListener(this);

        tvDrawerContactUs = (TextView) findViewById(R.id.tvContactUs);
        tvDrawerContactUs.setOnClickListener(this);

        tvDrawerPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        tvDrawerPrivacyPolicy.setOnClickListener(this);

        if (CustomPDFViewerActivity.privacyVisibile) {
            tvDrawerPrivacyPolicy.setVisibility(View.VISIBLE);
        } else {
            tvDrawerPrivacyPolicy.setVisibility(View.GONE);
        }


        tvDrawerDynamicBtn = (TextView) findViewById(R.id.tvDynamicBtn);
        tvDrawerDynamicBtn.setOnClickListener(this);

        if (CustomPDFViewerActivity.text != null) {
            Utility.handleCustomButtonVisibilityAndText(tvDrawerDynamicBtn, CustomPDFViewerActivity.text.getCustomButtonText(),
                    CustomPDFViewerActivity.text.getCustomButtonUrl());
        }

        tvDrawerRestorePurchases = (TextView) findViewById(R.id.tvRestorePurchases);
        tvDrawerRestorePurchases.setOnClickListener(this);

        if (Constants.isSubscription) {
            tvDrawerRestorePurchases.setVisibility(View.VISIBLE);
        } else {

            tvDrawerRestorePurchases.setVisibility(View.GONE);
        }
        // The sign-in text and the two hints come from stored preferences, and each defaults to an
        // empty string when unset.
        if (appPrefs.getAppPrefs() != null) {
            signInContent.setText(appPrefs.getAppPrefs().getString("signInContent", ""));
            edtEmail.setHint(appPrefs.getAppPrefs().getString("edtEmail", ""));
            edtPassword.setHint(appPrefs.getAppPrefs().getString("edtPassword", ""));
        }
        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name) {


            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

        };

        // Tapping the toolbar navigation icon runs setDrawer again. That creates a new toggle,
        // which is then registered as the drawer listener and synced, so the icon state matches
        // the drawer.
        mDrawerToggle.setToolbarNavigationClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDrawer();
                drawer.setDrawerListener(mDrawerToggle);
                getSupportActionBar().setHomeButtonEnabled(true);
                mDrawerToggle.syncState();
            }
        });


    }


    /**
     * The adapter is built from Utility's item list for
     * CustomPDFViewerActivity.lstCategoryDetails. The click handler indexes that same static list
     * by position, so the two must line up one-to-one.
     */
    public void setRightDrawerList() {

        DrawerListAdapter drawerListAdapter = new DrawerListAdapter(this,
                Utility.getRightDrawerListItems(this,
                        CustomPDFViewerActivity.lstCategoryDetails));
        rightDrawerListView.setAdapter(drawerListAdapter);
        drawerListAdapter.notifyDataSetChanged();
        rightDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The drawers close before anything else happens, so they close even when the
                // lookup below fails. Any exception is caught and printed.
                drawer.closeDrawers();
                try {

                    if (CustomPDFViewerActivity.lstCategoryDetails != null) {
                        if (CustomPDFViewerActivity.lstCategoryDetails.size() > 0) {
                            Category category = CustomPDFViewerActivity.lstCategoryDetails.get(position);

                            if (category != null) {

                                menuLayout.setVisibility(View.GONE);
                                newsFeedLayout.setVisibility(View.VISIBLE);
                                newsFeedLayout.setOnClickListener(MagazineListingActivity.this);
                                homeLayout.setVisibility(View.VISIBLE);

                                FragmentTransaction ft = getSupportFragmentManager()
                                        .beginTransaction();

                                MagazineFragment fragment = new MagazineFragment();
                                Bundle b = new Bundle();
                                if (advertisementImagesCache != null) {
                                    ArrayList<Advertisement> images = new ArrayList<>();
                                    images.addAll(advertisementImagesCache);
                                    b.putSerializable("adv", images);
                                }
                                b.putParcelable("Category", category);
                                b.putSerializable("PdfInfo",
                                        CustomPDFViewerActivity.pdfInfoCache);
                                fragment.setArguments(b);

                                // replace rather than add drops the fragments currently in the
                                // container. The new fragment still gets a back-stack entry, so
                                // back returns to the previous listing.
                                ft.replace(R.id.mainContainer, fragment, "Magazine");

                                ft.addToBackStack("Magazine");
                                ft.commit();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }

        });
        CustomPDFViewerActivity.LOG.debug("Set Right Drawer");
    }


    PdfServerRequest pdfServerRequest;
    private boolean readyToDelete = false;
    private boolean isDeleteOperation = false;


    @Override
    public void onClick(View v) {

        Intent i;
        switch (v.getId()) {


            // Toggles delete mode and swaps the icon. Redrawing the adapter makes onBindViewHolder
            // show or hide every item's delete button from isDeleteOperation.
            case R.id.btnInvokeDelete:
                if (isDeleteOperation) {
                    isDeleteOperation = false;
                    btnInvokeDelete
                            .setImageResource(R.drawable.delete_closed);
                } else {
                    isDeleteOperation = true;
                    btnInvokeDelete
                            .setImageResource(R.drawable.delete_opened);
                }

                libAdapter.notifyDataSetChanged();
                break;


            case R.id.layout_back_issues:

                i = new Intent();
                i.setClass(MagazineListingActivity.this, SearchableActivity.class);
                startActivity(i);
                break;

            case R.id.layout_home:
                startActivity(new Intent(this,
                        CustomPDFViewerActivity.class));
                break;


            // The news feed is added on top of the current fragment with its own back-stack entry,
            // and only while online.
            case R.id.layout_news_feed:
                if (((AppDelegate) getApplicationContext())
                        .isNetworkAvailable(MagazineListingActivity.this)) {

                    FragmentTransaction ft = getSupportFragmentManager()
                            .beginTransaction();

                    NewsFeedFragment fragment = new NewsFeedFragment();

                    ft.add(R.id.mainContainer, fragment, "NewsFeed");

                    ft.addToBackStack("NewsFeed");
                    ft.commit();
                } else {
                    Utility.alert("Sorry this function is not available when offline", MagazineListingActivity.this);
                }

                break;
            case R.id.layout_view:


                if (drawer.isDrawerOpen(Gravity.RIGHT)) {

                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                }

                break;

            // The two side icons only close their drawer if it is open. They never open one.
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
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                // isLogin is written as 0 and then read back, so the else branch always runs here,
                // showing the sign-in form before logOutUser does the rest.
                appPrefs.getAppPrefs().edit()
                        .putInt("isLogin", 0).commit();

                if (appPrefs.getAppPrefs().getInt(
                        "isLogin", 0) == 1) {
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


            case R.id.tvForgottenYourPassword:
                // When the forgot-password value is an email address, an email is composed through
                // Utility. Otherwise, while online, this activity finishes and relaunches itself
                // with newsFeed and forgotPassword extras, so initUI opens NewsFeedFragment with a
                // forgotPassword argument.
                if (Utility.isEmail(text
                        .getForgotPasswordUrl())) {
                    Utility.sendForgotPasswordEmail(
                            MagazineListingActivity.this, text
                                    .getForgotPasswordUrl());
                } else {
                    if (((AppDelegate) getApplicationContext())
                            .isNetworkAvailable(MagazineListingActivity.this)) {
                        drawer.closeDrawers();
                        finish();
                        i = new Intent();

                        i.setClass(MagazineListingActivity.this,
                                MagazineListingActivity.class);

                        Bundle extras = new Bundle();

                        extras.putSerializable("PdfInfo", pdfInfos);
                        extras.putString("newsFeed", "newsFeed");
                        extras.putString("forgotPassword", "forgotPassword");
                        i.putExtras(extras);
                        startActivity(i);
                    } else {
                        Utility.alert("Sorry this function is not available when offline", MagazineListingActivity.this);


                    }
                }
                break;

            // Refresh only closes the left drawer when online. Offline it shows an alert.
            case R.id.tvRefreshApp:
                if (((AppDelegate) getApplicationContext())
                        .isNetworkAvailable(MagazineListingActivity.this)) {
                    if (drawer.isDrawerOpen(Gravity.LEFT)) {

                        drawer.closeDrawer(Gravity.LEFT);
                    }


                } else {
                    Utility.alert("Network connection not available." ,MagazineListingActivity.this);

                }
                break;


            case R.id.tvAppInstructions:
                i = new Intent();
                i.setClass(MagazineListingActivity.this,
                        InstructionsScreen.class);
                startActivity(i);

                break;

            case R.id.tvAppSupport:

                sendLogs();
                break;

            // Same relaunch pattern as forgot password: the activity finishes, then starts again
            // with newsFeed and contactUs extras. Offline it only shows an alert.
            case R.id.tvContactUs:
                if (((AppDelegate) getApplicationContext())
                        .isNetworkAvailable(MagazineListingActivity.this)) {
                    finish();
                    i = new Intent();

                    i.setClass(MagazineListingActivity.this,
                            MagazineListingActivity.class);

                    Bundle extras = new Bundle();

                    extras.putSerializable("PdfInfo", pdfInfos);
                    extras.putString("newsFeed", "newsFeed");
                    extras.putString("contactUs", "contactUs");
                    i.putExtras(extras);
                    startActivity(i);
                } else {
                    Utility.alert("Sorry this function is not available when offline", MagazineListingActivity.this);


                }

                break;

            case R.id.tvPrivacyPolicy:

                if (((AppDelegate) getApplicationContext())
                        .isNetworkAvailable(MagazineListingActivity.this)) {
                    i = new Intent();

                    i.setClass(MagazineListingActivity.this, MoreInfo.class);
                    i.putExtra("webViewUrl", text.getPrivacyPolicyUrl());
                    startActivity(i);
                } else {

                    Utility.alert("Sorry this function is not available when offline", MagazineListingActivity.this);


                }
                break;


            // Relaunches with newsFeed and dynamicBtn extras without finishing this instance, so
            // the old screen stays on the back stack beneath the new one.
            case R.id.tvDynamicBtn:

                if (((AppDelegate) getApplicationContext())
                        .isNetworkAvailable(MagazineListingActivity.this)) {
                    drawer.closeDrawers();
                    i = new Intent();

                    i.setClass(MagazineListingActivity.this,
                            MagazineListingActivity.class);

                    Bundle extras = new Bundle();

                    extras.putSerializable("PdfInfo",
                            CustomPDFViewerActivity.pdfInfoCache);
                    extras.putSerializable("CategoryList",
                            CustomPDFViewerActivity.lstCategoryDetails);
                    extras.putString("newsFeed", "newsFeed");
                    extras.putString("dynamicBtn", "dynamicBtn");
                    i.putExtras(extras);
                    startActivity(i);
                } else {
                    Utility.alert("Sorry this function is not available when offline", MagazineListingActivity.this);
                }
                break;


            // Restore purchases opens the subscription screen with the same DynamicText labels as
            // the banner path, but only when online and billing is supported.
            case R.id.tvRestorePurchases:
                if (((AppDelegate) getApplicationContext())
                        .isNetworkAvailable(MagazineListingActivity.this)) {
                    if (CustomPDFViewerActivity.isBillingSupported) {
                        Intent iSubscription = new Intent(
                                MagazineListingActivity.this, SubscriptionScreen.class);
                        if (text != null) {
                            iSubscription.putExtra(
                                    "SubscriptionText1",
                                    text.getSubscriptionText1());
                            iSubscription.putExtra(
                                    "SubscriptionText2",
                                    text.getSubscriptionText2());
                            iSubscription.putExtra(
                                    "LoginText1",
                                    text.getLoginText1());
                            iSubscription.putExtra(
                                    "LoginText2",
                                    text.getLoginText2());
                            iSubscription.putExtra(
                                    "UserName",
                                    text.getUsernameLabel());
                            iSubscription.putExtra(
                                    "Password",
                                    text.getPasswordLabel());
                            iSubscription
                                    .putExtra(
                                            "ForgotPasswordUrl",
                                            text.getForgotPasswordUrl());

                        }
                        startActivity(iSubscription);
                    } else {
                        complain(getResources().getString(
                                R.string.billingError));

                    }

                } else {
                    Utility.alert("Network connection not available." ,MagazineListingActivity.this);



                }
                break;

            default:
                break;
        }

    }

    /**
     * The server logout runs on its own thread using the stored guid. Local state is cleared at
     * once without waiting for it, and server failures are only logged. Offline, nothing is
     * cleared here and only an alert is shown, though the sign-out click has already written
     * isLogin 0 through appPrefs.
     */
    private void logOutUser() {
        if (((AppDelegate) getApplication())
                .isNetworkAvailable(getApplicationContext())) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        guid = appPrefs.getAppPrefs().getString("guid", "");

                        PdfServerRequest.logout(guid,
                                MagazineListingActivity.this);
                    } catch (ClientProtocolException e) {
                        CustomPDFViewerActivity.LOG.debug("ClientProtocolException while giving call to logout webservice");
                    } catch (IOException e) {
                        CustomPDFViewerActivity.LOG.debug("IOException while giving call to logout webservice");
                    }
                }

            }).start();
            getSharedPreferences("com.galdario.businessmoney", Context.MODE_PRIVATE)
                    .edit().putInt("isLogin", 0).commit();
            edtPassword.setText("");
            edtEmail.setText("");
        } else {
            Utility.alert("Network connection not available.", MagazineListingActivity.this);

        }

    }


    /**
     * Validates the entered credentials and starts the authentication call.
     */
    private void userLogin() {
        Log.d("In Login", "");
        // Both values are trimmed, so input made only of spaces counts as empty and gets the
        // "valid credentials" alert.
        uname = edtEmail.getText().toString().trim();
        pass = edtPassword.getText().toString().trim();
        guid = appPrefs.getAppPrefs().getString("guid", "");
        if (uname.length() > 0 && pass.length() > 0) {
            if (((AppDelegate) getApplication())
                    .isNetworkAvailable(getApplicationContext())) {
                CustomPDFViewerActivity.LOG.debug("\nAfter entering username and password webservice call is made to server to authenticateuser");
                // AuthenticUser only starts the request. The result arrives later through
                // notifySuccess or notifyError.
                new AuthenticUser().execute();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("Network connection not available.")
                        .setTitle("Connection error").setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface d, int which) {

                                d.dismiss();
                            }
                        });

                alert.create().show();

            }

        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Please provide valid credentials.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface d, int which) {

                            d.dismiss();
                        }
                    });

            alert.create().show();
        }

    }

    /**
     * The Class AuthenticUser.
     */
    private class AuthenticUser extends AsyncTask<Void, Integer, Void> {
        String response;

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {

            authenticating = new ProgressDialog(MagazineListingActivity.this);
            authenticating.requestWindowFeature(Window.FEATURE_NO_TITLE);
            authenticating.setMessage("Authenticating......");
            authenticating.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // The flag must be set before the request is sent. Otherwise the Volley callback
                // would arrive with it false and the login result would be ignored.
                isauthenticateUserCalled = true;
                PdfServerRequest.authenticateUser(uname, pass,
                        guid, MagazineListingActivity.this, MagazineListingActivity.this);
            } catch (Exception e) {

                if (authenticating != null) {
                    authenticating.dismiss();
                }
                e.printStackTrace();
                CustomPDFViewerActivity.LOG.debug(e.getMessage());
                CustomPDFViewerActivity.LOG.debug("Exception occured while getting the response of authenticateUser in Login Screen ");

            }

            return null;
        }

        /**
         * Does nothing. The progress dialog stays up until a Volley callback dismisses it in
         * notifyError or authenticateUserPostExecuteMethod.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

    }


    /**
     * Rebuilds Logs.zip from Logs.log and offers it through a share chooser as an email
     * attachment, with device details in the body. The old zip is deleted first, so the attachment
     * holds only the current log.
     */
    public void sendLogs() {
        String fileAbsolutePath = null;
        try {
            CustomPDFViewerActivity.LOG.debug("In SendLogs");

            File zip = new File("/data/data/com.galdario.businessmoney/" + "/" + "pdfreader" + "/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/" + "Logs.zip");
            boolean deleted = false;
            if (zip.exists()) {
                deleted = zip.delete();
            }
            CustomPDFViewerActivity.LOG.debug("Send Logs Zip Deleted" + deleted);
            FileOutputStream fos = null;
            ZipOutputStream zos = null;

            byte[] bufferZip = new byte[1024];
            try {
                fos = new FileOutputStream("/data/data/com.galdario.businessmoney/" + "/" + "pdfreader" + "/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/" + "Logs.zip");
                zos = new ZipOutputStream(fos);
                // The archive holds a single entry named Logs.log, filled by 1024-byte reads until
                // read returns 0 or less at end of file.
                ZipEntry ze = new ZipEntry("Logs.log");
                zos.putNextEntry(ze);
                FileInputStream inputLogFile = new FileInputStream("/data/data/com.galdario.businessmoney/" + "/" + "pdfreader" + "/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/" + "Logs.log");
                int limitZip;
                while ((limitZip = inputLogFile.read(bufferZip)) > 0) {
                    zos.write(bufferZip, 0, limitZip);
                }
                inputLogFile.close();
                zos.closeEntry();
                zos.close();
                CustomPDFViewerActivity.LOG.debug("New zip Attachment created...");
            } catch (IOException e) {
                e.printStackTrace();
            }


            String versionName = null;
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String fileName = "Logs.zip";
            // URLEncoder leaves letters and dots unchanged, so "Logs.zip" encodes to "Logs.zip"
            // and the path matches the zip written above.
            String encodedfileName = URLEncoder
                    .encode(fileName, "UTF-8").trim();

            fileAbsolutePath = "/data/data/com.galdario.businessmoney/" + "/" + "pdfreader" + "/" + "8c8b279fa9e7ed68b387b80861223f1c" + "/" + encodedfileName;

            // The authority string must match a FileProvider declared in the app manifest, or
            // getUriForFile throws. The content URI, together with FLAG_GRANT_READ_URI_PERMISSION,
            // lets the mail app read the private file.
            Uri U = FileProvider.getUriForFile(this, "com.galdario.businessmoney.fileprovider", new File(fileAbsolutePath));

            String guidValue = appPrefs.getAppPrefs().getString("guid", "");
            SharedPreferences mTokenPreferences = getSharedPreferences("PushToken", Context.MODE_PRIVATE);
            String push = mTokenPreferences.getString("pushToken", "");

            String androidVersion = System.getProperty("os.version");

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@magazine-support.example"});
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    "Business Money - " + "Logs Attachment");
            shareIntent
                    .putExtra(
                            Intent.EXTRA_TEXT,
                            "App Name : "
                                    + "Business Money"
                                    + "\nDevice Type: Android"
                                    + "\nAndroid Version:" + Build.VERSION.SDK_INT + "\nAppVersion:" +
                                    versionName + "\nGUID:" + guidValue + "\nPush Token:" + push);
            shareIntent.putExtra(Intent.EXTRA_STREAM, U);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Send mail..."));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public void authenticateUserPostExecuteMethod(String response) {

        if (authenticating != null) {

            authenticating.dismiss();

        }
        // The trimmed body "invalid" means rejected credentials. Any other body goes to
        // ResponseParser. When parsing returns false, nothing else is shown after the progress
        // dialog closes.
        String result = response.trim();


        if (null != result) {
            if (result.equals("invalid")) {
                displayErrorAlert().show();
            } else {

                if (ResponseParser.parseAuthenticateUserResponse(result)) {

                    // On success the caller gets RESULT_FIRST_USER, the app is flagged for
                    // refresh, isLogin becomes 1, and the listing cache for this device type is
                    // set to null before the activity finishes.
                    setResult(RESULT_FIRST_USER);

                    ((AppDelegate) getApplication()).
                            setRefresh(true);

                    getSharedPreferences("com.galdario.businessmoney",
                            Context.MODE_PRIVATE).edit()
                            .putInt("isLogin", 1).commit();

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

    private AlertDialog displayErrorAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Invalid Credentials").setMessage(
                "Please provide correct username and password.");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });
        return builder.create();
    }

    Boolean isBillingSupported = false;
    IabHelper mHelper;

    ArrayList<String> skuItems = new ArrayList<>();

    /**
     * Adapter class for the ColOne view i.e the main pdf library view
     */
    public class RecyclerLibraryAdapter extends RecyclerView.Adapter<SolventViewHolders> {

        /**
         * These fields shadow the activity's fields of the same names, so inside the adapter
         * brochureListing, imageLoader, imageOptions, config, context and readyToDelete mean the
         * adapter's own copies. height, width, isTablet, guid, dialog and the preview views are
         * not redeclared and still refer to the activity's fields.
         */
        private List<PdfInfo> tempBrochureListing = new ArrayList<PdfInfo>();
        Boolean isFeatured = false;
        int ivRuntimeHeight = 0;
        private ArrayList<PdfInfo> brochureListing;
        private boolean readyToDelete = false;
        private ImageView btnDelete;

        /**
         * The image loader
         */
        private ImageLoader imageLoader;

        /**
         * The image options
         */
        private DisplayImageOptions imageOptions;
        private ImageLoaderConfiguration config;
        private Context context;

        public RecyclerLibraryAdapter(Context context, ArrayList<PdfInfo>
                result) {
            super();
            brochureListing=result;
            this.context = context;
            // These assignments write the activity's height, width and isTablet fields.
            // displayPreviewDialog then sizes the dialog from them.
            height = context.getResources().getDisplayMetrics().heightPixels;
            width = context.getResources().getDisplayMetrics().widthPixels;
            isTablet = context.getResources().getBoolean(
                    R.bool.isTablet);

            ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .memoryCacheSize(2 * 1024 * 1024) // 2 Mb

                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)

                    .build();
            // ImageLoader is a process-wide singleton. Universal Image Loader keeps the first
            // configuration passed to init and ignores later init calls until destroy, so the
            // second config here and the one in onCreateViewHolder do not replace an existing
            // setup.
            ImageLoader.getInstance().init(imageLoaderConfiguration);

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .imageDownloader(new BaseImageDownloader(context))
                    .build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);

            imageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showStubImage(R.drawable.loader_galdario)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .bitmapConfig(Bitmap.Config.RGB_565)

                    .build();

            appPrefs = OneComAppPrefs.getSingleInstance();
            // Writes the activity's guid field, which the delete threads send with deleteProduct.
            guid = appPrefs.getAppPrefs().getString("guid", "");

        }


        @Override
        public SolventViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

            View v;

            // Inflating with a null parent ignores the item layout root's layout_ attributes, and
            // RecyclerView gives the view default layout params.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.solvent_list, null);

            SolventViewHolders viewHolder = new SolventViewHolders(v, brochureListing, context);

            config = new ImageLoaderConfiguration.Builder(context).imageDownloader(new BaseImageDownloader(context)).build();

            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
            // Replaces the options set in the constructor before any bind runs. Thumbnails
            // therefore show the loader drawable while loading, when the URI is empty and on
            // failure, and are cached on disk but not in memory.
            imageOptions =

                    new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loader_galdario).
                            showImageForEmptyUri(R.drawable.loader_galdario).showImageOnFail(R.drawable.loader_galdario)

                            .resetViewBeforeLoading(false).cacheInMemory(false).cacheOnDisk(true)
                            .build();
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(final SolventViewHolders holder, final int position) {


            // The captured position is used again in every click listener, which fetches the item
            // from brochureListing when tapped. After the list changes, notifyDataSetChanged must
            // run so listeners are rebound to the right entries.
            holder.itemView.setTag(brochureListing.get(position));

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A downloaded issue is decrypted and opened. Otherwise the preview dialog
                    // opens, and the product id is stored in preferences under itself, so a
                    // product "123" is saved as "123" → "123".
                    if (brochureListing.get(position).isDownloaded()) {
                        File file = new File(brochureListing.get(position).getAbsolutePath());
                        new showLoader().execute(file, brochureListing.get(position));
                    } else {
                        Dialog customDialog = displayPreviewDialog(holder, "colOne", brochureListing.get(position));
                        customDialog.show();
                        brochureListing.get(position).setPreviewed(true);
                        appPrefs.getAppPrefs().edit().putString(brochureListing.get(position).getProductId(), brochureListing.get(position).getProductId()).commit();


                    }
                }
            });
            if (isDeleteOperation) {
                holder.deleteBtn.setVisibility(View.VISIBLE);
            } else {
                holder.deleteBtn.setVisibility(View.INVISIBLE);

            }
            // FREE is shown only for free issues not yet downloaded. Downloaded items, and every
            // item in the My Library view, hide the price and show the downloaded badge instead.
            if (brochureListing.get(position).isFree() && !brochureListing.get(position).isDownloaded()) {
                holder.cost.setText("FREE");
            }

            if (brochureListing.get(position).isDownloaded() || isLibrary) {
                holder.cost.setVisibility(View.GONE);
                holder.costImage.setBackgroundResource(R.drawable.downloaded);

            }


            // The thumbnail has the same click behaviour as the whole item.
            holder.image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (brochureListing.get(position).isDownloaded()) {
                        File file = new File(brochureListing.get(position).getAbsolutePath());
                        new showLoader().execute(file, brochureListing.get(position));
                    } else {
                        Dialog customDialog = displayPreviewDialog(holder, "colOne", brochureListing.get(position));
                        customDialog.show();
                        brochureListing.get(position).setPreviewed(true);
                        appPrefs.getAppPrefs().edit().putString(brochureListing.get(position).getProductId(), brochureListing.get(position).getProductId()).commit();

                    }
                }
            });
            holder.pdfDate.setText(brochureListing.get(position).getModifiedDate());

            imageLoader = ImageLoader.getInstance();
            // Thumbnails are fetched from the server's Android thumbnail folder by each item's
            // thumb image name, using the options set in onCreateViewHolder.
            imageLoader.displayImage("http://magazine-server.example/version5//pdf/8c8b279fa9e7ed68b387b80861223f1c/thumbnail/android/" + brochureListing
                    .get(position).getThumbImageName(), holder.image, imageOptions);
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captured before any thread starts, so the background deleteProduct and
                    // database delete act on this item even if the list changes in the meantime.
                    final PdfInfo deleted = brochureListing.get(position);
                    // While online, the preference key is removed and the local copy is deleted:
                    // recursively when it is a directory unpacked from a zip, otherwise as a
                    // single file, and only if that delete succeeds. The server call and database
                    // removal then run on a new thread. A path that does not exist skips all of
                    // this.
                    if (((AppDelegate) context.getApplicationContext())
                            .isNetworkAvailable(context)) {
                        appPrefs.getAppPrefs().edit()
                                .remove(brochureListing.get(position).getProductId())
                                .commit();
                        String deleteFilePath = null;
                        deleteFilePath = brochureListing.get(position).getPath();
                        File file = new File(deleteFilePath);
                        Log.d("File path to save ::: ", deleteFilePath + " ::::: File exists ::: " + file.exists());
                        CustomPDFViewerActivity.LOG.debug("LazyListAdapterforTab......File path to save ::: ", deleteFilePath + " ::::: File exists ::: " + file.exists());
                        if (file.exists()) {
                            if (file.isDirectory()) {
                                CustomPDFViewerActivity.LOG.debug("\nLazyListAdapterForTab for ColOne...." + brochureListing.get(position).getName() + "Zip is deleted in Delete Call.");
                                ResponseParser.deleteDirectory(file);
                                try {

                                    holder.deleteBtn.setVisibility(View.GONE);
                                    brochureListing.get(position).setIsDownloaded(false);
                                    setReadyToDelete(false);

                                    new Thread(new Runnable() {
                                        public void run() {
                                            try {
                                                productId = deleted.getProductId();

                                                PdfServerRequest.deleteProduct(guid, productId, context);
                                                db.deleteMagazine(deleted);
                                            } catch (ClientProtocolException e1) {

                                                e1.printStackTrace();
                                            } catch (IOException e1) {

                                                e1.printStackTrace();
                                            }
                                        }

                                    }).start();
                                    libAdapter.notifyDataSetChanged();
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                            } else {
                                if ((file.delete())) {
                                    try {

                                        CustomPDFViewerActivity.LOG.debug("\nLazyListAdapterForTab for ColOne...." + brochureListing.get(position).getName() + "PDF is deleted in Delete Call.");
                                        holder.deleteBtn.setVisibility(View.GONE);
                                        brochureListing.get(position).setIsDownloaded(false);
                                        setReadyToDelete(false);
                                        new Thread(new Runnable() {
                                            public void run() {
                                                try {
                                                    productId = deleted.getProductId();

                                                    PdfServerRequest.deleteProduct(guid, productId, context);


                                                    db.deleteMagazine(deleted);

                                                } catch (ClientProtocolException e1) {

                                                    e1.printStackTrace();
                                                } catch (IOException e1) {

                                                    e1.printStackTrace();
                                                }
                                            }

                                        }).start();

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }

                                }


                            }
                        }
                    } else if (!brochureListing.get(position).getIsDelete()) {
                        brochureListing.get(position).setIsDelete(true);
                        PdfInfo info = brochureListing.get(position);
                        db.deleteMagazine(brochureListing.get(position));
                    }
                    // Whatever happened above, the entry at this position is taken out of
                    // resultArrayList and the grid is redrawn.
                    if (brochureListing.size() > 0) {
                        resultArrayList.remove(position);
                    }
                    libAdapter.notifyDataSetChanged();


                }

            });
        }

        public void setReadyToDelete(boolean b) {
            readyToDelete = b;

        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero items.
            if (brochureListing != null && brochureListing.size() > 0) {
                return brochureListing.size();
            } else {
                return 0;
            }
        }


        /**
         * Builds a non-cancelable, dimmed dialog at 90% of the screen. On 1080 × 1920 that is 972
         * × 1728, with the ViewPager and WebView each 71% of the height, 1363 px. It chooses what
         * to preview from local files and network state, and wires Download, View, Buy and
         * Subscribe for colOne. It stores the dialog and its views in the activity's fields for
         * the async tasks to update.
         */
        public Dialog displayPreviewDialog(SolventViewHolders holder, String colNo, final PdfInfo pdfInfo) {
            String[] separatedFileName = pdfInfo.getPdfFileServerPath().split("/");
            String pdfFileName = separatedFileName[separatedFileName.length - 1];
            pdfFileName.replaceFirst("[.][^.]+$", "");

            dialog = new Dialog(context,
                    android.R.style.Theme_Translucent_NoTitleBar);
            /** Setting dialogview */
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.magzine_info_new);

            dialog.getWindow().setLayout((int) (width * .90), (int) (height * .90));

            // Not cancelable, so the back key and taps outside do not close it. Only the close
            // button dismisses it.
            dialog.setCancelable(false);

            preView = (ViewPager) dialog.findViewById(R.id.cover);
            // Stays true until the close button runs. DownloadFileFromURL checks it to switch the
            // dialog's button to View.
            isFromPreview = true;
            preWebView = (WebView) dialog.findViewById(R.id.cover_webview);
            preWebView.getSettings().setJavaScriptEnabled(true);
            preWebView.setHorizontalScrollBarEnabled(false);
            WebSettings ws = preWebView.getSettings();
            ws.setPluginState(WebSettings.PluginState.ON);

            ViewGroup.LayoutParams imgParams = preView.getLayoutParams();
            imgParams.height = (int) (height * .71);
            preView.setLayoutParams(imgParams);

            ViewGroup.LayoutParams wvParams = preWebView.getLayoutParams();
            wvParams.height = (int) (height * .71);
            preWebView.setLayoutParams(wvParams);

            preWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            preWebView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When previewAvailable is "0", touches are consumed so the pages cannot be
                    // swiped or scrolled. "1" or any other value lets the view handle them.
                    if (pdfInfo.isPreviewAvailable().equals("0")) {
                        return true;
                    } else if (pdfInfo.isPreviewAvailable().equals("1")) {
                        return false;
                    }
                    return false;
                }
            });
            preView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (pdfInfo.isPreviewAvailable().equals("0")) {
                        return true;
                    } else if (pdfInfo.isPreviewAvailable().equals("1")) {
                        return false;
                    }
                    return false;
                }
            });

            // To darken the background while the PDF Preview pops up
            WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
            // Dims the listing behind the dialog to 70%.
            wlmp.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(wlmp);
            dialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            activityIndicator = (ProgressBar) dialog
                    .findViewById(R.id.activityIndicator);
            String pathPreviewTxt = extStorageDirectory
                    + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Preview/" + pdfInfo.getProductId() + "/";
            File fileImg = new File(pathPreviewTxt);
            File[] fileListImages = fileImg.listFiles();

            // listFiles is non-null once the product's Preview folder exists. A Preview.txt inside
            // means an image set for the ViewPager. Otherwise an ImageGallery.html page, when
            // present, is loaded in the WebView.
            if (fileListImages != null) {
                File previewTxtPath = new File(extStorageDirectory
                        + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Preview/" + pdfInfo.getProductId() + "/Preview.txt");
                if (previewTxtPath.exists()) {
                    preView.setVisibility(View.VISIBLE);
                    preWebView.setVisibility(View.INVISIBLE);
                    loadImagesInViewPager(pdfInfo, pathPreviewTxt, null);
                } else {
                    preView.setVisibility(View.INVISIBLE);
                    preWebView.setVisibility(View.VISIBLE);
                    pdfFileName.replaceFirst("[.][^.]+$", "");
                    File imageGalleryFile = new File(
                            extStorageDirectory
                                    + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Preview/" + pdfInfo.getProductId() + "/ImageGallery.html");

                    // With no gallery page yet: when online and a preview exists, any cached
                    // thumbnail is shown while DownloadPreview fetches the preview. When online
                    // with no preview, a local no-preview image or the "preview.png" placeholder
                    // is shown. Offline, the "internetImage.png" placeholder is shown.
                    if (!imageGalleryFile.exists()) {
                        if (((AppDelegate) context
                                .getApplicationContext())
                                .isNetworkAvailable(context)) {
                            if (pdfInfo.isPreviewAvailable().equals("1")) {


                                File previewImagePath = new File(extStorageDirectory
                                        + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage());

                                if (previewImagePath.exists()) {


                                    preWebView.setBackgroundColor(Color.TRANSPARENT);

                                    preView.setVisibility(View.VISIBLE);
                                    preWebView.setVisibility(View.INVISIBLE);
                                    loadImagesInViewPager(pdfInfo, null, extStorageDirectory
                                            + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage());

                                }
                                new DownloadPreview().execute(pdfInfo, colNo, holder);


                            } else {
                                File nopreviewImagePath = new File(extStorageDirectory
                                        + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/android-nopreviewimage.jpg");
                                if (nopreviewImagePath.exists()) {
                                    preView.setVisibility(View.VISIBLE);
                                    preWebView.setVisibility(View.INVISIBLE);
                                    loadImagesInViewPager(pdfInfo, null, extStorageDirectory
                                            + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/android-nopreviewimage.jpg");
                                } else {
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
                        preWebView.setBackgroundColor(Color.TRANSPARENT);
                        preWebView
                                .loadUrl("file://"
                                        + extStorageDirectory
                                        + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Preview/"
                                        + pdfInfo.getProductId() + "/" + "ImageGallery.html");

                    }
                }
            } else {
                // The product has no Preview folder yet. This uses the same online and offline
                // choices as above, except the WebView starts out visible until an image path is
                // loaded.
                if (((AppDelegate) context
                        .getApplicationContext())
                        .isNetworkAvailable(context)) {
                    if (pdfInfo.isPreviewAvailable().equals("1")) {

                        preView.setVisibility(View.INVISIBLE);
                        preWebView.setVisibility(View.VISIBLE);
                        File previewImagePath = new File(extStorageDirectory
                                + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage());
                        if (previewImagePath.exists()) {
                            preWebView.setBackgroundColor(Color.TRANSPARENT);
                            preView.setVisibility(View.VISIBLE);
                            preWebView.setVisibility(View.INVISIBLE);
                            loadImagesInViewPager(pdfInfo, null, extStorageDirectory
                                    + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage());
                        }
                        new DownloadPreview().execute(pdfInfo, colNo, holder);
                    } else {
                        File nopreviewImagePath = new File(extStorageDirectory
                                + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/android-nopreviewimage.jpg");
                        if (nopreviewImagePath.exists()) {
                            preView.setVisibility(View.VISIBLE);
                            preWebView.setVisibility(View.INVISIBLE);
                            loadImagesInViewPager(pdfInfo, null, extStorageDirectory
                                    + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/PreviewImages/android-nopreviewimage.jpg");
                        } else {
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
            downloadButton = (Button) dialog
                    .findViewById(R.id.download);
            subscribeButton = (Button) dialog
                    .findViewById(R.id.subscribe);
            // Subscribe is shown only in subscription mode. It stays INVISIBLE rather than GONE so
            // the dialog layout keeps its place.
            if (Constants.isSubscription) {
                subscribeButton.setVisibility(View.VISIBLE);
            } else {
                subscribeButton.setVisibility(View.INVISIBLE);
            }
            subscribeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent iSubscription = new Intent(context,
                            SubscriptionScreen.class);
                    if (text != null) {
                        iSubscription.putExtra(
                                "SubscriptionText1",
                                text.getSubscriptionText1());
                        iSubscription.putExtra(
                                "SubscriptionText2",
                                text.getSubscriptionText2());
                        iSubscription.putExtra(
                                "LoginText1",
                                text.getLoginText1());
                        iSubscription.putExtra(
                                "LoginText2",
                                text.getLoginText2());
                        iSubscription
                                .putExtra(
                                        "ForgotPasswordUrl",
                                        text.getForgotPasswordUrl());
                    }
                    context.startActivity(iSubscription);

                }

            });
            modifiedDate = (TextView) dialog.findViewById(R.id.date);
            price = (TextView) dialog.findViewById(R.id.price);

            Button back = (Button) dialog.findViewById(R.id.closeBtn);
            back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    isFromPreview = false;
                    dialog.dismiss();

                }
            });


            // For colOne the price and date are copied from the tapped grid cell. A downloaded
            // issue gets a View button that decrypts and opens it. Otherwise setBtnDetails decides
            // between Download and Buy.
            if (colNo.equals("colOne")) {

                price.setText(holder.cost.getText().toString().trim());
                modifiedDate.setText(holder.pdfDate.getText().toString().trim());

                if (pdfInfo.isDownloaded()) {
                    downloadButton.setText("View");
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            File file = new File(pdfInfo.getAbsolutePath());
                            new showLoader().execute(file, pdfInfo);

                        }
                    });


                } else {
                    setBtnDetails(downloadButton, pdfInfo, holder.cost);
                }

            }
            return dialog;

        }

        /**
         * A purchase is looked up in the app's purchased inventory by the issue identifier, and is
         * null when no inventory is loaded. A free issue or any found purchase gets Download.
         * Everything else gets Buy.
         */
        private void setBtnDetails(final Button viewDownloadBtn, final PdfInfo
                pdfInfo, final TextView costButton) {
            Purchase purchase;
            if (((AppDelegate) context.getApplicationContext()).getPurchasedInventory() != null) {

                purchase = ((AppDelegate) context
                        .getApplicationContext())
                        .getPurchasedInventory()
                        .getPurchase(pdfInfo.getIdentifier());


            } else {
                purchase = null;
            }
            if (pdfInfo.isFree() || (purchase != null && verifyDeveloperPayload(purchase))) {
                viewDownloadBtn.setText("Download");

                viewDownloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // The label is read again at click time, because DownloadFileFromURL
                        // changes it to View once the download finishes while the dialog is open.
                        if (downloadButton.getText().toString().equals("View")) {

                            File file = new File(pdfInfo.getAbsolutePath());
                            new showLoader().execute(file, pdfInfo);


                        } else {

                            if (((AppDelegate) context.getApplicationContext())
                                    .isNetworkAvailable(context)) {
                                // An issue flagged subscribe-only with "1" is never downloaded
                                // from here, only refused with a message.
                                if (!pdfInfo.getIsSubscribeOnly().equals("1")) {
                                    new DownloadFileFromURL().execute(pdfInfo, viewDownloadBtn, costButton);
                                } else {
                                    Dialog customDialog = displayDialog("This edition is only available to subscribers");
                                    customDialog.show();

                                }
                            } else {
                                Dialog customDialog = displayDialog("No Data connection available.");
                                customDialog.show();

                            }


                        }
                    }
                });
            } else {
                viewDownloadBtn.setText("Buy");
                viewDownloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The Buy handler logs a RetailPurchase analytics event with the
                        // identifier and price. The billing error alert appears only if that
                        // logging throws.
                        try {
                            Map<String, String> paramsMap = new HashMap<String, String>();
                            paramsMap.put("Identifier", pdfInfo.getIdentifier());
                            paramsMap.put("Price", pdfInfo.getPrice());
                            FlurryAgent.logEvent("RetailPurchase", paramsMap);
                        } catch (Exception e) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(R.string.billingError)
                                    .setTitle("Error")
                                    .setCancelable(false)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                });
            }
        }

        private AlertDialog displayDialog(String text) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(text);

            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    });
            return builder.create();

        }

        /**
         * A non-null imgPath becomes a one-page list. Otherwise Preview.txt is read as a JSON
         * object keyed "1" to "n", and files that exist are added in key order. For
         * {"1":"a.jpg","2":"b.jpg"} with only a.jpg on disk, the list is [dir/a.jpg]. When nothing
         * is found or the JSON fails, the single name "preview.png" is used instead.
         */
        private void loadImagesInViewPager(PdfInfo pdfInfo, String
                previewPath, String imgPath) {

            ArrayList<String> imagePathList = new ArrayList<String>();
            if (imgPath == null) {
                File file = new File(previewPath);
                if (file.listFiles() != null) {
                    String textFileContents = readFromFile(previewPath + "Preview.txt");
                    try {
                        JSONObject jsonObject = new JSONObject(textFileContents);
                        int length = jsonObject.length();
                        for (int i = 1; i <= length; i++) {
                            String fileName = jsonObject.getString("" + i);
                            String filePath = previewPath + fileName;
                            File f = new File(filePath);
                            if (f.exists()) {
                                imagePathList.add(previewPath + fileName);
                            }
                        }
                        if (imagePathList.size() == 0) {
                            imagePathList.add("preview.png");
                        }
                    } catch (JSONException e) {
                        Log.e("JSON EXCEPTION", "in loadImagesInViewPager");
                        imagePathList.add("preview.png");
                    }
                } else {
                    imagePathList.add("preview.png");
                }
            } else {
                imagePathList.add(imgPath);
            }
            ViewPagerAdapter adapter = new ViewPagerAdapter(context, imagePathList, pdfInfo);
            preView.setAdapter(adapter);
        }

        /**
         * Lines are joined without their line breaks, which is fine for JSON. A missing or
         * unreadable file returns an empty string, which makes the JSONObject constructor throw,
         * so the caller falls back to "preview.png".
         */
        private String readFromFile(String path) {
            String ret = "";
            try {
                InputStream inputStream = new FileInputStream(path);
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString;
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
         * Accepts every purchase, so setBtnDetails treats any non-null Purchase as owned.
         */
        boolean verifyDeveloperPayload(Purchase p) {

            return true;
        }

        /**
         * Decrypts a downloaded PDF and opens it in the reader.
         */
        public class showLoader extends AsyncTask<Object, Void, Void> {
            PdfInfo pdfInfo;
            /**
             * Created when the task is constructed, on the thread that creates it. Each click
             * builds a new task, so the dialog is new each time.
             */
            ProgressDialog dialog1 = new ProgressDialog(context);


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (!dialog1.isShowing()) {

                    dialog1.setMessage("Please Wait..");
                    dialog1
                            .requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setCancelable(false);
                    dialog1.show();

                }


            }

            @Override
            protected Void doInBackground(Object... obj) {
                File file = (File) obj[0];
                pdfInfo = (PdfInfo) obj[1];
                // The blocking file work runs off the UI thread while the progress dialog is
                // shown.
                CustomPDFViewerActivity.decryptFile(file, context);
                return null;

            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (null != dialog1) {
                    if (dialog1.isShowing()) {
                        dialog1.dismiss();
                    }
                }
                // The reader is pointed at filesDir/tempdecoded.pdf. The same path is saved under
                // uri_value in the "pdfInformation" preferences, together with the stored file
                // path under "file". Uri.parse on a plain path gives a URI with no scheme.
                Uri myUri = Uri.parse(context.getFilesDir()
                        + "/tempdecoded" + ".pdf");
                String decodedPdfPath = context.getFilesDir() + "/tempdecoded.pdf";
                SharedPreferences prefs = context.getSharedPreferences("pdfInformation", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                Log.d("uri start Activity", decodedPdfPath);
                editor.putString("uri_value", decodedPdfPath);
                editor.putString("file", pdfInfo.getAbsolutePath());
                editor.commit();
                Intent in = new Intent(context, DocumentActivity.class);
                in.setAction(Intent.ACTION_VIEW);
                in.setData(myUri);
                in.putExtra("file", pdfInfo.getAbsolutePath());

                context.startActivity(in);

            }

        }

        /**
         * The Class DownloadPreview.
         */
        public class DownloadPreview extends AsyncTask<Object, String, String> {

            /**
             * The item.
             */
            PdfInfo pdfInfo;

            /**
             * The col.
             */
            String colNumber;

            boolean fileNotFound = false;
            boolean isTimeout = false;


            ProgressDialog pDialog;

            /*
             * (non-Javadoc)
             *
             * @see android.os.AsyncTask#onPreExecute()
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Uses the indicator of the dialog built most recently, which is normally the one
                // that started this download.
                activityIndicator.setVisibility(View.VISIBLE);

            }

            @Override
            protected String doInBackground(Object... param) {
                int count;
                try {
                    pdfInfo = (PdfInfo) param[0];
                    String previewURL = pdfInfo.getPreviewURL();
                    URL url = new URL(previewURL);
                    URLConnection conection = url.openConnection();
                    // The 10-second connect timeout is set on this connection, which is used to
                    // read the content length. The bytes are read from url.openStream further
                    // down.
                    conection.setConnectTimeout(10000);
                    conection.connect();
                    int lengthOfFile = conection.getContentLength();
                    File folder;
                    // When external storage is mounted, the preview zip goes to the
                    // product-independent Preview folder under extStorageDirectory. Otherwise the
                    // cache directory is used for the folder check, but the file path below still
                    // uses the Preview folder.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        folder = new File(extStorageDirectory
                                + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Preview/");

                    } else {
                        folder = context
                                .getCacheDir();

                    }

                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    InputStream input = new BufferedInputStream(url.openStream(),
                            8192);

                    String[] separated2 = previewURL.split("/");
                    String previewFileName = separated2[(separated2.length) - 1];

                    // The zip keeps the last segment of the preview URL as its name. It is stored
                    // in the activity's previewFile field for onPostExecute to unpack.
                    previewFile = new File(extStorageDirectory
                            + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Preview/"
                            + previewFileName);
                    CustomPDFViewerActivity.LOG.debug("\nStart Downloading Preview....");
                    OutputStream output = new FileOutputStream(previewFile);
                    byte data[] = new byte[1024];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // total is a long, so total * 100 cannot overflow for big files. A 30 MB
                        // file would pass the int limit at 3.1 billion. Progress is published but
                        // onProgressUpdate does nothing with it.
                        int progress = (int) ((total * 100) / lengthOfFile);
                        publishProgress("" + progress);

                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                } catch (FileNotFoundException e) {
                    fileNotFound = true;
                    Log.e("Error: ", e.getMessage(), e);
                    CustomPDFViewerActivity.LOG.error("\nFileNotFoundException While Downloading preview from server...");
                } catch (SocketTimeoutException e) {
                    CustomPDFViewerActivity.LOG.error("\nSocketException While Downloading preview from server...");
                    isTimeout = true;
                } catch (SocketException e) {
                    CustomPDFViewerActivity.LOG.error("\nSocketException While Downloading preview from server...");
                    isTimeout = true;
                } catch (Exception e) {
                    CustomPDFViewerActivity.LOG.error("\nException While Downloading preview from server...");
                    Log.e("Error: ", e.getMessage(), e);
                }

                return null;

            }

            @Override
            protected void onProgressUpdate(String... progress) {

            }

            @Override
            protected void onPostExecute(String file_url) {
                // On a timeout only the spinner is hidden and a toast shown, and nothing is
                // unpacked or displayed.
                if (isTimeout) {
                    activityIndicator.setVisibility(View.GONE);
                    Toast.makeText(context, "Data Connection Lost",
                            Toast.LENGTH_LONG).show();
                } else {

                    File preViewDir1 = new File(extStorageDirectory
                            + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Preview");
                    if (previewFile != null) {
                        String zipOnlyFileName = previewFile.getName().replaceFirst("[.][^.]+$", "");

                        File exportDir = new File(context.getFilesDir(),
                                extStorageDirectory
                                        + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Preview/" + zipOnlyFileName);
                        if (!exportDir.exists()) {
                            exportDir.mkdirs();
                        }
                        // The downloaded zip is unpacked into a folder named after the product id,
                        // which is where displayPreviewDialog looks next time. The zip is then
                        // deleted.
                        Decompress d = new Decompress(preViewDir1.toString() + "/" + previewFile.getName() + "/",
                                preViewDir1.toString() + "/" + pdfInfo.getProductId() + "/");
                        d.unzip();
                        File file2 = new File(preViewDir1.toString()
                                + "/" + previewFile.getName());
                        file2.delete();
                    }
                    if (fileNotFound) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                context);

                        builder.setMessage("Preview Not Available")
                                .setTitle("File Not Found")
                                .setCancelable(false)
                                .setPositiveButton("ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {

                                            }
                                        });
                        builder.create().show();

                    }
                    activityIndicator.setVisibility(View.GONE);
                    String pathPreviewTxt = extStorageDirectory
                            + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Preview/"
                            + pdfInfo.getProductId() + "/";
                    String pathPreviewTxt1 = extStorageDirectory
                            + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Preview/"
                            + pdfInfo.getProductId() + "/Preview.txt";
                    File PreviewTxtFile = new File(pathPreviewTxt1);
                    // After unpacking, Preview.txt selects the ViewPager image set. Without it the
                    // WebView loads ImageGallery.html from the same product folder.
                    if (PreviewTxtFile.exists()) {
                        preView.setVisibility(View.VISIBLE);
                        preWebView.setVisibility(View.INVISIBLE);
                        loadImagesInViewPager(pdfInfo, pathPreviewTxt, null);
                    } else {
                        preView.setVisibility(View.INVISIBLE);
                        preWebView.setVisibility(View.VISIBLE);
                        preWebView
                                .loadUrl("file://"
                                        + extStorageDirectory
                                        + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Preview/"
                                        + pdfInfo.getProductId() + "/"
                                        + "ImageGallery.html");
                    }
                }
            }


        }

        /**
         * The Class UpdateDownloadCount.
         */
        public class UpdateDownloadCount extends AsyncTask<String, String, String> {

            /*
             * (non-Javadoc)
             *
             * @see android.os.AsyncTask#doInBackground(Params[])
             */
            @Override
            protected String doInBackground(String... args) {

                // Reports the download to the server using the stored guid. Failures are swallowed
                // because the count is not needed for the issue to be readable.
                try {
                    guid = appPrefs.getAppPrefs().getString("guid", "");
                    PdfServerRequest.updateDownloadCount(args[0], guid, MagazineListingActivity.this);
                } catch (Exception e) {

                }
                return null;
            }
        }


        /**
         * The Class DownloadFileFromURL.
         */
        public class DownloadFileFromURL extends AsyncTask<Object, String, String> {
            ProgressDialog pDialog;
            PdfInfo pdfInfo;
            boolean fileNotFound = false;
            boolean isTimeout = false;


            private static final String TAG = "DownloadFileFromURL";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppDelegate appDelegate = (AppDelegate) context.getApplicationContext();
                Log.d("Disk space ", AppDelegate.getAvailableInternalMemorySize());
                pDialog = new ProgressDialog(context);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
            }


            @Override
            protected String doInBackground(Object... param) {
                int count;
                try {

                    // A static flag on LazyListAdapter is set for the whole download. Nothing in
                    // this task sets it back.
                    LazyListAdapter.isDownloading = true;
                    pdfInfo = (PdfInfo) param[0];
                    String path;
                    File folder;

                    String fileUrl = pdfInfo.getPdfFileServerPath();


                    URL url = new URL(fileUrl);
                    URLConnection conection = url.openConnection();
                    // A 20-second connect timeout applies to the connection that reads the content
                    // length.
                    int TIMEOUT_CONNECTION = 20000;
                    conection.setConnectTimeout(TIMEOUT_CONNECTION);
                    conection.connect();
                    int lengthOfFile = conection.getContentLength();
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        path = "data/data/com.galdario.businessmoney/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/";
                        folder = new File(path);

                    } else {
                        folder = context
                                .getCacheDir();
                    }
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    Log.d(TAG, folder.getAbsolutePath() + " :::: " + folder.getCanonicalPath() + " ::: Dir exists ::: " + folder.exists());
                    CustomPDFViewerActivity.LOG.debug(folder.getAbsolutePath() + " :::: " + folder.getCanonicalPath() + " ::: Dir exists ::: " + folder.exists());


                    InputStream input = new BufferedInputStream(url.openStream(),
                            8192);

                    // Zip files keep their server name. Plain PDFs are saved as modified name +
                    // product id + ".pdf". With any other extension pdfFile is not reassigned
                    // here.
                    if (fileUrl.endsWith(".zip")) {
                        String[] separated2 = fileUrl.split("/");
                        String zipFileName = separated2[(separated2.length) - 1];

                        pdfFile = new File("data/data/com.galdario.businessmoney/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/"
                                + zipFileName);
                        CustomPDFViewerActivity.LOG.debug("\nStart Downloading Zip....");
                    } else if (fileUrl.endsWith(".pdf")) {

                        pdfFile = new File("data/data/com.galdario.businessmoney/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/"
                                + pdfInfo.getModifiedNameForPdfPath()
                                + pdfInfo.getProductId() + ".pdf");
                        CustomPDFViewerActivity.LOG.debug("\nStart Downloading PDF....");
                    }

                    Log.d(TAG, "Server Path ::: " + fileUrl);
                    CustomPDFViewerActivity.LOG.debug("Server Path ::: " + fileUrl);
                    CustomPDFViewerActivity.LOG.debug("Local Path ::: " + pdfFile.getPath());
                    OutputStream output = new FileOutputStream(pdfFile);
                    byte data[] = new byte[1024];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // For a 2,000,000-byte file, progress after 500,000 bytes is 500,000 × 100
                        // / 2,000,000 = 25, which onProgressUpdate passes to the horizontal bar.
                        int progress = (int) ((total * 100) / lengthOfFile);
                        publishProgress("" + progress);

                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                } catch (FileNotFoundException e) {
                    fileNotFound = true;
                    Log.e("Error: ", e.getMessage(), e);
                    CustomPDFViewerActivity.LOG.error("\nFileNotFoundException While Downloading file from server...");
                } catch (SocketTimeoutException e) {
                    CustomPDFViewerActivity.LOG.error("\nSocketException While Downloading file from server...");
                    isTimeout = true;
                } catch (SocketException e) {
                    CustomPDFViewerActivity.LOG.error("\nSocketException While Downloading file from server...");
                    isTimeout = true;
                } catch (Exception e) {
                    fileNotFound = true;
                    Log.e("Error: ", e.getMessage(), e);
                    CustomPDFViewerActivity.LOG.error("\nException While Downloading file from server...");
                }

                return null;

            }

            @Override
            protected void onProgressUpdate(String... progress) {


                pDialog.setProgress(Integer.parseInt(progress[0]));

            }


            @Override
            protected void onPostExecute(String file_url) {
                if (isTimeout) {
                    Toast.makeText(context, "Data Connection Lost",
                            Toast.LENGTH_LONG).show();
                    pDialog.dismiss();

                } else {
                    File file = new File("data/data/com.galdario.businessmoney"
                            + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf");
                    String[] separated2 = pdfInfo.getPdfFileServerPath().split("/");
                    String zipFileName = separated2[(separated2.length) - 1];
                    // For a zip, the name minus its last extension names the extract folder. The
                    // regex removes only the final extension, so "issue12.zip" becomes "issue12"
                    // and "a.b.zip" becomes "a.b". The reader path becomes
                    // pdf/issue12/issue12.pdf.
                    if (!fileNotFound && !zipFileName.endsWith(".pdf")) {
                        String zipOnlyFileName = zipFileName.replaceFirst("[.][^.]+$", "");
                        File exportDir = new File(context.getFilesDir(),
                                extStorageDirectory
                                        + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/"
                                        + zipOnlyFileName);
                        if (!exportDir.exists()) {
                            exportDir.mkdirs();
                        }
                        Decompress d = new Decompress(file.toString() + "/"
                                + zipFileName, file.toString() + "/" + zipOnlyFileName
                                + "/");
                        d.unzip();

                        // A .nomedia file in the pdf folder tells Android's media scanner not to
                        // index the extracted pages and images.
                        File nomediafile = new File(file, ".nomedia");
                        try {
                            if (!nomediafile.exists())
                                nomediafile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        File file2 = new File(file.toString() + "/"
                                + zipFileName);
                        file2.delete();
                        isFileDownloaded = true;
                        pdfInfo.setAbsolutePath("data/data/com.galdario.businessmoney/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/"
                                + zipOnlyFileName + "/"
                                + zipOnlyFileName + ".pdf");
                        pdfInfo.setIsZip(true);
                        pdfInfo.setIsDownloaded();
                        // The dialog's button switches to View only while the preview dialog is
                        // still open, and setBtnDetails reads that label on the next tap.
                        if (isFromPreview) {
                            downloadButton.setText("View");
                        }


                        // The flag is cleared just before it is tested, so every successful
                        // download is passed to encryptFile and then marked encrypted.
                        pdfInfo.setEncrypted(false);
                        if (!pdfInfo.isEncrypted()) {

                            final File encodefile = new File("data/data/com.galdario.businessmoney/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/"
                                    + zipOnlyFileName + "/"
                                    + zipOnlyFileName + ".pdf");

                            if (encodefile.exists()) {
                                CustomPDFViewerActivity.encryptFile(encodefile, context);
                                notifyDataSetChanged();
                                pdfInfo.setEncrypted(true);
                            }
                        }
                    } else if (!fileNotFound && zipFileName.endsWith(".pdf")) {
                        if (pdfFile != null) {
                            pdfInfo.setAbsolutePath(pdfFile.getAbsolutePath());
                        }
                        pdfInfo.setIsZip(false);
                        pdfInfo.setIsDownloaded();
                        if (isFromPreview) {
                            downloadButton.setText("View");

                        }

                        pdfInfo.setEncrypted(false);
                        if (!pdfInfo.isEncrypted()) {
                            CustomPDFViewerActivity.encryptFile(pdfFile, context);
                            notifyDataSetChanged();
                            pdfInfo.setEncrypted(true);
                        }


                    }
                    CustomPDFViewerActivity.LOG.debug("Magazine Downlaoded Successfully and added to DB : on Magazine Listing Activity : Product Id" + pdfInfo.getProductId());
                    if (fileNotFound) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                context);

                        builder.setMessage("Error occured while downloading magazine. Please enable the storage permission and try later.")
                                .setTitle("File Not Found")
                                .setCancelable(false)
                                .setPositiveButton("ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {

                                            }
                                        });
                        builder.create().show();

                    } else {

                        // A successful download marks the issue as no longer new, redraws the
                        // grid, adds it to the database and reports the download count. A failure
                        // only shows the alert.
                        if (pdfInfo.getIsNew().equals("1")) {
                            pdfInfo.setIsNew("0");
                        }

                        notifyDataSetChanged();
                        db.addMagazines(pdfInfo);
                        new UpdateDownloadCount().execute(pdfInfo.getPdfFileServerPath());
                    }

                    pDialog.dismiss();
                }
            }

        }


    }

    /**
     * Downloads the masthead image over GET into the folder returned by getDataFolder, then
     * decodes and shows it on the logo in onPostExecute. initUI starts it only when no
     * masthead.png is stored there.
     */
    public class DownloadMastheadLogo extends AsyncTask<Object, Void, Void> {

        HttpURLConnection c;
        PdfInfo pdfInfo;

        @Override
        protected Void doInBackground(Object... obj) {

            URL url = null;
            try {
                url = new URL("http://magazine-server.example/version5//mastheadImages/8c8b279fa9e7ed68b387b80861223f1c/ipad/masthead.png");

                c = (HttpURLConnection) url.openConnection();

                c.setRequestMethod("GET");
                c.connect();
            } catch (MalformedURLException e) {
                CustomPDFViewerActivity.LOG.debug("MalformedException occour downloading Thumbnail image for preview");
            } catch (IOException e) {
                CustomPDFViewerActivity.LOG.debug("IOException occour downloading Thumbnail image for preview");
            }

            // Uses the same getDataFolder result as initUI, so a logo saved here is found locally
            // on the next launch.
            String path1 = getDataFolder(MagazineListingActivity.this).getPath();

            File folder1 = new File(path1);

            if (!folder1.exists()) {

                folder1.mkdirs();
            }

            File file1 = new File(folder1, "masthead.png");
            FileOutputStream fos1 = null;
            try {

                fos1 = new FileOutputStream(file1);
                InputStream is = c.getInputStream();
                byte[] buffer = new byte[1024];
                int len1;
                while ((len1 = is.read(buffer)) != -1) {
                    fos1.write(buffer, 0, len1);
                }

                fos1.close();
                is.close();
            } catch (FileNotFoundException e) {
                CustomPDFViewerActivity.LOG.debug("FileNotFoundException occour while saving the masthead image after downloading it");
            } catch (IOException e) {
                CustomPDFViewerActivity.LOG.debug("IOException occour while saving the masthead image after downloading it");
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            File dataFolder = getDataFolder(MagazineListingActivity.this);
            File f = new File(dataFolder, "masthead.png");
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // and setImageBitmap(null) then leaves the logo empty.
            Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
            galdarioLogo.setImageBitmap(b);
        }


    }

}
