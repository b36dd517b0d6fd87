/*
 * Runs searches from the home screen through SearchableActivity against the test server: a word
 * with hits lists one row per matching edition with its page, and a word with none raises an
 * alert.
 */
package com.galdario.businessmoney;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdario.businessmoney.activity.SearchableActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

	@Test
	public void aWordInTwoEditionsListsBothWithTheirPages() throws Exception {
		SearchableActivity search = search(home(), "dividend");
		final ListView list = (ListView) search.findViewById(R.id.searchList);
		// The wait is on the list's adapter, which is set once the search answer has come in.
		waitFor(() -> list.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds each row fresh, so rows are read without
			// laying the list out.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.magName)).getText() + ", "
					+ ((TextView) row.findViewById(R.id.pageNo)).getText());
		}
		assertEquals("[Spring Markets, Page 2, Autumn Ventures, Page 1]", rows.toString());
	}

	@Test
	public void aWordFoundNowhereShowsMagazinesNotFound() throws Exception {
		search(home(), "zeppelin");
		// String.valueOf turns a null message into "null" instead of throwing, so the wait simply
		// retries until the alert text arrives.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Magazines Not found".equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}
}
