/*
 * Drives the home screen through Robolectric against the test server reached by AppTest, checking
 * what its grid and advertisement pager show, the full-screen advertisement dialog, an offline
 * start, the encryption round trip, device registration, its navigation buttons and the reload
 * after a sign-in. Each test gets the screen from the inherited home(), steps its lifecycle
 * through the shared homeController, and counts server requests by prefix with count. Several
 * tests null the static caches on CustomPDFViewerActivity (pdfInfoCache, advertisementImagesCache)
 * to force a reload or a fallback, so those statics are state the screen and the tests share.
 */
package com.galdario.businessmoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.activity.LoginScreen;
import com.galdario.businessmoney.activity.MagazineListingActivity;
import com.galdario.businessmoney.activity.NewsFeedActivity;
import com.galdario.businessmoney.activity.SearchableActivity;
import com.galdario.businessmoney.model.Advertisement;
import com.galdario.businessmoney.model.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

	/**
	 * The home grid; tests spot a catalogue reload by its adapter changing to a new instance.
	 */
	private static RecyclerView grid(Activity home) {
		return (RecyclerView) home.findViewById(R.id.homeRecyclerView);
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
	 * lacks it.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The cover's name and date, then each tile's date and whether its "Paid" label shows. */
	private static List<String> listing(Activity home) {
		RecyclerView grid = grid(home);
		// Position 0 uses the cover layout, whose three texts are name, date and the viewCover
		// label; every later position uses the tile layout with date and freePaid.
		View cover = bind(grid, 0);
		List<String> shown = new ArrayList<String>(Arrays.asList(text(cover, R.id.pdf_name),
				text(cover, R.id.pdf_date), text(cover, R.id.viewCover)));
		for (int i = 1; i < grid.getAdapter().getItemCount(); i++) {
			View tile = bind(grid, i);
			TextView label = (TextView) tile.findViewById(R.id.freePaid);
			// A tile gives its date, plus a space and the label only when freePaid is VISIBLE, so
			// "September 2024 Paid" but plain "June 2024".
			shown.add(text(tile, R.id.date) + (label.getVisibility() == View.VISIBLE ? " " + label.getText() : ""));
		}
		ViewPager pager = (ViewPager) home.findViewById(R.id.homeAdvPager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// instantiateItem builds every page, whether or not the pager has attached it, and
			// each page's tag holds its Advertisement.
			View page = (View) pager.getAdapter().instantiateItem(pager, i);
			shown.add(((Advertisement) page.getTag()).getName());
		}
		return shown;
	}

	/**
	 * Three cover texts, five tiles (one labelled Paid), then two advertisement names, so six grid
	 * items and two pager pages.
	 */
	private static final List<String> EDITIONS = Arrays.asList("Spring Markets", "March 2024", "DOWNLOAD",
			"June 2024", "September 2024 Paid", "December 2024", "Weekly", "Video",
			"footer-ad.png", "fullscreen-ad.png");

	@Test
	public void aStoredFullScreenAdvertisementShowsOverHomeAndClosesThenOnceOnReturn() throws Exception {
		// The image is stored in BigImages before the screen is created, so the dialog has
		// something to show at start.
		File stored = new File(DATA + "/pdfreader/8c8b279fa9e7ed68b387b80861223f1c/advertisementImages/BigImages/footer-ad.png");
		stored.getParentFile().mkdirs();
		Files.copy(getClass().getResourceAsStream("/publisher/images/footer-ad.png"), stored.toPath());
		CustomPDFViewerActivity home = home();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing() && CustomPDFViewerActivity.isAddDisplayed);
		// Idling 3.5 s of main-looper time runs the dialog's delayed close, so it is dismissed
		// without a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertFalse(ad.isShowing());

		// the app goes to the background and comes back on the home screen
		home.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		// The trim callback marks the app as backgrounded, and the restart cycle brings it back,
		// which shows a fresh dialog; the flag read by getAppWentToForground is false again once
		// it is up.
		homeController.pause().stop().restart().start().resume();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again != ad && again.isShowing());
		assertFalse(AppDelegate.getAppWentToForground());
		// A pause and resume without the trim callback is no return from the background, so no
		// further dialog is created.
		homeController.pause().resume();
		assertTrue(ShadowDialog.getLatestDialog() == again);

		// tapped before the catalogue's advertisements have come in, it opens nothing
		CustomPDFViewerActivity.advertisementImagesCache = null;
		((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void homeListsTheCoverTilesLabelsAndAdvertisements() throws Exception {
		// Compares the whole listing at once, so any change in order, labels or advertisement
		// count fails here.
		assertEquals(EDITIONS, listing(home()));
	}

	@Test
	public void aStartWithoutNetworkListsTheSavedEditions() throws Exception {
		home();
		ConnectivityManager cm = (ConnectivityManager) homeController.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first home() runs online and saves the editions; with no network and both caches
		// nulled, the second start can only list what was saved.
		shadowOf(cm).setActiveNetworkInfo(null);
		CustomPDFViewerActivity.pdfInfoCache = null;
		CustomPDFViewerActivity.advertisementImagesCache = null;
		int fetched = count("getCatalogue");
		assertEquals(EDITIONS, listing(home()));
		// An unchanged getCatalogue count proves the second listing came from storage and not from
		// the server.
		assertEquals(fetched, count("getCatalogue"));
	}

	@Test
	public void encryptThenDecryptGivesBackTheEdition() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		byte[] plain = Files.readAllBytes(Paths.get(getClass().getResource("/publisher/pdf/SpringMarkets.pdf").toURI()));
		File edition = new File(context.getFilesDir(), "SpringMarkets101.pdf");
		Files.write(edition.toPath(), plain);

		// encryptFile rewrites the edition in place, so its bytes must differ afterwards;
		// decryptFile's output is read from tempdecoded.pdf in the files directory, not from the
		// edition.
		CustomPDFViewerActivity.encryptFile(edition, context);
		assertFalse(Arrays.equals(plain, Files.readAllBytes(edition.toPath())));
		CustomPDFViewerActivity.decryptFile(edition, context);
		assertArrayEquals(plain, Files.readAllBytes(new File(context.getFilesDir(), "tempdecoded.pdf").toPath()));
	}

	@Test
	public void theGuidIsRegisteredOnceAndReused() throws Exception {
		// Counted before home() because setup may already have registered; the first start adds
		// exactly one registerDevice, carrying the guid then saved in OneComAppPrefs.
		int registered = count("registerDevice");
		home();
		String guid = homeController.get().getSharedPreferences("OneComAppPrefs", Context.MODE_PRIVATE).getString("guid", null);
		assertEquals(registered + 1, count("registerDevice"));
		assertTrue(server.requests().contains("registerDevice " + guid));
		int fetched = count("getCatalogue " + guid);
		// A second start reuses the stored guid: registrations stay at one more while the
		// catalogue is fetched again under the same guid.
		home();
		assertEquals(registered + 1, count("registerDevice"));
		assertEquals(fetched + 1, count("getCatalogue " + guid));
	}

	@Test
	public void theWaysOnFromHome() throws Exception {
		CustomPDFViewerActivity home = home();
		ShadowActivity shadow = shadowOf(home);
		RecyclerView.Adapter before = grid(home).getAdapter();

		home.findViewById(R.id.tvHomeSignIn).performClick();
		ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
		assertEquals(LoginScreen.class.getName(), signIn.intent.getComponent().getClassName());
		// The login screen is built from the intent home started for a result, and its result code
		// is handed back with receiveResult between pause and resume, as a real return would
		// deliver it.
		final LoginScreen login = Robolectric.buildActivity(LoginScreen.class, signIn.intent).setup().get();
		((EditText) login.findViewById(R.id.edit_username)).setText("reader@publisher.example");
		((EditText) login.findViewById(R.id.edit_password)).setText("spring24");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		int fetched = count("getCatalogue");
		homeController.pause();
		shadow.receiveResult(signIn.intent, shadowOf(login).getResultCode(), null);
		homeController.resume();
		// A new adapter marks the reload, and exactly one more getCatalogue shows the sign-in
		// caused a single fetch.
		waitFor(() -> grid(home).getAdapter() != before);
		assertEquals(fetched + 1, count("getCatalogue"));

		home.findViewById(R.id.tvHomeNews).performClick();
		assertEquals(NewsFeedActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.tvHomeSearch).performClick();
		assertEquals(SearchableActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// Categories and Library both open MagazineListingActivity and differ only in the Category
		// name; both pass the six editions and two advertisements home already holds.
		for (int id : new int[] {R.id.tvHomeCategories, R.id.tvHomeLibrary}) {
			home.findViewById(id).performClick();
			Intent listing = shadow.getNextStartedActivity();
			assertEquals(MagazineListingActivity.class.getName(), listing.getComponent().getClassName());
			assertEquals(id == R.id.tvHomeLibrary ? "My Library" : "Display All",
					((Category) listing.getParcelableExtra("Category")).categoryName);
			assertEquals(6, ((List) listing.getSerializableExtra("PdfInfo")).size());
			assertEquals(2, ((List) listing.getSerializableExtra("adv")).size());
		}
	}

	@Test
	public void aSignInElsewhereReloadsHomeOnResume() throws Exception {
		final CustomPDFViewerActivity home = home();
		final RecyclerView.Adapter before = grid(home).getAdapter();
		AppDelegate app = (AppDelegate) home.getApplication();
		homeController.pause();
		// as MagazineListingActivity and NewsFeedActivity do after a sign-in
		app.setRefresh(true);
		// With the cache nulled, the size check at the end passes only if the reload refills it
		// with six editions.
		CustomPDFViewerActivity.pdfInfoCache = null;
		homeController.resume();
		waitFor(() -> grid(home).getAdapter() != before);
		// onResume consumes the refresh flag, so one reload leaves it false.
		assertFalse(app.isRefresh());
		assertEquals(6, CustomPDFViewerActivity.pdfInfoCache.size());
	}
}
