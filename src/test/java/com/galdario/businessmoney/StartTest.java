package com.galdario.businessmoney;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

	@Test
	public void splashOpensTheHomeScreenWithTheEditions() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CustomPDFViewerActivity.class.getName(), next.getComponent().getClassName());

		CustomPDFViewerActivity home = Robolectric.buildActivity(CustomPDFViewerActivity.class, next).setup().get();
		final RecyclerView grid = (RecyclerView) home.findViewById(R.id.homeRecyclerView);
		waitFor(() -> grid.getAdapter() != null);
		// the first edition as the cover, then a tile for each of the others
		assertEquals(6, grid.getAdapter().getItemCount());
	}
}
