/*
 * Shows the store home screen: it loads the catalogue from the server, or from the offline store
 * when that fails, then fills the editions grid and the advertisement pager and sets up in-app
 * billing. Before the first catalogue request a device without a saved guid registers and stores
 * the guid it is given. The catalogue lives in public static fields that other screens read, and
 * text stays null until a first catalogue is shown. Billing setup queries the paid editions and
 * the yearly subscription, then hands the inventory to the application object. Static helpers
 * encrypt downloaded editions in place and decrypt them to a temporary file.
 */
package com.galdario.businessmoney.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.galdario.businessmoney.AppDelegate;
import com.galdario.businessmoney.R;
import com.galdario.businessmoney.adapters.GridAdapter;
import com.galdario.businessmoney.adapters.PagerAdapter;
import com.galdario.businessmoney.billing.IabHelper;
import com.galdario.businessmoney.billing.IabResult;
import com.galdario.businessmoney.billing.Inventory;
import com.galdario.businessmoney.model.Advertisement;
import com.galdario.businessmoney.model.Category;
import com.galdario.businessmoney.model.DynamicText;
import com.galdario.businessmoney.model.PdfInfo;
import com.galdario.businessmoney.util.FullScreenDialog;
import com.galdario.businessmoney.util.OneComAppPrefs;
import com.galdario.businessmoney.util.OnecomsOfflineDataManager;
import com.galdario.businessmoney.util.PdfServerRequest;
import com.galdario.businessmoney.util.ResponseParser;
import com.galdario.businessmoney.util.VolleyInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Home screen of the store: the editions grid, the advertisement pager and the ways on.
 */
public class CustomPDFViewerActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Class-wide logger, shared by the callbacks and the static crypto helpers, which have no
	 * instance.
	 */
	public static final Logger LOG;
	static {
		LOG = LoggerFactory.getLogger(CustomPDFViewerActivity.class);
	}

	/**
	 * Shared catalogue state, written by getCatalogue or showOfflineCatalogue and read by other
	 * screens; while text is null no catalogue has been shown, and onClick ignores taps.
	 */
	public static DynamicText text;
	public static ArrayList<Category> lstCategoryDetails;
	public static ArrayList<PdfInfo> pdfInfoCache;
	public static ArrayList<PdfInfo[]> pdfInfoArrayCache;
	public static ArrayList<Advertisement> advertisementImagesCache;
	/**
	 * onResume resets isAddDisplayed so the full-screen advertisement can show again;
	 * isBillingSupported holds the billing setup result; forgetPassword and privacyVisibile are
	 * true only when the catalogue gave a non-empty URL.
	 */
	public static boolean isAddDisplayed, isBillingSupported, forgetPassword, privacyVisibile;

	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	private static final String KEY_SALT = "businessmoney-editions";
	private static final String DATA_FOLDER = "/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c";
	private static final String BIG_IMAGES = "/data/data/com.galdario.businessmoney//pdfreader/8c8b279fa9e7ed68b387b80861223f1c/advertisementImages/BigImages/";
	private static final int LOGIN_REQUEST = 1;

	private RecyclerView recyclerView;
	private ViewPager advPager;
	private GridAdapter adapter;
	private IabHelper mHelper;
	private OneComAppPrefs appPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_pdf_viewer);
		OneComAppPrefs.setContext(getApplicationContext());
		appPrefs = OneComAppPrefs.getSingleInstance();

		// Tablets get three columns and phones two. Position 0 spans the whole row, so with 2
		// columns item 0 fills the first row and items 1 and 2 share the next.
		final int columns = getResources().getBoolean(R.bool.isTablet) ? 3 : 2;
		GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return position == 0 ? columns : 1;
			}
		});
		recyclerView = (RecyclerView) findViewById(R.id.homeRecyclerView);
		recyclerView.setLayoutManager(layoutManager);
		advPager = (ViewPager) findViewById(R.id.homeAdvPager);

		findViewById(R.id.tvHomeSignIn).setOnClickListener(this);
		findViewById(R.id.tvHomeNews).setOnClickListener(this);
		findViewById(R.id.tvHomeCategories).setOnClickListener(this);
		findViewById(R.id.tvHomeLibrary).setOnClickListener(this);
		findViewById(R.id.tvHomeSearch).setOnClickListener(this);

		// Created before any loading starts; mkdirs does nothing when the folders already exist.
		new File(DATA_FOLDER).mkdirs();
		loadCatalogue();
	}

	/**
	 * Fetches the catalogue (registering the device first if it has no guid), or shows the saved
	 * one when offline.
	 */
	private void loadCatalogue() {
		if (!((AppDelegate) getApplication()).isNetworkAvailable(this)) {
			showOfflineCatalogue();
			return;
		}
		// A stored guid skips registration. The registration answer is trimmed before it is both
		// saved and used, so later runs send the same value.
		if (appPrefs.getAppPrefs().contains("guid")) {
			getCatalogue(appPrefs.getAppPrefs().getString("guid", ""));
			return;
		}
		PdfServerRequest.registerDevice(this, new VolleyInterface() {
			@Override
			public void notifySuccess(String response) {
				appPrefs.getAppPrefs().edit().putString("guid", response.trim()).commit();
				getCatalogue(response.trim());
			}

			@Override
			public void notifyError(VolleyError error) {
				LOG.error("registerDevice failed: " + error);
				showOfflineCatalogue();
			}
		});
	}

	private void getCatalogue(String guid) {
		PdfServerRequest.getCatalogue(guid, this, new VolleyInterface() {
			@Override
			public void notifySuccess(String response) {
				// All four parsers read the same answer and return empty lists or empty texts on a
				// malformed one, so showCatalogue still runs; only the three lists are saved for
				// offline use.
				pdfInfoCache = ResponseParser.parsePdfInfoList(response);
				lstCategoryDetails = ResponseParser.parseCategories(response);
				advertisementImagesCache = ResponseParser.parseAdvertisements(response);
				text = ResponseParser.parseDynamicText(response);
				OnecomsOfflineDataManager offline = OnecomsOfflineDataManager.getSingleInstance();
				offline.saveDataAsOfflineForPhone(pdfInfoCache);
				offline.saveCategoryaAsOfflineForPhone(lstCategoryDetails);
				offline.saveImagesAsOfflineForPhone(advertisementImagesCache);
				showCatalogue();
			}

			@Override
			public void notifyError(VolleyError error) {
				LOG.error("getCatalogue failed: " + error);
				showOfflineCatalogue();
			}
		});
	}

	private void showOfflineCatalogue() {
		OnecomsOfflineDataManager offline = OnecomsOfflineDataManager.getSingleInstance();
		pdfInfoCache = offline.getOfflineDataForPhone();
		lstCategoryDetails = offline.getOfflineCategoriesForPhone();
		advertisementImagesCache = offline.getOfflineImagesForPhone();
		// The texts are not saved offline: keep those of this run, else an empty set.
		if (text == null) {
			text = ResponseParser.parseDynamicText("");
		}
		showCatalogue();
	}

	private void showCatalogue() {
		// Both callers set text before this point, so it is never null here.
		forgetPassword = !"".equals(text.getForgotPasswordUrl());
		privacyVisibile = !"".equals(text.getPrivacyPolicyUrl());

		// A new adapter is made on every display; the billing callback reads the field when it
		// fires, so it refreshes whichever adapter is current then.
		adapter = new GridAdapter(this, pdfInfoCache);
		adapter.text = text;
		PagerAdapter.text = text;
		recyclerView.setAdapter(adapter);
		advPager.setAdapter(new PagerAdapter(this, advertisementImagesCache, this));

		// Billing starts after the adapters exist, because the inventory callback calls
		// notifyDataSetChanged on the adapter.
		showFullScreenAdvertisement();
		setUpBilling();
	}

	/** Shows the full-screen advertisement that the listing stored, if there is one. */
	private void showFullScreenAdvertisement() {
		// listFiles returns null when the folder is missing, and then no dialog is shown.
		File[] bigImages = new File(BIG_IMAGES).listFiles();
		if (bigImages != null && bigImages.length > 0) {
			FullScreenDialog.displayFullScreenAdvertisement(this);
		}
	}

	private void setUpBilling() {
		// Only the first display of the catalogue starts billing; later reloads reuse the same
		// helper.
		if (mHelper != null) {
			return;
		}
		mHelper = new IabHelper(this, BASE64_PUBLIC_KEY);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				isBillingSupported = result.isSuccess();
				if (!isBillingSupported) {
					LOG.error("Billing setup failed: " + result);
					return;
				}
				((AppDelegate) getApplication()).setmHelper(mHelper);
				ArrayList<String> paidSkus = new ArrayList<String>();
				// pdfInfoCache is read when setup finishes. Each paid edition's identifier becomes
				// an item SKU, and one yearly subscription SKU is queried with them.
				for (PdfInfo pdfInfo : pdfInfoCache) {
					if (!pdfInfo.isFree()) {
						paidSkus.add(pdfInfo.getIdentifier());
					}
				}
				mHelper.queryInventoryAsync(true, paidSkus, Arrays.asList("com.businessmoney.yearly"),
						new IabHelper.QueryInventoryFinishedListener() {
							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
								if (result.isFailure()) {
									LOG.error("Query inventory failed: " + result);
									return;
								}
								((AppDelegate) getApplication()).setInventory(inventory);
								((AppDelegate) getApplication()).setPurchasedInventory(inventory);
								// Redraws the grid so it shows the purchase state the query found.
								adapter.notifyDataSetChanged();
							}
						});
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A null text means no catalogue has been shown yet.
		if (text == null) {
			return; // the catalogue is still loading
		}
		Intent intent = new Intent();
		switch (v.getId()) {
			// Started for a result so onActivityResult can schedule a reload; it returns early and
			// skips the startActivity at the end.
			case R.id.tvHomeSignIn:
				intent.setClass(this, LoginScreen.class);
				intent.putExtra("LoginText1", text.getLoginText1());
				intent.putExtra("LoginText2", text.getLoginText2());
				intent.putExtra("UserName", text.getUsernameLabel());
				intent.putExtra("Password", text.getPasswordLabel());
				intent.putExtra("ForgotPasswordUrl", text.getForgotPasswordUrl());
				startActivityForResult(intent, LOGIN_REQUEST);
				return;
			case R.id.tvHomeNews:
				intent.setClass(this, NewsFeedActivity.class);
				break;
			// Both open the same listing with a made-up category that has an empty id, named "My
			// Library" or "Display All".
			case R.id.tvHomeCategories:
			case R.id.tvHomeLibrary:
				intent.setClass(this, MagazineListingActivity.class);
				intent.putExtra("Category", (Parcelable) new Category("",
						v.getId() == R.id.tvHomeLibrary ? "My Library" : "Display All"));
				intent.putExtra("adv", advertisementImagesCache);
				intent.putExtra("PdfInfo", pdfInfoCache);
				break;
			case R.id.tvHomeSearch:
				intent.setClass(this, SearchableActivity.class);
				break;
			// Clicks from any other view start nothing.
			default:
				return;
		}
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// a sign-in elsewhere asks for the catalogue again
		if (((AppDelegate) getApplication()).isRefresh()) {
			((AppDelegate) getApplication()).setRefresh(false);
			loadCatalogue();
		}
		// back from the background: the advertisement shows again, as the other screens show it
		if (AppDelegate.getAppWentToForground()) {
			AppDelegate.setAppWentToForground(false);
			isAddDisplayed = false;
			showFullScreenAdvertisement();
		}
		// each edition as it now is, after a download or a delete on another screen
		if (adapter != null && pdfInfoCache != null) {
			// Clears each downloaded flag, then sets it again with the no-argument
			// setIsDownloaded, so a download or delete done on another screen shows up.
			for (PdfInfo pdfInfo : pdfInfoCache) {
				pdfInfo.setIsDownloaded(false);
				pdfInfo.setIsDownloaded();
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// SubscriptionScreen and InstructionsScreen come back with "flag"
		if ("true".equals(intent.getStringExtra("flag")) && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LOGIN_REQUEST) {
			// The login screen answers RESULT_FIRST_USER after a sign-in. onActivityResult runs
			// before onResume, so the flag set here makes that same onResume reload the catalogue.
			if (resultCode == RESULT_FIRST_USER) {
				((AppDelegate) getApplication()).setRefresh(true); // onResume reloads
			}
		} else if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private static Cipher cipher(int mode, byte[] iv, Context context) throws Exception {
		// The key is the SHA-256 of the package name plus KEY_SALT, 32 bytes, so AES-256. It is
		// the same on every run, which lets decryptFile undo encryptFile given the same 16-byte
		// IV.
		byte[] key = MessageDigest.getInstance("SHA-256").digest((context.getPackageName() + KEY_SALT).getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	/**
	 * Both streams are closed after the last read. Closing the CipherOutputStream writes the final
	 * padded block, so without it the end of the file would be lost.
	 */
	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		out.close();
	}

	/**
	 * Encrypts a downloaded edition in place: a random IV, then the AES ciphertext.
	 */
	public static void encryptFile(File file, Context context) {
		try {
			// The result is the 16 IV bytes followed by the ciphertext: a 100-byte file pads to
			// 112 bytes and is stored as 16 + 112 = 128. If renameTo fails, the plain file stays
			// and the .enc copy is left beside it.
			File encrypted = new File(file.getPath() + ".enc");
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			OutputStream out = new FileOutputStream(encrypted);
			out.write(iv);
			copy(new FileInputStream(file), new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, iv, context)));
			if (!encrypted.renameTo(file)) {
				LOG.error("encryptFile could not replace " + file);
			}
		} catch (Exception e) {
			LOG.error("encryptFile failed for " + file + ": " + e);
		}
	}

	/**
	 * Writes the plain copy of an edition encrypted by encryptFile to filesDir/tempdecoded.pdf.
	 */
	public static void decryptFile(File file, Context context) {
		try {
			InputStream in = new FileInputStream(file);
			byte[] iv = new byte[16];
			// readFully throws on a file shorter than 16 bytes. After it the same stream carries
			// on into the ciphertext, and each call overwrites tempdecoded.pdf; failures are only
			// logged, so the caller cannot tell them apart from success.
			new DataInputStream(in).readFully(iv);
			copy(new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv, context)),
					new FileOutputStream(new File(context.getFilesDir(), "tempdecoded.pdf")));
		} catch (Exception e) {
			LOG.error("decryptFile failed for " + file + ": " + e);
		}
	}
}
