package com.galdario.businessmoney.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galdario.businessmoney.AppTest;
import com.galdario.businessmoney.R;
import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.activity.MagazineListingActivity;
import com.galdario.businessmoney.activity.NewsFeedFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the web page, feed and advertisement tests: the home screen, started intents, loaded pages. */
public abstract class WebAppTest extends AppTest {

	protected static final String KEY = "8c8b279fa9e7ed68b387b80861223f1c";
	protected static final String SITE = "http://www.publisher.example/";
	protected static final String EVENTS = SITE + "events.html";

	/** The listing of all editions, opened by the home screen's Categories. */
	protected MagazineListingActivity listing(CustomPDFViewerActivity home) {
		home.findViewById(R.id.tvHomeCategories).performClick();
		return open(MagazineListingActivity.class, startedOf(MagazineListingActivity.class));
	}

	protected static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, copy(intent)).setup().get();
	}

	/** The intent parcelled as a device passes it on, so the two screens share no extras. */
	protected static Intent copy(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(parcel);
	}

	protected static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static Intent startedOf(Class<?> c) {
		Intent intent = started();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The page loaded by the activity that the last started intent opens, its WebView being its content. */
	protected static String pageOf(Class<? extends Activity> c) {
		return loaded(content(open(c, startedOf(c))));
	}

	protected static View content(Activity a) {
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected static String loaded(View webView) {
		return shadowOf((WebView) webView).getLastLoadedUrl();
	}

	protected static String fragmentPage(MagazineListingActivity page) {
		NewsFeedFragment feed = (NewsFeedFragment) page.getSupportFragmentManager().findFragmentByTag("NewsFeed");
		return loaded(feed.getView().findViewById(R.id.webView));
	}

	/** Taps the thumbnail of an edition on the home grid. */
	protected static void tapTile(CustomPDFViewerActivity home, String productId) {
		RecyclerView grid = (RecyclerView) home.findViewById(R.id.homeRecyclerView);
		int position = 0;
		while (!CustomPDFViewerActivity.pdfInfoCache.get(position).getProductId().equals(productId)) {
			position++;
		}
		grid.scrollToPosition(position);
		// past the grid's guard against a second tap within a second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_image).performClick();
	}
}
