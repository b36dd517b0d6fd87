package com.galdario.businessmoney;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;

import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.activity.SearchableActivity;
import com.galdario.businessmoney.activity.SplashActivity;
import com.galdario.businessmoney.stub.PublisherServer;
import com.galdario.businessmoney.util.FullScreenDialog;
import com.galdario.businessmoney.util.OneComAppPrefs;
import com.galdario.businessmoney.util.ResponseParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the publisher stand-in, reached through the JVM proxy as a device's
 * proxy setting would, a clean data folder and the app's shared state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final String DATA = "/data/data/com.galdario.businessmoney";
	protected static PublisherServer server;
	/** The controller of the last home screen that home() started, to leave it and come back. */
	protected static ActivityController<CustomPDFViewerActivity> homeController;

	@Before
	public void startServerAndClean() throws Exception {
		if (server == null) {
			server = PublisherServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
		ResponseParser.deleteDirectory(new File(DATA));
		// a new Application each test: the prefs singleton must take the new one's context
		Field prefs = OneComAppPrefs.class.getDeclaredField("singleInstance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		CustomPDFViewerActivity.text = null;
		CustomPDFViewerActivity.pdfInfoCache = null;
		CustomPDFViewerActivity.lstCategoryDetails = null;
		CustomPDFViewerActivity.advertisementImagesCache = null;
		CustomPDFViewerActivity.isAddDisplayed = false;
		FullScreenDialog.isFullScreen = false;
		AppDelegate.appWentToForground = false;
	}

	/** Runs the main looper until the condition holds: answers of the server and background tasks. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs Splash past its delay and gives the intent that it starts. */
	protected static Intent afterSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		return shadowOf(splash).getNextStartedActivity();
	}

	/** The home screen with the catalogue in its grid, as the app starts. */
	protected static CustomPDFViewerActivity home() throws Exception {
		homeController = Robolectric.buildActivity(CustomPDFViewerActivity.class).setup();
		CustomPDFViewerActivity home = homeController.get();
		final RecyclerView grid = (RecyclerView) home.findViewById(R.id.homeRecyclerView);
		waitFor(() -> grid.getAdapter() != null);
		return home;
	}

	/** Opens search from the home screen and submits the query in its action bar's SearchView. */
	protected static SearchableActivity search(CustomPDFViewerActivity home, String query) {
		home.findViewById(R.id.tvHomeSearch).performClick();
		SearchableActivity search = Robolectric.buildActivity(SearchableActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the first frame shows the action bar's search box
		((SearchView) search.getWindow().getDecorView().findViewById(R.id.menu_search)).setQuery(query, true);
		return search;
	}

	/** The row of a grid's adapter at the position, as the grid binds it. */
	protected static View bind(RecyclerView grid, int position) {
		RecyclerView.Adapter adapter = grid.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	protected static String guid() {
		return OneComAppPrefs.getSingleInstance().getAppPrefs().getString("guid", "");
	}

	/**
	 * The masthead as the listing stores it, in the files folder with no external storage mounted:
	 * Robolectric's BitmapFactory throws on the missing file that a device decodes to null.
	 */
	protected static void keepMasthead() throws Exception {
		File masthead = new File(RuntimeEnvironment.getApplication().getFilesDir(), "masthead.png");
		Files.copy(PublisherServer.class.getResourceAsStream("/publisher/masthead.png"), masthead.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	protected int count(String request) {
		int n = 0;
		for (String r : server.requests()) {
			if (r.startsWith(request)) {
				n++;
			}
		}
		return n;
	}
}
