/*
 * Robolectric tests that start at the home screen or an activity, click views, and follow the
 * intent each click starts to the next activity, checking which address its WebView or fragment
 * loads. They cover the news feed and its drawer, the feed fragment after its activity is
 * destroyed, the video edition, the privacy and forgotten-password pages, mailing the log, and
 * activities no other screen starts. The package-removed receiver is also checked to delete the
 * downloads folder. Helpers inherited from WebAppTest build the home screen and open an activity
 * from a started intent. assertLogMailed checks one mail intent and then deletes the zip, so each
 * sender in a test must make its own.
 */
package com.galdario.businessmoney.web;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.WebView;

import com.artifex.mupdf.mini.VideoFeedActivity;
import com.galdario.businessmoney.R;
import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.activity.DataCaptureScreen;
import com.galdario.businessmoney.activity.DemoDataCapture;
import com.galdario.businessmoney.activity.ForgotPasswordActivity;
import com.galdario.businessmoney.activity.InstructionsScreen;
import com.galdario.businessmoney.activity.LoginScreen;
import com.galdario.businessmoney.activity.MagazineListingActivity;
import com.galdario.businessmoney.activity.MoreInfo;
import com.galdario.businessmoney.activity.NewsFeedActivity;
import com.galdario.businessmoney.activity.WebLinksViewer;
import com.galdario.businessmoney.util.PackageRemoverReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipInputStream;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends WebAppTest {

	@Test
	public void newsFeedOpensTheSiteAndItsDrawerLeadsOn() throws Exception {
		CustomPDFViewerActivity home = home();
		keepMasthead();
		home.findViewById(R.id.tvHomeNews).performClick();
		NewsFeedActivity news = open(NewsFeedActivity.class, startedOf(NewsFeedActivity.class));
		assertEquals("http://www.publisher.example", loaded(news.findViewById(R.id.webView)));

		news.findViewById(R.id.tvAppInstructions).performClick();
		// Only the start of the instructions screen is checked here;
		// instructionsAndAppSupportMailTheLog opens it and inspects its page.
		startedOf(InstructionsScreen.class);
		news.findViewById(R.id.tvDynamicBtn).performClick();
		assertEquals(EVENTS, fragmentPage(open(MagazineListingActivity.class, startedOf(MagazineListingActivity.class))));
	}

	@Test
	public void newsFeedFragmentShowsThePageItsArgumentNames() throws Exception {
		CustomPDFViewerActivity home = home();
		tapTile(home, "105");
		// copy(...) is used instead of open so the test keeps the ActivityController and can drive
		// the activity through pause, stop and destroy below.
		ActivityController<MagazineListingActivity> feed = Robolectric.buildActivity(MagazineListingActivity.class,
				copy(startedOf(MagazineListingActivity.class))).setup();
		assertEquals(SITE + "feed.html", fragmentPage(feed.get()));
		// the reader backs out while the page loads, and the page goes on to start a further one
		WebView page = (WebView) feed.get().getSupportFragmentManager().findFragmentByTag("NewsFeed").getView().findViewById(R.id.webView);
		feed.get().onBackPressed();
		feed.pause().stop().destroy();
		// The WebViewClient gets a page start after its activity is destroyed; the test goes on
		// only if this callback does not throw.
		shadowOf(page).getWebViewClient().onPageStarted(page, SITE + "index.html", null);

		MagazineListingActivity list = listing(home);
		// entries and pages are parallel: clicking the i-th drawer entry must open a listing whose
		// fragment shows the i-th address. For example, tvContactUs gives the contact2.php
		// address, which PublisherServer answers with site/contact.html.
		int[] entries = {R.id.tvDynamicBtn, R.id.tvContactUs, R.id.tvForgottenYourPassword};
		String[] pages = {EVENTS, "http://publisher.example/version5/contact2.php?userKey=YOUR_USER_KEY", SITE + "forgot.html"};
		for (int i = 0; i < entries.length; i++) {
			list.findViewById(entries[i]).performClick();
			assertEquals(pages[i], fragmentPage(open(MagazineListingActivity.class, startedOf(MagazineListingActivity.class))));
		}
	}

	@Test
	public void videoFeedEditionPlaysItsLink() throws Exception {
		tapTile(home(), "106");
		// The video edition's page carries its link as the v query parameter.
		assertEquals(SITE + "video.html?v=founders1", pageOf(VideoFeedActivity.class));
	}

	@Test
	public void instructionsAndAppSupportMailTheLog() throws Exception {
		// logback opened Logs.log once in this JVM, before the data folder was cleaned: start it as a new process does
		LoggerContext logging = (LoggerContext) LoggerFactory.getILoggerFactory();
		// reset stops the appenders that hold the earlier Logs.log, and autoConfig reads the
		// configuration again, so logging goes to a file in the cleaned folder.
		logging.reset();
		new ContextInitializer(logging).autoConfig();
		CustomPDFViewerActivity home = home();
		// The log must already have content, since assertLogMailed later looks for a logged line
		// inside the zipped copy.
		assertTrue(new File(DATA + "/pdfreader/" + KEY + "/Logs.log").length() > 0);

		MagazineListingActivity list = listing(home);
		list.findViewById(R.id.tvAppInstructions).performClick();
		InstructionsScreen instructions = open(InstructionsScreen.class, startedOf(InstructionsScreen.class));
		View page = instructions.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/Instructions.html", loaded(page));
		((InstructionsScreen.MyJavaScriptInterface) shadowOf((WebView) page)
				.getJavascriptInterface("AndroidFunction")).sendLogs();
		// sendLogs is called through the object registered under AndroidFunction, the same one the
		// page's script reaches, and it must leave a chooser intent for assertLogMailed.
		assertLogMailed();

		// Each of the three senders is followed by assertLogMailed, which deletes Logs.zip, so a
		// sender that left no fresh zip fails.
		list.findViewById(R.id.tvAppSupport).performClick();
		assertLogMailed();
		keepMasthead();
		home.findViewById(R.id.tvHomeNews).performClick();
		open(NewsFeedActivity.class, startedOf(NewsFeedActivity.class)).findViewById(R.id.tvAppSupport).performClick();
		assertLogMailed();
	}

	/**
	 * Reads the last started intent as a chooser wrapping an ACTION_SEND mail. It then checks the
	 * version line in the body and the attachment's content URI and read grant. Finally it
	 * compares the name and size the content resolver reports with Logs.zip on disk, and reads the
	 * first zip entry back as text.
	 */
	private static void assertLogMailed() throws Exception {
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The trailing newline means the version line must end there, so "AppVersion:1.0.2" would
		// not match.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("AppVersion:1.0\n"));
		// the mail app finds the zip through a content address that the mail grants it, not a private file's path
		File file = new File(DATA + "/pdfreader/" + KEY + "/Logs.zip");
		Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", zip.getScheme());
		// Without this flag the receiving mail app could not open the content URI.
		assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Cursor attachment = RuntimeEnvironment.getApplication().getContentResolver().query(zip, null, null, null, null);
		assertTrue(attachment.moveToFirst());
		assertEquals("Logs.zip", attachment.getString(attachment.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		// Equal sizes tie the URI to this Logs.zip rather than to some other file.
		assertEquals(file.length(), attachment.getLong(attachment.getColumnIndex(OpenableColumns.SIZE)));
		attachment.close();
		ZipInputStream in = new ZipInputStream(new FileInputStream(file));
		assertEquals("Logs.log", in.getNextEntry().getName());
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the current entry, so only the bytes of Logs.log are
		// collected.
		for (int n; (n = in.read(buffer)) > 0; ) {
			log.write(buffer, 0, n);
		}
		in.close();
		assertTrue(log.toString("UTF-8").contains("In SendLogs"));
		assertTrue(file.delete()); // the next sender must make its own
	}

	@Test
	public void privacyAndForgottenPasswordPages() throws Exception {
		CustomPDFViewerActivity home = home();
		MagazineListingActivity list = listing(home);
		list.findViewById(R.id.tvPrivacyPolicy).performClick();
		assertEquals(SITE + "privacy.html", pageOf(MoreInfo.class));

		home.findViewById(R.id.tvHomeSignIn).performClick();
		open(LoginScreen.class, startedOf(LoginScreen.class)).findViewById(R.id.forgotPassword).performClick();
		assertEquals(SITE + "forgot.html", pageOf(ForgotPasswordActivity.class));

		// a publisher whose forgotten-password address is an e-mail address, here on a subdomain: the drawer offers mail
		CustomPDFViewerActivity.text.setForgotPasswordUrl("help@mail.publisher-news.example");
		list.findViewById(R.id.tvForgottenYourPassword).performClick();
		// started() gives the chooser; the mail itself is its EXTRA_INTENT.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:help@mail.publisher-news.example", mail.getDataString());
	}

	@Test
	public void entryPointsThatNothingStarts() throws Exception {
		// A bare Intent with no extras is enough to start this activity; submitting the empty form
		// must show the mandatory-fields toast.
		DataCaptureScreen capture = open(DataCaptureScreen.class, new Intent());
		capture.findViewById(R.id.btn_submit).performClick();
		assertEquals("All fields are mandatory", ShadowToast.getTextOfLatestToast());

		DemoDataCapture demo = open(DemoDataCapture.class, new Intent());
		assertEquals(View.VISIBLE, demo.findViewById(R.id.edtFirstName).getVisibility());
		assertEquals(View.GONE, demo.findViewById(R.id.linear2).getVisibility());

		// WebLinksViewer loads whatever address its "url" extra holds.
		WebLinksViewer viewer = open(WebLinksViewer.class, new Intent().putExtra("url", EVENTS));
		assertEquals(EVENTS, loaded(viewer.findViewById(R.id.web_view)));

		// A pdf subfolder holding one empty file gives the receiver something to delete; only its
		// existence matters.
		File downloads = new File(DATA + "/pdfReader/" + KEY);
		new File(downloads, "pdf").mkdirs();
		new FileOutputStream(new File(downloads, "pdf/SpringMarkets101.pdf")).close();
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric hands a receiver of the manifest only the broadcasts addressed to it
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.galdario.businessmoney"))
				.setClass(app, PackageRemoverReceiver.class));
		// The broadcast is delivered on the main looper, so it must run before the folder is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The download folder itself, not only its files, must be gone.
		assertFalse(downloads.exists());
	}
}
