/*
 * Shows the subscription purchase screen, starts in-app billing purchases, restores subscriptions
 * the user already owns and reports either one to the server. initUI decides which plan rows are
 * visible and whether each plan is already owned, and onCreate fills the price labels from the
 * inventory cached on AppDelegate. onClick either launches the billing purchase flow or gathers
 * owned purchases for a restore. A finished purchase or a restore runs the updateSubscription
 * task, which hands the data to PdfServerRequest with this activity as the VolleyInterface
 * callback, so the reply comes back through notifySuccess into
 * updateSubscriptionPostExecuteMethod. isRestore, subscriptionPurchase, purchaseList, guid and
 * isupdateSubscriptionCalled carry state between these steps and must be set before the task
 * starts.
 */
package com.galdario.businessmoney.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galdario.businessmoney.AppDelegate;
import com.galdario.businessmoney.R;
import com.galdario.businessmoney.billing.IabHelper;
import com.galdario.businessmoney.billing.IabResult;
import com.galdario.businessmoney.billing.Inventory;
import com.galdario.businessmoney.billing.Purchase;
import com.galdario.businessmoney.billing.SkuDetails;
import com.galdario.businessmoney.db.AppDBManager;
import com.galdario.businessmoney.util.OneComAppPrefs;
import com.galdario.businessmoney.util.PdfServerRequest;
import com.galdario.businessmoney.util.ResponseParser;
import com.galdario.businessmoney.util.VolleyInterface;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener for every button that initUI wires up. Implements VolleyInterface so
 * PdfServerRequest can deliver the server reply straight to this activity.
 */
public class SubscriptionScreen extends Activity implements View.OnClickListener, VolleyInterface {
    /**
     * Label for the single dismiss button of the dialogs built by alert() and of the no-network
     * dialogs.
     */
    public static final String MSG_OK_TEXT = "OK";
    public static final String SERVER_ERROR_TITLE = "Server error";
    public static final String CONNECTION_ERROR_TITLE = "Connection error";
    public static final String CONNECTION_ERROR_MESSAGE = "Error occured while connecting to server. \nPlease try again.";
    public static final String SERVER_ERROR_MESSAGE = "Fault error at server.";

    /**
     * Flag to record whether updateSubscription() was called for a particular
     * product & device or not;
     */
    public Boolean isupdateSubscriptionCalled = false;
    /**
     * One ownership flag per plan, filled by initUI from the purchased inventory. onClick reads
     * them to refuse buying a plan the user already holds.
     */
    Boolean isMonthly = false;
    Boolean isSixMonthly = false;
    Boolean isThreeMonthly = false;
    Boolean isYearly = false;
    /**
     * Static and reassigned on every onCreate, so it always refers to the manager of the most
     * recently created screen.
     */
    public static AppDBManager db;
    private String TAG = "SubscriptionScreen";

    /**
     * Read from a boolean resource in onCreate and again in onStart. In onCreate it picks
     * sensor-driven rotation for tablets and fixed portrait for other devices.
     */
    boolean isTablet = false;
    // Subscription menu
    private Button btnMonthly, btnYearly, btnRestore, btnSixMonthly,
            btnThreeMonthly;

    private TextView subscriptionTextView1;
    private ImageView btnClose;

    /**
     * Texts passed in the starting intent. Only subscriptionText1 is put on screen.
     */
    String subscriptionText1, subscriptionText2;
    // Login
    String loginText1, loginText2;

    String forgotPasswordUrl;

    String unlabel;

    private Button btnLogin;

    String pslabel;
    private OneComAppPrefs appPrefs;

    /**
     * Read from app preferences at the start of each onClick and sent with every subscription
     * update. It is "" when nothing is stored.
     */
    private String guid;

    /**
     * Created in the task's onPreExecute. Dismissed either when the reply is handled or when the
     * request throws.
     */
    private ProgressDialog authenticating;

    int width, height;

    // The helper object
    IabHelper mHelper;

    PdfServerRequest pdfServerRequest;

    /**
     * The purchase sent to the server in purchase mode. On restore it is overwritten by each owned
     * plan in turn, so the last one found among yearly, monthly, six-month and three-month wins.
     */
    Purchase subscriptionPurchase;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    /**
     * Decides what the task sends (the whole purchaseList or only subscriptionPurchase) and which
     * branch handles the reply. It is set just before each task starts.
     */
    private boolean isRestore;

    /**
     * Purchases gathered by the restore button. The task serializes them with Gson into the
     * restore request.
     */
    ArrayList<Purchase> purchaseList = new ArrayList<Purchase>();
    /**
     * Subscription type is set, according to the product chosen by the user.
     */
    private String subscriptionType = "";

    /**
     * The order of steps matters. setContentView must come before initUI so findViewById finds the
     * views, and initUI must run before the price block because initUI assigns the plan buttons
     * that the price block null-checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new AppDBManager(this);
        setContentView(R.layout.subscribe);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Fetched before any click can happen, since onClick reads guid through it.
        appPrefs = OneComAppPrefs.getSingleInstance();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        initUI();
        getSharedPreferences("com.galdario.businessmoney", Context.MODE_PRIVATE);
        Intent data = getIntent();
        if (data != null) {

            subscriptionText1 = data.getStringExtra("SubscriptionText1");
            subscriptionText2 = data.getStringExtra("SubscriptionText2");
            loginText1 = data.getStringExtra("LoginText1");
            loginText2 = data.getStringExtra("LoginText2");
            forgotPasswordUrl = data
                    .getStringExtra("ForgotPasswordUrl");

            unlabel = data.getStringExtra("UserName");
            pslabel = data.getStringExtra("Password");

            // Missing extras come back as null. The header text is replaced only when both
            // subscription texts are present; otherwise the layout's own text stays.
            if (!(null == subscriptionText1) && !(null == subscriptionText2)) {
                subscriptionTextView1.setText(subscriptionText1);

            }

        }

        // The billing helper is shared through the application object. onClick and
        // onActivityResult call it without a null check, so it must already exist there.
        mHelper = ((AppDelegate) getApplication()).getmHelper();
        ArrayList<String> additionalSkuList = new ArrayList<String>();
        // Prices come from the inventory cached on AppDelegate; when none is cached, every button
        // keeps its layout text. A button is null when initUI hid its row, so these checks skip
        // hidden plans. A missing SkuDetails entry also leaves the label unchanged.
        if (((AppDelegate) getApplication()).getInventory() != null) {
            Inventory inventory = ((AppDelegate) getApplication()).getInventory();
            if (btnMonthly != null) {
                additionalSkuList.add("");
                SkuDetails monthlyPriceDetails = inventory
                        .getSkuDetails("");
                if (monthlyPriceDetails != null) {
                    btnMonthly.setText(monthlyPriceDetails.getPrice());
                }
            }
            if (btnSixMonthly != null) {
                additionalSkuList.add("");
                SkuDetails sixMonthlyPriceDetails = inventory
                        .getSkuDetails("");
                if (sixMonthlyPriceDetails != null) {
                    btnSixMonthly.setText(sixMonthlyPriceDetails.getPrice());
                }
            }

            if (btnThreeMonthly != null) {
                additionalSkuList.add("");
                SkuDetails threeMonthlyPriceDetails = inventory
                        .getSkuDetails("");
                if (threeMonthlyPriceDetails != null) {
                    btnThreeMonthly.setText(threeMonthlyPriceDetails.getPrice());
                }
            }

            if (btnYearly != null) {
                additionalSkuList.add("com.businessmoney.yearly");
                SkuDetails yearlyPriceDetails = inventory.getSkuDetails("com.businessmoney.yearly");
                if (yearlyPriceDetails != null) {
                    btnYearly.setText(yearlyPriceDetails.getPrice());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // To show advertisement when user clicks symbol to come back to app
        // from background
        boolean appWentToForground = AppDelegate.getAppWentToForground();
        // The foreground flag is cleared before anything else. This offers the full-screen advert
        // once per return from the background, not on every resume inside the app.
        if (appWentToForground) {

            AppDelegate.setAppWentToForground(false);
            String listPath = "/data/data/com.galdario.businessmoney//pdfreader/8c8b279fa9e7ed68b387b80861223f1c/advertisementImages/BigImages/";
            File file = new File(listPath);
            // The advert is started only if the folder exists and lists at least one entry.
            // listFiles returns null when the path is not a readable directory, which the null
            // check covers.
            if (file.exists()) {
                File[] list = file.listFiles();
                if (null != list && list.length > 0) {
                    Intent advertIntent = new Intent(getApplicationContext(),
                            DialogForFullScreenAdvert.class);
                    // NEW_TASK is needed because the start goes through the application context
                    // rather than this activity.
                    advertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(advertIntent);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session opened here is closed in onStop, so each visible period of the screen
        // forms one session.
        FlurryAgent.setReportLocation(true);
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        // To get the resources according to the screen size.
        isTablet = getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Only logs the result, or shows a complaint when the query failed. It does not change the
        // ownership flags or the prices.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            CustomPDFViewerActivity.LOG
                    .debug("\n SuscriptionScreen....Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            CustomPDFViewerActivity.LOG
                    .debug("\nSubscriptionScreen....Query inventory was successful.");
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            CustomPDFViewerActivity.LOG
                    .debug("\nSubscriptionScreen....Initial inventory query finished; enabling main UI.");
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // IabHelper calls this after launchPurchaseFlow, once onActivityResult has forwarded the
        // billing result. On failure, or when the payload check fails, it shows a complaint and
        // stops. On success it keeps the purchase and, if the network is available, starts the
        // task in purchase mode. When offline it only shows a dialog, and the purchase is not
        // reported to the server.
        public void onIabPurchaseFinished(IabResult result,
                Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);
            CustomPDFViewerActivity.LOG
                    .debug("\nSubscriptionScreen....Purchase finished: "
                            + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            // Must be set before the task runs, because doInBackground sends
            // subscriptionPurchase.toString() in purchase mode.
            subscriptionPurchase = purchase;
            boolean isAbleToConnectNetwork = ((AppDelegate) getApplication())
                    .isNetworkAvailable(getApplicationContext());
            if (isAbleToConnectNetwork) {
                // Cleared before execute so that both the request and the reply handler take the
                // purchase branch, even after an earlier restore.
                isRestore = false;
                new updateSubscription().execute();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionScreen.this);
                    builder.setMessage("Network connection not available.")
                        .setTitle("Connection error").setCancelable(false)
                        .setPositiveButton(MSG_OK_TEXT,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        });
                 AlertDialog alert = builder.create();
                  alert.show();
            }
            // Logged in both branches, including the offline case where nothing was sent.
            Log.d(TAG, "Purchase successful.");
            CustomPDFViewerActivity.LOG
                    .debug("\nSubscriptionScreen....Purchase successful.");
        }
    };

    /**
     * Logs the message as an error to logcat and to the viewer's logger, then shows it to the user
     * with an "Error: " prefix.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        CustomPDFViewerActivity.LOG
                .error("\nSubscriptionScreen**** TrivialDrive Error: "
                        + message);
        alert("Error: " + message);
    }

    /**
     * The neutral button has no listener, so tapping it only closes the dialog. It builds a dialog
     * on this activity, so it has to be called on the UI thread.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton(MSG_OK_TEXT, null);
        Log.d(TAG, "Showing alert dialog: " + message);
        CustomPDFViewerActivity.LOG
                .debug("\nSubscriptionScreen....Showing alert dialog: "
                        + message);
        bld.create().show();
    }

    /**
     * Wires the restore and close buttons first, then loads the masthead, then configures each
     * plan row in turn.
     */
    private void initUI() {

        btnRestore = (Button) findViewById(R.id.restoreBtn);
        btnRestore.setOnClickListener(this);

        // TextView Header
        subscriptionTextView1 = (TextView) findViewById(R.id.subscriptionText1);
        // Close Button
        btnClose = (ImageView) findViewById(R.id.close_button);
        btnClose.setOnClickListener(this);
        RelativeLayout yearlyPriceLayout = (RelativeLayout) findViewById(R.id.yearlySubscription);
        RelativeLayout monthlyPriceLayout = (RelativeLayout) findViewById(R.id.monthlySubscription);
        RelativeLayout sixMonthlyPriceLayout = (RelativeLayout) findViewById(R.id.sixMonthlySubscription);
		RelativeLayout threeMonthlyPriceLayout = (RelativeLayout) findViewById(R.id.threeMonthlySubscription);
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		// Loading the masthead bitmap from the data folder, if present
		File mastheadDataFolder = getDataFolder(this);

		// When masthead.png exists in the data folder it replaces the layout's image; otherwise
		// the layout default stays.
		File mastheadFolder = new File(mastheadDataFolder,
				"masthead.png");

		if (mastheadFolder.exists()) {

			imageView1.setImageBitmap(BitmapFactory.decodeFile(mastheadFolder
					.getAbsolutePath()));
		}

        // A plan row is shown only when its product id literal is non-empty; otherwise the row is
        // gone and its button field stays null. When purchased inventory is available, the
        // ownership flag is true only for a non-null purchase that passes verifyDeveloperPayload.
        // subscriptionType is set to the plan's name whether or not it is owned, and later rows
        // overwrite it, so it names the last visible row handled here.
        if (!"com.businessmoney.yearly".equals("")) {
            yearlyPriceLayout.setVisibility(View.VISIBLE);
            btnYearly = (Button) findViewById(R.id.yearlySubscriptionPrice);
            btnYearly.setOnClickListener(this);
            if(((AppDelegate) getApplication()).getPurchasedInventory() != null){
                Purchase yearlyPurchase = ((AppDelegate) getApplication()).getPurchasedInventory().getPurchase("com.businessmoney.yearly");
                isYearly = (yearlyPurchase != null && verifyDeveloperPayload(yearlyPurchase));
                subscriptionType = "Yearly";
            }else{
                isYearly = false;
            }

        } else {
            yearlyPriceLayout.setVisibility(View.GONE);
        }

        if (!"".equals("")) {
            monthlyPriceLayout.setVisibility(View.VISIBLE);
            btnMonthly = (Button) findViewById(R.id.monthlySubscriptionPrice);
            btnMonthly.setOnClickListener(this);

            if(((AppDelegate) getApplication()).getPurchasedInventory() != null){
                Purchase monthlyPurchase = ((AppDelegate) getApplication())
                        .getPurchasedInventory().getPurchase("");
                isMonthly = (monthlyPurchase != null && verifyDeveloperPayload(monthlyPurchase));
                subscriptionType = "Monthly";
            }else{
                isMonthly = false;
            }

        } else {
            monthlyPriceLayout.setVisibility(View.GONE);
        }

        if (!"".equals("")) {
            sixMonthlyPriceLayout.setVisibility(View.VISIBLE);
            btnSixMonthly = (Button) findViewById(R.id.sixMonthlySubscriptionPrice);
            btnSixMonthly.setOnClickListener(this);

            if(((AppDelegate) getApplication()).getPurchasedInventory() != null){
                Purchase sixMonthlyPurchase = ((AppDelegate) getApplication()).getPurchasedInventory().getPurchase("");
                isSixMonthly = (sixMonthlyPurchase != null && verifyDeveloperPayload(sixMonthlyPurchase));
                subscriptionType = "SixMonthly";
            }else
                isSixMonthly = false;
            

            
        } else {
            sixMonthlyPriceLayout.setVisibility(View.GONE);
        }

		if (!"".equals("")) {
			threeMonthlyPriceLayout.setVisibility(View.VISIBLE);
			btnThreeMonthly = (Button) findViewById(R.id.threeMonthlySubscriptionPrice);
			btnThreeMonthly.setOnClickListener(this);

            if(((AppDelegate) getApplication()).getPurchasedInventory() != null){
                Purchase threeMonthlyPurchase = ((AppDelegate) getApplication())
                        .getPurchasedInventory().getPurchase(
                                "");
                isThreeMonthly = (threeMonthlyPurchase != null && verifyDeveloperPayload(threeMonthlyPurchase)) ? true
                        : false;

                subscriptionType = "ThreeMonthly";
            }else
                isThreeMonthly = false;
			
		} else {
			threeMonthlyPriceLayout.setVisibility(View.GONE);
		}

    }

    /**
     * This method gets the Data folder for the application to save the files
     * for the application and returns the File object to represent the folder
     * 
     * @return File object representing the folder
     */
    public File getDataFolder(Context context) {
        File dataFolder = null;
        String state = Environment.getExternalStorageState();
        // When external storage reports mounted, a fixed folder path is used and created if it is
        // absent. If the state is anything else, or the folder is still not a directory after
        // mkdirs, the app's internal files directory is returned instead, so callers get a usable
        // folder even when creation fails.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dataFolder = new File("/data/data/com.galdario.businessmoney/",
                    "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Masthead/");
            if (!dataFolder.isDirectory()) {
                dataFolder.mkdirs();
            }
        }
        if (dataFolder == null || !dataFolder.isDirectory()) {
            // We cannot use that folder, use the default folders
            dataFolder = context.getFilesDir();
        }
        return dataFolder;
    }

    /**
     * Called by the server request on success. The flag is cleared before the reply is handled, so
     * a second reply for the same request is dropped.
     */
    @Override
    public void notifySuccess(String response) {

        if (isupdateSubscriptionCalled) {
            isupdateSubscriptionCalled = false;
            updateSubscriptionPostExecuteMethod(response);
        }

    }

    @Override
    public void notifyError(VolleyError error) {

    }

    /**
     * Closes the progress dialog and handles the reply according to isRestore. In every case it
     * then flags AppDelegate for refresh and finishes the screen.
     */
    public void updateSubscriptionPostExecuteMethod(String response) {

        if (authenticating != null) {
            authenticating.dismiss();
        }
        if (!isRestore) {
            // In purchase mode, a reply that is null or lacks the character "1" counts as not
            // accepted. For example "0" is recorded locally, while "1" or "10" are not. The record
            // holds the receipt parameters last built by PdfServerRequest, today's date and an end
            // date derived from subscriptionType.
            if (response == null || !response.contains("1")) {
                Log.d("#Not Restore", "Not Restore");

                Calendar calendar = Calendar.getInstance();
                Date today = new Date();
                System.out.format("today:      %s\n", today);

                // Both dates go through this one formatter, using the default locale and time
                // zone, so start and end strings share the same pattern.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String todaysDate = sdf.format(today);
                Log.d("#subscriptionType is : ", subscriptionType);
                if (subscriptionType.equals("Monthly")) {
                    calendar.setTime(today);

                    // Calendar.add clamps to the last valid day. Adding one month to the 31st of a
                    // month that is followed by a 30-day month gives the 30th.
                    calendar.add(Calendar.MONTH, 1);

                    Date oneMonthLater = calendar.getTime();

                    Log.d("#next month:", String.valueOf(oneMonthLater));

                    String nextMonthDate = sdf.format(oneMonthLater);
                    Log.d("#PurchaseReceipt", PdfServerRequest.subParams);
                    Log.d("#Todays Date", todaysDate);
                    Log.d("#NextMonth", nextMonthDate);
                    Log.d("#isRestore", String.valueOf(isRestore));
                    db.insertSubscriptionFailedData(
                            PdfServerRequest.subParams, todaysDate,
                            nextMonthDate, isRestore, "");
                }

                if (subscriptionType.equals("SixMonthly")) {
                    calendar.setTime(today);

                    // Six months ahead, with the same last-day clamping as the monthly case.
                    calendar.add(Calendar.MONTH, 6);

                    Date oneMonthLater = calendar.getTime();

                    Log.d("#next month:", String.valueOf(oneMonthLater));

                    String nextMonthDate = sdf.format(oneMonthLater);
                    Log.d("#Todays Date", todaysDate);
                    Log.d("#NextMonth", nextMonthDate);
                    Log.d("#isRestore", String.valueOf(isRestore));
                    db.insertSubscriptionFailedData(
                            PdfServerRequest.subParams, todaysDate,
                            nextMonthDate, isRestore, "");
                }

                if (subscriptionType.equals("ThreeMonthly")) {
                    calendar.setTime(today);

                    // Three months ahead, with the same clamping rule.
                    calendar.add(Calendar.MONTH, 3);

                    Date oneMonthLater = calendar.getTime();

                    Log.d("#next month:", String.valueOf(oneMonthLater));

                    String nextMonthDate = sdf.format(oneMonthLater);
                    Log.d("#Todays Date", todaysDate);
                    Log.d("#NextMonth", nextMonthDate);
                    Log.d("#isRestore", String.valueOf(isRestore));
                    db.insertSubscriptionFailedData(
                            PdfServerRequest.subParams, todaysDate,
                            nextMonthDate, isRestore, "");
                }
                Log.d("#subscriptionType is : ", subscriptionType);

                if (subscriptionType.equals("Yearly")) {
                    calendar.setTime(today);

                    // Adding a year to a leap day lands on the 28th of February. Only the yearly
                    // record passes its product id to the database; the other plans pass "".
                    calendar.add(Calendar.YEAR, 1);

                    Date oneYearlater = calendar.getTime();

                    Log.d("#next year:", String.valueOf(oneYearlater));

                    String nextYearDate = sdf.format(oneYearlater);
                    Log.d("#PurchaseReceipt", PdfServerRequest.subParams);
                    Log.d("#Todays Date", todaysDate);
                    Log.d("#NextYear", nextYearDate);
                    Log.d("#isRestore", String.valueOf(isRestore));
                    db.insertSubscriptionFailedData(
                            PdfServerRequest.subParams, todaysDate,
                            nextYearDate, isRestore, "com.businessmoney.yearly");

                }
            }
        } else if (isRestore) {
            // In restore mode a null reply does nothing here. "invalid" builds the credentials
            // dialog. Any other reply that ResponseParser accepts as a successful login sets
            // RESULT_FIRST_USER before finishing.
            if (null != response) {

                if (response.equals("invalid")) {
					// The credentials are invalid
					displayErrorAlert();
				} else if (ResponseParser
						.parseAuthenticateUserResponse(response)) {
					// Successfully logged in.

					setResult(RESULT_FIRST_USER);
					finish();
				}
            }
        }
        // Reached by every branch, so the refresh flag and the finish happen after each handled
        // reply.
        Log.d("SubscriptionScreen", "Response is = " + response);
        ((AppDelegate) getApplication()).setRefresh(true);
        finish();
    }

    /**
     * Builds a dialog titled Invalid Credentials with one OK button that dismisses it, and returns
     * it to the caller.
     */
    private AlertDialog displayErrorAlert() {
        AlertDialog.Builder alertDisplay = new AlertDialog.Builder(
                SubscriptionScreen.this);
        alertDisplay.setTitle("Invalid Credentials").setMessage(
                "Please provide correct username and password.");
        alertDisplay.setPositiveButton("Ok", 
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog myAlert = alertDisplay.create();
        return myAlert;
    }

    @Override
    public void onClick(View v) {

        String payload = "";
        // This check runs before the switch. On a device without subscription support, every
        // button, close and restore included, only shows this complaint.
        if (!mHelper.subscriptionsSupported()) {
            complain("Subscriptions not supported on your device yet. Sorry!");
            return;
        }

        // guid is read at tap time, so the task sends the value that is current when the button is
        // pressed.
        guid = appPrefs.getAppPrefs().getString("guid", "");
        Map<String, String> purchaseSubscription = new HashMap<String, String>();
        switch (v.getId()) {
        // SubScription
            case R.id.close_button:
                finish();
            break;

            case R.id.yearlySubscriptionPrice:
                // Buying the yearly plan is refused when either the monthly or the yearly plan is
                // owned. launchPurchaseFlow gets the "subs" item type, RC_REQUEST so
                // onActivityResult can match the result, and an empty developer payload.
                if (isMonthly) {
                    alert("You're currently subscribed to Monthly Subscription!");
                } else if (isYearly) {
                    alert("You're currently subscribed to Yearly Subscription!");
                } else {

                    try {

                        mHelper.launchPurchaseFlow(SubscriptionScreen.this,
                                "com.businessmoney.yearly", "subs",
                                null, RC_REQUEST,
                                mPurchaseFinishedListener, payload);

                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // If another billing flow is already running, the exception is only
                        // printed. The Flurry purchase event below is still logged.
                        e.printStackTrace();
                    }
                    purchaseSubscription.put("yearly_identifier",
                            "com.businessmoney.yearly");
                    FlurryAgent.logEvent(
                            "SubscriptionPurchase", purchaseSubscription);
                }
            break;

            case R.id.monthlySubscriptionPrice:
                // Refused when the monthly or the yearly plan is owned; otherwise the flow matches
                // the yearly case with this row's product id.
                if (isMonthly) {
                    alert("You're currently subscribed to Monthly Subscription!");

                } else if (isYearly) {
                    alert("You're currently subscribed to Yearly Subscription!");
                } else {
                    try {
                        mHelper.launchPurchaseFlow(SubscriptionScreen.this,
                                "",
                                "subs", null,
                                RC_REQUEST,
                                mPurchaseFinishedListener, payload);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                    purchaseSubscription.put("monthly_identifier",
                            "");
					FlurryAgent.logEvent(
							"SubscriptionPurchase",
							purchaseSubscription);
				}
			break;

            case R.id.sixMonthlySubscriptionPrice:
                // Refused when the six-month or the yearly plan is owned. The Flurry event reuses
                // the monthly_identifier key.
                if (isSixMonthly) {
                    alert("You're currently subscribed to Six Month Subscription!");
                } else if (isYearly) {
                    alert("You're currently subscribed to Yearly Subscription!");
                } else {
                    try {
                        mHelper.launchPurchaseFlow(SubscriptionScreen.this,
                                "",
                                "subs", null,
                                RC_REQUEST,
                                mPurchaseFinishedListener, payload);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                    purchaseSubscription.put("monthly_identifier",
                            "");
                    FlurryAgent.logEvent(
                            "SubscriptionPurchase", purchaseSubscription);
                }

            break;

			case R.id.threeMonthlySubscriptionPrice:

				// Refused when the three-month or the yearly plan is owned. The event also uses
				// the monthly_identifier key.
				if (isThreeMonthly) {
					alert("You're currently subscribed to Three Month Subscription!");

				} else if (isYearly) {
					alert("You're currently subscribed to Yearly Subscription!");
				} else {
					try {
						mHelper.launchPurchaseFlow(SubscriptionScreen.this,
								"",
								"subs", null,
								RC_REQUEST,
								mPurchaseFinishedListener, payload);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
					purchaseSubscription.put("monthly_identifier",
							"");
					FlurryAgent.logEvent(
							"SubscriptionPurchase",
							purchaseSubscription);
                }
                break;
                // Restore
            case R.id.restoreBtn:
                // Each product id is looked up in the purchased inventory only when the id is
                // non-empty and the inventory exists. Each id looked up is also recorded in the
                // Flurry restore event under its label.
                Purchase yearlyPurchases = null;
                Purchase monthlyPurchases = null;
                Purchase sixMonthlyPurchases = null;
                Purchase threeMonthlyPurchase = null;
                Purchase oldSKU1Purchase = null;
                Purchase oldSKU2Purchase = null;
                Purchase oldSKU3Purchase = null;
                Purchase oldSKU4Purchase = null;
                Purchase oldSKU5Purchase = null;
                Map<String, String> restoreSubscription = new HashMap<String, String>();

                if (!"com.businessmoney.yearly".equals("")
                        && ((AppDelegate) getApplication()).getPurchasedInventory() != null) {
                    restoreSubscription.put(getString(R.string.sku_yearly),
                            "com.businessmoney.yearly");
                    yearlyPurchases = ((AppDelegate) getApplication()).getPurchasedInventory().getPurchase("com.businessmoney.yearly");
				}

				if (!"".equals("")
						&& ((AppDelegate) getApplication()).getPurchasedInventory() != null) {
                    restoreSubscription.put(getString(R.string.sku_monthly),
                            "");
                    monthlyPurchases = ((AppDelegate) getApplication()).getPurchasedInventory().getPurchase("");

                }
                if (!"".equals("")
                        && ((AppDelegate) getApplication()).getPurchasedInventory() != null) {
                    restoreSubscription.put(getString(R.string.sku_6month),
                            "");
                    sixMonthlyPurchases = ((AppDelegate) getApplication())
                            .getPurchasedInventory().getPurchase("");
                }

                if (!"".equals("")
                        && ((AppDelegate) getApplication()).getPurchasedInventory() != null) {
                    restoreSubscription.put(getString(R.string.sku_3month),
                            "");
                    threeMonthlyPurchase = ((AppDelegate) getApplication())
							.getPurchasedInventory().getPurchase(
									"");
				}

				if (!"".equals("")
						&& ((AppDelegate) getApplication()).getPurchasedInventory() != null) {
                    restoreSubscription.put("OLD_SKU1", "");
                    oldSKU1Purchase = ((AppDelegate) getApplication())
                            .getPurchasedInventory().getPurchase("");
                }
                if (!"".equals("")
                        && ((AppDelegate) getApplication()).getPurchasedInventory() != null) {
                    restoreSubscription.put("OLD_SKU2", "");
                    oldSKU2Purchase = ((AppDelegate) getApplication())
                            .getPurchasedInventory().getPurchase("");
                }
                if (!"".equals("")
                        && ((AppDelegate) getApplication()).getPurchasedInventory() != null) {
                    restoreSubscription.put("OLD_SKU3", "");
                    oldSKU3Purchase = ((AppDelegate) getApplication())
                            .getPurchasedInventory().getPurchase("");
                }
                if (!"".equals("")
                        && ((AppDelegate) getApplication()).getPurchasedInventory() != null) {
                    restoreSubscription.put("OLD_SKU4", "");
                    oldSKU4Purchase = ((AppDelegate) getApplication())
                            .getPurchasedInventory().getPurchase("");
                }
                if (!"".equals("")
                        && ((AppDelegate) getApplication()).getPurchasedInventory() != null) {
                    restoreSubscription.put("OLD_SKU5", "");
                    oldSKU5Purchase = ((AppDelegate) getApplication())
                            .getPurchasedInventory().getPurchase("");
                }

                FlurryAgent.logEvent("RestorePurchase",
                        restoreSubscription);

                // Every purchase found is appended to purchaseList for the request. The four plan
                // purchases also overwrite subscriptionPurchase in this order, so the last one
                // found wins.
                if (yearlyPurchases != null) {
                    subscriptionPurchase = yearlyPurchases;
                    purchaseList.add(yearlyPurchases);
                    Log.d(TAG, "SubscriptionScreen yearly "
                            + yearlyPurchases.toString());
                    CustomPDFViewerActivity.LOG
                            .debug("\nSubscriptionScreen yearly"
                                    + yearlyPurchases.toString());
                }
                if (monthlyPurchases != null) {
                    subscriptionPurchase = monthlyPurchases;
                    purchaseList.add(monthlyPurchases);
                    Log.d(TAG, "SubscriptionScreen monthly "
                            + monthlyPurchases.toString());
                    CustomPDFViewerActivity.LOG.debug(
                            "\nSubscriptionScreen monthly",
                            monthlyPurchases.toString());
                }
                if (sixMonthlyPurchases != null) {
                    subscriptionPurchase = sixMonthlyPurchases;
                    purchaseList.add(sixMonthlyPurchases);
                    Log.d(TAG, "SubscriptionScreen monthly "
                            + sixMonthlyPurchases.toString());
                    CustomPDFViewerActivity.LOG.debug(
                            "\nSubscriptionScreen monthly",
                            sixMonthlyPurchases.toString());
                }
                if (threeMonthlyPurchase != null) {
                    subscriptionPurchase = threeMonthlyPurchase;
                    purchaseList.add(threeMonthlyPurchase);
                    Log.d(TAG, "SubscriptionScreen monthly "
                            + threeMonthlyPurchase.toString());
                    CustomPDFViewerActivity.LOG.debug(
                            "\nSubscriptionScreen monthly",
                            threeMonthlyPurchase.toString());
                }

				// Purchases of the older product ids go into purchaseList only and leave
				// subscriptionPurchase unchanged.
				if (oldSKU1Purchase != null) {
					purchaseList.add(oldSKU1Purchase);
					CustomPDFViewerActivity.LOG
							.debug("\nSubscriptionScreen Old1"
									+ oldSKU1Purchase.toString());
				}
				if (oldSKU2Purchase != null) {
					purchaseList.add(oldSKU2Purchase);
					CustomPDFViewerActivity.LOG
							.debug("\nSubscriptionScreen Old1"
									+ oldSKU2Purchase.toString());
				}
				if (oldSKU3Purchase != null) {
					purchaseList.add(oldSKU3Purchase);
					CustomPDFViewerActivity.LOG
							.debug("\nSubscriptionScreen Old1"
									+ oldSKU3Purchase.toString());
				}
				if (oldSKU4Purchase != null) {
					purchaseList.add(oldSKU4Purchase);
					CustomPDFViewerActivity.LOG
							.debug("\nSubscriptionScreen Old1"
									+ oldSKU4Purchase.toString());
				}
				if (oldSKU5Purchase != null) {
					purchaseList.add(oldSKU5Purchase);
					CustomPDFViewerActivity.LOG
							.debug("\nSubscriptionScreen Old1"
									+ oldSKU5Purchase.toString());
				}
				// When none of the listed purchases was found, the user sees the restore complaint
				// and nothing is sent. Otherwise the task runs in restore mode if the network is
				// available, and only a dialog is shown if it is not.
				if (yearlyPurchases == null && monthlyPurchases == null
						&& sixMonthlyPurchases == null
						&& threeMonthlyPurchase == null
						&& oldSKU1Purchase == null && oldSKU2Purchase == null
						&& oldSKU3Purchase == null) {
					complain(getString(R.string.complain_msg));
				} else {

					boolean isAbleToConnectNetwork = ((AppDelegate) getApplication())
							.isNetworkAvailable(getApplicationContext());
					if (isAbleToConnectNetwork) {
						// Must be true before execute, since doInBackground and the reply handler
						// both branch on it.
						isRestore = true;
						new updateSubscription().execute();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionScreen.this);
							builder.setMessage("Network connection not available.")
								.setTitle("Connection error").setCancelable(false)
								.setPositiveButton(MSG_OK_TEXT,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.dismiss();
									}
								});
						 AlertDialog alert = builder.create();
						  alert.show();
					}
				}

			// The restore case falls through to here, and this adds nothing further.
			default:
			break;
		}

    }

    /**
     * Sends the subscription update from a background thread. onPreExecute shows the progress
     * dialog, and doInBackground builds the request from isRestore, purchaseList,
     * subscriptionPurchase and guid. The reply itself arrives later through notifySuccess.
     */
    private class updateSubscription extends
            AsyncTask<Void, Integer, Void> {

        String response;

        @Override
        protected void onPreExecute() {

            // Show a progress dialog.
            authenticating = new ProgressDialog(SubscriptionScreen.this);
            // The dialog is built on the UI thread. Its title bar is removed before show, since
            // requestWindowFeature has to be called before the window content is created.
            authenticating.requestWindowFeature(Window.FEATURE_NO_TITLE);
            authenticating.setMessage("Please wait while we process your request..");
            authenticating.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Gson turns the whole purchaseList into a JSON array; an empty list becomes "[]".
                Gson gson = new Gson();
                String purchase = null;
                if (null != purchaseList) {
                    purchase = gson.toJson(purchaseList);
                }
                Log.d("SubscriptionScreen",
                        "isRestoreValue is" + isRestore);
                CustomPDFViewerActivity.LOG
                        .debug("SubscriptionScreen.....isRestoreValue is"
                                + isRestore);
                // In restore mode the flag is set only when serialization produced a string. In
                // purchase mode it is always set, and subscriptionPurchase must be non-null, or
                // toString throws and control lands in the catch below.
                if (isRestore) {
                    if (purchase != null) {
                        isupdateSubscriptionCalled = true;
                    }
                    PdfServerRequest.updateSubscription(purchase,
                            guid, isRestore, SubscriptionScreen.this,
                            SubscriptionScreen.this);
                } else {
                    isupdateSubscriptionCalled = true;
                    PdfServerRequest.updateSubscription(
                            subscriptionPurchase.toString(), guid,
                            isRestore, SubscriptionScreen.this,
                            SubscriptionScreen.this);
                }

            } catch (Exception e) {
                // On any exception the progress dialog is dismissed here and the message is
                // logged. The flag set above may stay true.
                if (authenticating != null) {
                    authenticating.dismiss();
                }
                e.printStackTrace();
                CustomPDFViewerActivity.LOG
                        .error("\nSubscriptionScreen....Exception Occured while updateSubscription"
                                + e.getMessage());
            }
            return null;
        }

        /**
         * Adds nothing beyond the base call. The server reply is handled in notifySuccess, not
         * here.
         */
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

        }

    }

    /**
     * After the base call finishes this screen, the viewer activity is started with CLEAR_TOP and
     * the extra flag set to "true". An existing viewer instance in the task is brought forward,
     * and the activities above it are cleared.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent myIntent = new Intent();
        myIntent.putExtra("flag", "true");
        myIntent.setClass(this, CustomPDFViewerActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Results for the billing flow started with RC_REQUEST go to the helper, which then calls
        // mPurchaseFinishedListener. Only results the helper does not handle reach the base class.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true for any purchase. In initUI and in the purchase listener, a non-null purchase
     * alone therefore decides ownership and success.
     */
    boolean verifyDeveloperPayload(Purchase p) {
		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics: 1. If two
		 * different users purchase an item, the payload is different between
		 * them, so that one user's purchase can't be replayed to another user.
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}
}
