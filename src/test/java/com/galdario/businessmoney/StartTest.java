/*
 * Checks the start path: the intent the splash screen starts opens CustomPDFViewerActivity, which,
 * once its catalogue is in, fills the home grid with six items.
 */
package com.galdario.businessmoney;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galdario.businessmoney.activity.CustomPDFViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

	@Test
	public void splashOpensTheHomeScreenWithTheEditions() throws Exception {
		Intent next = afterSplash();
		assertEquals(CustomPDFViewerActivity.class.getName(), next.getComponent().getClassName());

		CustomPDFViewerActivity home = Robolectric.buildActivity(CustomPDFViewerActivity.class, next).setup().get();
		final RecyclerView grid = (RecyclerView) home.findViewById(R.id.homeRecyclerView);
		// The grid's adapter is set only after the catalogue loads, so the count is read after
		// waiting for it.
		waitFor(() -> grid.getAdapter() != null);
		// the first edition as the cover, then a tile for each of the others
		assertEquals(6, grid.getAdapter().getItemCount());
	}
}
