package com.galdario.businessmoney;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.activity.SearchableActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

	/** Opens search from the home screen and submits the query in its SearchView. */
	private SearchableActivity search(String query) throws Exception {
		CustomPDFViewerActivity home = Robolectric.buildActivity(CustomPDFViewerActivity.class).setup().get();
		waitFor(() -> CustomPDFViewerActivity.text != null);
		home.findViewById(R.id.tvHomeSearch).performClick();
		SearchableActivity search = Robolectric.buildActivity(SearchableActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		find(search.getWindow().getDecorView(), SearchView.class).setQuery(query, true);
		return search;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aWordInTwoEditionsListsBothWithTheirPages() throws Exception {
		SearchableActivity search = search("dividend");
		final ListView list = (ListView) search.findViewById(R.id.searchList);
		waitFor(() -> list.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.magName)).getText() + ", "
					+ ((TextView) row.findViewById(R.id.pageNo)).getText());
		}
		assertEquals("[Spring Markets, Page 2, Autumn Ventures, Page 1]", rows.toString());
	}

	@Test
	public void aWordFoundNowhereShowsMagazinesNotFound() throws Exception {
		search("zeppelin");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Magazines Not found".equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}
}
