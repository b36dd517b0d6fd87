package com.galdario.businessmoney;

import android.os.Looper;

import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.stub.PublisherServer;
import com.galdario.businessmoney.util.OneComAppPrefs;
import com.galdario.businessmoney.util.ResponseParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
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
