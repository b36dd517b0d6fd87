package com.galdario.businessmoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

	private CustomPDFViewerActivity home;

	/** Opens the screen behind a home button, as the home screen starts it once its catalogue is in. */
	private <T extends Activity> T open(Class<T> screen, int button) throws Exception {
		if (home == null) {
			home = home();
		}
		home.findViewById(button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void signIn(Activity screen, int user, int password, int button, String u, String p) {
		((EditText) screen.findViewById(user)).setText(u);
		((EditText) screen.findViewById(password)).setText(p);
		screen.findViewById(button).performClick();
	}

	private static int isLogin() {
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
		assertEquals(1, count("authenticateUser " + guid() + " reader@publisher.example ok"));
	}

	@Test
	public void listingDrawerRejectsAWrongPasswordThenSignsIn() throws Exception {
		final MagazineListingActivity listing = open(MagazineListingActivity.class, R.id.tvHomeCategories);
		signIn(listing, R.id.edtEmail, R.id.edtPassword, R.id.tvSignInButton, "reader@publisher.example", "autumn");
		waitFor(() -> "Invalid Credentials".equals(String.valueOf(shadowOf(latestAlert()).getTitle())));
		assertTrue(latestAlert().isShowing());
		assertEquals(0, isLogin());

		signIn(listing, R.id.edtEmail, R.id.edtPassword, R.id.tvSignInButton, "reader@publisher.example", "spring24");
		waitFor(listing::isFinishing);
		assertEquals(1, isLogin());
	}

	@Test
	public void newsFeedDrawerAsksForCredentialsThenSignsIn() throws Exception {
		keepMasthead();
		final NewsFeedActivity news = open(NewsFeedActivity.class, R.id.tvHomeNews);
		signIn(news, R.id.edtEmail, R.id.edtPassword, R.id.tvSignInButton, "", "");
		assertEquals("Please provide valid credentials.", shadowOf(latestAlert()).getMessage().toString());
		assertEquals(0, count("authenticateUser " + guid()));

		signIn(news, R.id.edtEmail, R.id.edtPassword, R.id.tvSignInButton, "reader@publisher.example", "spring24");
		waitFor(news::isFinishing);
		assertEquals(1, isLogin());
	}

	@Test
	public void listingDrawerSignsOutAtTheServer() throws Exception {
		// a signed-in reader
		RuntimeEnvironment.getApplication().getSharedPreferences("com.galdario.businessmoney", 0).edit().putInt("isLogin", 1).commit();
		MagazineListingActivity listing = open(MagazineListingActivity.class, R.id.tvHomeLibrary);
		assertEquals(View.VISIBLE, listing.findViewById(R.id.signOutLayout).getVisibility());
		listing.findViewById(R.id.tvSignOutButton).performClick();
		waitFor(() -> server.requests().contains("logout " + guid()));
		assertEquals(0, isLogin());
		assertEquals(View.VISIBLE, listing.findViewById(R.id.signInLayout).getVisibility());
	}
}
