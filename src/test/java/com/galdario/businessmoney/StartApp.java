/*
 * Starts the app at its launcher screen and prints the screen it opens as text: the class name,
 * then each visible non-empty text in view-tree order, with RecyclerView children numbered as
 * rows. Once some RecyclerView has an adapter, the window is measured and laid out at 1080 by 1920
 * so the rows that fit exist as child views to print.
 */
package com.galdario.businessmoney;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README: mvn -B test -Dtest=StartApp): the launcher's part, against the publisher
 * stand-in. Launches SplashActivity, follows the activity it starts and prints what it shows.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent next = afterSplash();
		// The class comes from the intent rather than being fixed, so the printout follows
		// whatever activity the splash chooses.
		Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(started, next).setup().get();
		final View root = home.getWindow().getDecorView();
		waitFor(() -> hasRows(root));
		// Without this explicit measure and layout the RecyclerView has no child views and no rows
		// would print.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		System.out.println("Screen: " + started.getSimpleName());
		print(root, "");
	}

	/**
	 * Searches the whole tree depth-first; the first RecyclerView met decides the answer, even if
	 * a later one already has an adapter.
	 */
	private static boolean hasRows(View view) {
		if (view instanceof RecyclerView) {
			return ((RecyclerView) view).getAdapter() != null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasRows(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void print(View view, String indent) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Only a RecyclerView's direct children get "row n:" headers, and their contents are
			// indented two more spaces.
			boolean list = view instanceof RecyclerView;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (list) {
					System.out.println(indent + "row " + (i + 1) + ":");
				}
				print(group.getChildAt(i), list ? indent + "  " : indent);
			}
		}
	}
}
