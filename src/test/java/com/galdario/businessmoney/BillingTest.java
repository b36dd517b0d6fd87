/*
 * Drives the app's purchase paths under Robolectric against the publisher server that the base
 * class starts. These are buying an edition from the home grid or a search result, buying one that
 * the store reports as already owned, and the subscription screen's buy and restore buttons. Each
 * test first waits until the Application holds the billing helper and the inventory. It then
 * checks what the screen shows together with how many matching requests the server has recorded,
 * so a path that ends unpaid must leave those counts unchanged. OwnedHelper replaces the helper so
 * that the test itself supplies the purchase activity's result.
 */
package com.galdario.businessmoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.ListView;

import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.activity.SearchableActivity;
import com.galdario.businessmoney.activity.SubscriptionScreen;
import com.galdario.businessmoney.billing.IabHelper;
import com.galdario.businessmoney.billing.IabResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends AppTest {

	/**
	 * The file that a completed download of edition 103 leaves behind; its presence is the test's
	 * sign that a download ran.
	 */
	private static final String ISSUE = DATA + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/AutumnVentures103.pdf";

	/** Play's purchase screen as test code answers it: the result's RESPONSE_CODE (7: already owned). */
	static class OwnedHelper extends IabHelper {
		/**
		 * Set by launchPurchaseFlow, so handleActivityResult needs a launch to have happened
		 * first.
		 */
		OnIabPurchaseFinishedListener listener;

		OwnedHelper(Context context) {
			super(context, "");
		}

		@Override
		public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
				OnIabPurchaseFinishedListener listener, String extraData) {
			this.listener = listener;
			// Starts an activity for result on the calling screen, so the test can take that
			// intent from the screen's shadow and send back a result of its choosing.
			act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
		}

		@Override
		public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
			// A result without RESPONSE_CODE reads as 0; the purchase passed on is null, so the
			// listener learns only the response code.
			listener.onIabPurchaseFinished(new IabResult(data.getIntExtra("RESPONSE_CODE", 0), "Purchase finished."), null);
			return true;
		}
	}

	private SearchableActivity search;

	@Before
	public void mountStorage() {
		// JUnit runs the inherited @Before first, so storage is mounted after the data folder is
		// cleared and before any screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The home screen once billing has handed the app its helper and the store's inventory. */
	private CustomPDFViewerActivity homeWithStore() throws Exception {
		CustomPDFViewerActivity home = home();
		final AppDelegate app = (AppDelegate) home.getApplication();
		// Both values are set only when billing's asynchronous setup answers, so the main looper
		// is idled until then.
		waitFor(() -> app.getmHelper() != null && app.getInventory() != null);
		return home;
	}

	private static View tile(CustomPDFViewerActivity home, int position) {
		RecyclerView grid = (RecyclerView) home.findViewById(R.id.homeRecyclerView);
		// An exact 1080 by 20000 pixel measure and layout lays tiles out far down, so
		// findViewHolderForAdapterPosition returns a holder instead of null for rows that a
		// screen-sized grid would leave unbound.
		grid.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 20000);
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Searches "dividend" and taps 103's row; answers the preview dialog's Buy button. */
	private Button buyFromSearch(CustomPDFViewerActivity home) throws Exception {
		search = search(home, "dividend");
		final ListView list = (ListView) search.findViewById(R.id.searchList);
		waitFor(() -> list.getAdapter() != null);
		// Creates the ListView's child rows, without which getChildAt(1) would be null.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(1), 1, 0);
		return (Button) ShadowDialog.getLatestDialog().findViewById(R.id.download);
	}

	/** Taps Buy twice: the second flow starts only if the first has ended (else the billing error shows). */
	private void buyTwiceUnpaid(Button buy) {
		// Taken before the taps, so requests from earlier steps are not counted against this
		// check.
		int purchases = count("productPurchase");
		assertEquals("Buy \u00a32.99", buy.getText().toString());
		for (int i = 0; i < 2; i++) {
			buy.performClick();
			// Idling after each tap lets the first flow's callbacks run before the second tap.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// neither an error nor a download's progress dialog
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// A null alert means none was ever shown in this test, which also passes.
		assertTrue(shown == null || !shown.isShowing());
		assertEquals("Buy \u00a32.99", buy.getText().toString());
		assertFalse(new File(ISSUE).exists());
		// An unchanged count means no purchase was reported to the server.
		assertEquals(purchases, count("productPurchase"));
	}

	@Test
	public void buyingFromTheGridEndsUnpaid() throws Exception {
		CustomPDFViewerActivity home = homeWithStore();
		// Tile 2's tap opens the preview dialog, whose download button carries the price.
		tile(home, 2).performClick();
		buyTwiceUnpaid((Button) ShadowDialog.getLatestDialog().findViewById(R.id.download));
	}

	@Test
	public void buyingFromASearchResultEndsUnpaid() throws Exception {
		buyTwiceUnpaid(buyFromSearch(homeWithStore()));
	}

	@Test
	public void anOwnedEditionBoughtFromSearchIsReportedAndDownloads() throws Exception {
		CustomPDFViewerActivity home = homeWithStore();
		AppDelegate app = (AppDelegate) home.getApplication();
		// Swapped in only after the store is ready, so the purchase tapped next goes through
		// OwnedHelper.
		app.setmHelper(new OwnedHelper(app));
		final Button buy = buyFromSearch(home);
		buy.performClick();
		// The purchase intent that OwnedHelper started on the search screen.
		ShadowActivity.IntentForResult flow = shadowOf(search).getNextStartedActivityForResult();
		// The extra is the code OwnedHelper reads; without it the listener would receive 0.
		shadowOf(search).receiveResult(flow.intent, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
		final String guid = guid();
		// Exactly one purchase report naming this device's guid and the store item must arrive
		// before the download is awaited.
		waitFor(() -> count("productPurchase " + guid + " com.businessmoney.issue2") == 1);
		// the download starts 3 s later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The button turns to "View" only once the edition has been downloaded.
		waitFor(() -> "View".equals(buy.getText().toString()));
		assertTrue(new File(ISSUE).exists());
		waitFor(() -> count("updateDownloadCount " + guid) == 1);
	}

	private SubscriptionScreen subscriptionScreen() throws Exception {
		CustomPDFViewerActivity home = homeWithStore();
		// The subscribe control sits on the first tile of the home grid.
		tile(home, 0).findViewById(R.id.subscribeCover).performClick();
		// Built from the intent that home started, so the screen receives the extras that home put
		// in it.
		return Robolectric.buildActivity(SubscriptionScreen.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void subscribingShowsTheStorePriceAndEndsUnpaid() throws Exception {
		Button yearly = (Button) subscriptionScreen().findViewById(R.id.yearlySubscriptionPrice);
		// The yearly price shown comes from the store's inventory, here £24.99.
		assertEquals("\u00a324.99", yearly.getText().toString());
		int sent = count("updateSubscription");
		yearly.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Without a purchase answer from the store, the real helper's purchase ends in this error
		// alert.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error: Error purchasing"));
		assertEquals(sent, count("updateSubscription"));
	}

	@Test
	public void restoringWithNothingOwnedComplains() throws Exception {
		SubscriptionScreen screen = subscriptionScreen();
		int sent = count("updateSubscription");
		screen.findViewById(R.id.restoreBtn).performClick();
		// The restore failure shows the complaint string with an "Error: " prefix.
		assertEquals("Error: " + screen.getString(R.string.complain_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No subscription report is sent when nothing was restored.
		assertEquals(sent, count("updateSubscription"));
	}
}
