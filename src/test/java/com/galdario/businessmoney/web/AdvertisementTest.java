/*
 * Exercises advertisements on the home pager, the listing's footer WebView and the full-screen
 * advertisement screen, using WebAppTest helpers that parcel started intents and read the URL a
 * WebViewActivity loads. An advertisement with a link opens that page; one with an empty link
 * opens SubscriptionScreen with the catalogue's subscription text. The listing's timers draw the
 * footer and must be cancelled when it is destroyed.
 */
package com.galdario.businessmoney.web;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.galdario.businessmoney.AppDelegate;
import com.galdario.businessmoney.R;
import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.activity.DialogForFullScreenAdvert;
import com.galdario.businessmoney.activity.MagazineListingActivity;
import com.galdario.businessmoney.activity.SubscriptionScreen;
import com.galdario.businessmoney.activity.WebViewActivity;
import com.galdario.businessmoney.model.Advertisement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class AdvertisementTest extends WebAppTest {

	private static void tap(View view) {
		// A single ACTION_DOWN at (1,1) is what the advertisement views react to here; no
		// ACTION_UP follows.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void homePagerAdvertisementOpensItsLinkOrTheSubscription() throws Exception {
		CustomPDFViewerActivity home = home();
		// Taps wait until the application's getmHelper is set.
		waitFor(() -> ((AppDelegate) home.getApplication()).getmHelper() != null);
		ViewPager pager = (ViewPager) home.findViewById(R.id.homeAdvPager);
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Of the two, only footer-ad.png has a link in the catalogue, which chooses the branch
			// below.
			pager.getChildAt(i).performClick();
			if (((Advertisement) pager.getChildAt(i).getTag()).getName().equals("footer-ad.png")) {
				assertEquals(EVENTS, pageOf(WebViewActivity.class));
			} else {
				// an advertisement without a link offers the subscription in the catalogue's words
				assertEquals("Subscribe to Business Money", startedOf(SubscriptionScreen.class).getStringExtra("SubscriptionText1"));
			}
		}
	}

	@Test
	public void listingFooterAdvertisementOpensItsLinkOrTheSubscriptionAndStopsWithTheListing() throws Exception {
		CustomPDFViewerActivity home = home();
		waitFor(() -> ((AppDelegate) home.getApplication()).getmHelper() != null);
		home.findViewById(R.id.tvHomeCategories).performClick();
		ActivityController<MagazineListingActivity> controller = Robolectric.buildActivity(MagazineListingActivity.class,
				copy(startedOf(MagazineListingActivity.class))).setup();
		MagazineListingActivity list = controller.get();
		WebView footer = (WebView) list.findViewById(R.id.smallAddView);
		// the five-second timer draws the downloaded image and tags the view with its name
		waitFor(() -> footer.getTag() != null);
		// The footer draws its image from the ScrollingImages folder, loaded as HTML data.
		assertTrue(shadowOf(footer).getLastLoadDataWithBaseURL().data.contains("ScrollingImages/footer-ad.png"));
		tap(footer);
		assertEquals(EVENTS, pageOf(WebViewActivity.class));

		// back from the page, the timer's next tick shows the advertisement again
		controller.pause().resume();
		// Calling addToggleImages directly stands in for waiting five seconds for the tick.
		list.addToggleImages();
		assertEquals(View.VISIBLE, footer.getVisibility());

		// an advertisement without a link offers the subscription in the catalogue's words
		ArrayList<Advertisement> ads = MagazineListingActivity.advertisementImagesCache;
		// Replacing each cached entry with a copy whose link is empty sends the next tap to the
		// no-link branch, since the footer reads the static cache when tapped.
		for (int i = 0; i < ads.size(); i++) {
			Advertisement ad = ads.get(i);
			ads.set(i, new Advertisement(ad.getId(), ad.getName(), ad.getType(), "", ad.getImageBackground()));
		}
		tap(footer);
		assertEquals("Subscribe to Business Money", startedOf(SubscriptionScreen.class).getStringExtra("SubscriptionText1"));

		// the listing's timers end with it
		controller.pause().stop().destroy();
		// Both timers are private, so they are read by reflection; scheduling on a cancelled
		// java.util.Timer throws IllegalStateException, so a successful schedule means the timer
		// still runs.
		for (String timer : new String[]{"saveDataOffline", "toggleAdvertisements"}) {
			Field field = MagazineListingActivity.class.getDeclaredField(timer);
			field.setAccessible(true);
			try {
				((Timer) field.get(list)).schedule(new TimerTask() {
					@Override
					public void run() {
					}
				}, 0);
				fail(timer + " still runs");
			} catch (IllegalStateException cancelled) {
			}
		}
	}

	@Test
	public void fullScreenAdvertisementShowsOnReturnToTheForegroundAndCloses() throws Exception {
		CustomPDFViewerActivity home = home();
		home.findViewById(R.id.tvHomeCategories).performClick();
		ActivityController<MagazineListingActivity> list = Robolectric.buildActivity(MagazineListingActivity.class,
				copy(startedOf(MagazineListingActivity.class))).setup();
		// the dialog shows the first file listed and finds its link by the file's name; the stand-in's
		// full-screen advertisement has none, so once the listing has downloaded it, it makes way
		File big = new File(DATA + "/pdfreader/" + KEY + "/advertisementImages/BigImages");
		File downloaded = new File(big, "fullscreen-ad.png");
		int size = getClass().getResourceAsStream("/publisher/images/fullscreen-ad.png").readAllBytes().length;
		// Waiting on the full byte length, not mere existence, ensures the download has finished
		// before the file is deleted.
		waitFor(() -> downloaded.length() == size);
		assertTrue(downloaded.delete());
		File stored = new File(big, "footer-ad.png");
		// REPLACE_EXISTING because the listing may already have stored footer-ad.png in this
		// folder.
		Files.copy(getClass().getResourceAsStream("/publisher/images/footer-ad.png"), stored.toPath(),
				StandardCopyOption.REPLACE_EXISTING);

		home.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		// The trim callback followed by the restart cycle is the return to the foreground that
		// starts DialogForFullScreenAdvert.
		list.pause().stop().restart().start().resume();
		DialogForFullScreenAdvert dialog = open(DialogForFullScreenAdvert.class, startedOf(DialogForFullScreenAdvert.class));
		WebView ad = (WebView) content(dialog);
		// The screen loads the stored image by its file URL.
		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("file://" + stored.getPath()));
		tap(ad);
		assertEquals(EVENTS, pageOf(WebViewActivity.class));
		// a tap before the catalogue's advertisements are in finds no link, and the screen stays
		CustomPDFViewerActivity.advertisementImagesCache = null;
		tap(ad);
		assertFalse(dialog.isFinishing());

		// Still open after 3.4 s, finishing after 200 ms more, so the screen closes between 3.4
		// and 3.6 s after it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
		assertFalse(dialog.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(dialog.isFinishing());

		// with the device turned to landscape the advertisement is not shown: the screen closes at once
		RuntimeEnvironment.setQualifiers("+land");
		// An empty intent is enough here, since the screen finishes before it reads anything.
		assertTrue(open(DialogForFullScreenAdvert.class, new Intent()).isFinishing());
	}
}
