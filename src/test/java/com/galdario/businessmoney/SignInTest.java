/*
 * Signs in and out through the three places that offer it, the login screen and the left drawers
 * of the listing and news feed screens, each started from a button on one shared home screen. The
 * isLogin preference is the signed-in state, 1 in and 0 out, and server request counts confirm
 * what was sent. One test points the HTTP proxy port at a closed port to force connection
 * failures, then restores it.
 */
package com.galdario.businessmoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.activity.LoginScreen;
import com.galdario.businessmoney.activity.MagazineListingActivity;
import com.galdario.businessmoney.activity.NewsFeedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

	/**
	 * Created lazily by open and reused, so every screen in a test comes from the same home screen
	 * and its loaded catalogue.
	 */
	private CustomPDFViewerActivity home;

	/** Opens the screen behind a home button, as the home screen starts it once its catalogue is in. */
	private <T extends Activity> T open(Class<T> screen, int button) throws Exception {
		if (home == null) {
			home = home();
		}
		home.findViewById(button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The started intent goes straight to a new activity, which receives the extras home put
		// in it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen's left drawer, as a swipe from the edge does. */
	private static void openDrawer(Activity screen) {
		((DrawerLayout) screen.findViewById(R.id.DrawerLayout)).openDrawer(Gravity.LEFT, false);
		// Idling one second of main-looper time runs whatever the open posted, so the drawer's
		// fields count as shown before they are filled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps a view that the reader sees. */
	private static void tap(Activity screen, int id) {
		// Checked first because performClick also fires on a hidden view, which would let a test
		// pass on a control the reader cannot see.
		assertTrue(screen.findViewById(id).isShown());
		screen.findViewById(id).performClick();
	}

	private static void signIn(Activity screen, int user, int password, int button, String u, String p) {
		for (int id : new int[] {user, password}) {
			assertTrue(screen.findViewById(id).isShown());
		}
		((EditText) screen.findViewById(user)).setText(u);
		((EditText) screen.findViewById(password)).setText(p);
		tap(screen, button);
	}

	private static int isLogin() {
		// Mode 0 is MODE_PRIVATE; a missing key reads as 0, the signed-out value.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.galdario.businessmoney", 0).getInt("isLogin", 0);
	}

	private static AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void loginScreenSignsInWithTheRightPassword() throws Exception {
		final LoginScreen login = open(LoginScreen.class, R.id.tvHomeSignIn);
		signIn(login, R.id.edit_username, R.id.edit_password, R.id.btn_login, "reader@publisher.example", "spring24");
		waitFor(login::isFinishing);
		assertEquals(1, isLogin());
		// The server logs each authentication with guid, user and outcome, so exactly one ok entry
		// means the login was sent once.
		assertEquals(1, count("authenticateUser " + guid() + " reader@publisher.example ok"));
	}

	@Test
	public void listingDrawerRefusesAnEmptyFieldAndAWrongPasswordThenSignsInAndOut() throws Exception {
		MagazineListingActivity listing = open(MagazineListingActivity.class, R.id.tvHomeCategories);
		openDrawer(listing);
		assertTrue(listing.findViewById(R.id.linear_signin).isShown());
		// The message is checked right after the tap with no wait, so an empty password is refused
		// synchronously.
		signIn(listing, R.id.edtEmail, R.id.edtPassword, R.id.tvSignInButton, "reader@publisher.example", "");
		assertEquals("Please provide valid credentials.", shadowOf(latestAlert()).getMessage().toString());
		signIn(listing, R.id.edtEmail, R.id.edtPassword, R.id.tvSignInButton, "reader@publisher.example", "autumn");
		// A wrong password comes back from the server as an alert titled Invalid Credentials, and
		// the state stays signed out.
		waitFor(() -> "Invalid Credentials".equals(String.valueOf(shadowOf(latestAlert()).getTitle())));
		assertTrue(latestAlert().isShowing());
		assertEquals(0, isLogin());

		signIn(listing, R.id.edtEmail, R.id.edtPassword, R.id.tvSignInButton, "reader@publisher.example", "spring24");
		waitFor(listing::isFinishing);
		assertEquals(1, isLogin());

		// back on the home screen, which reloads the catalogue; the listing's drawer now offers Sign Out
		homeController.pause().resume();
		// Waits for the resume's reload to refill pdfInfoCache before opening the listing again.
		waitFor(() -> CustomPDFViewerActivity.pdfInfoCache != null);
		listing = open(MagazineListingActivity.class, R.id.tvHomeCategories);
		openDrawer(listing);
		// Signed in, the drawer hides signInLayout and offers sign-out; signing out sends logout
		// with the guid, resets isLogin to 0 and makes the form visible again.
		assertFalse(listing.findViewById(R.id.signInLayout).isShown());
		tap(listing, R.id.tvSignOutButton);
		waitFor(() -> server.requests().contains("logout " + guid()));
		assertEquals(0, isLogin());
		assertEquals(View.VISIBLE, listing.findViewById(R.id.signInLayout).getVisibility());
	}

	/** The sign-in's error once its request fails, with no progress dialog left waiting. */
	private static void assertConnectionError() throws Exception {
		waitFor(() -> "Connection error".equals(String.valueOf(shadowOf(latestAlert()).getTitle())));
		assertTrue(latestAlert().isShowing());
		// Every shown dialog is checked, so a progress dialog left open after the failure fails
		// the test.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	@Test
	public void signInThatCannotReachTheServerSaysSo() throws Exception {
		keepMasthead();
		// All three screens are opened while the server is reachable, because open needs home's
		// catalogue; only afterwards are requests sent to a closed port.
		LoginScreen login = open(LoginScreen.class, R.id.tvHomeSignIn);
		NewsFeedActivity news = open(NewsFeedActivity.class, R.id.tvHomeNews);
		openDrawer(news);
		MagazineListingActivity listing = open(MagazineListingActivity.class, R.id.tvHomeCategories);
		openDrawer(listing);
		// the network is down: nothing listens where the requests go
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 takes a free port, and closing it leaves nothing listening there, so each
		// connection fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			signIn(login, R.id.edit_username, R.id.edit_password, R.id.btn_login, "reader@publisher.example", "spring24");
			assertConnectionError();
			latestAlert().dismiss();
			signIn(news, R.id.edtEmail, R.id.edtPassword, R.id.tvSignInButton, "reader@publisher.example", "spring24");
			assertConnectionError();
			latestAlert().dismiss();
			signIn(listing, R.id.edtEmail, R.id.edtPassword, R.id.tvSignInButton, "reader@publisher.example", "spring24");
			assertConnectionError();
		} finally {
			// Restored in finally so later tests reach the server again even when an assertion
			// here fails.
			System.setProperty("http.proxyPort", port);
		}
		// None of the three failed attempts leaves the reader signed in.
		assertEquals(0, isLogin());
	}

	@Test
	public void newsFeedDrawerAsksForCredentialsThenSignsIn() throws Exception {
		keepMasthead();
		final NewsFeedActivity news = open(NewsFeedActivity.class, R.id.tvHomeNews);
		openDrawer(news);
		// Empty fields are refused without contacting the server: no authenticateUser request
		// carries the guid.
		signIn(news, R.id.edtEmail, R.id.edtPassword, R.id.tvSignInButton, "", "");
		assertEquals("Please provide valid credentials.", shadowOf(latestAlert()).getMessage().toString());
		assertEquals(0, count("authenticateUser " + guid()));

		signIn(news, R.id.edtEmail, R.id.edtPassword, R.id.tvSignInButton, "reader@publisher.example", "spring24");
		waitFor(news::isFinishing);
		assertEquals(1, isLogin());
	}
}
