/*
 * Feeds raw server answers to ResponseParser and checks the models it builds: search matches
 * flattened into one row each, and the dynamic text URL getters on partial or empty input.
 */
package com.galdario.businessmoney;

import com.galdario.businessmoney.model.DynamicText;
import com.galdario.businessmoney.model.SearchPdf;
import com.galdario.businessmoney.util.ResponseParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ResponseParserTest extends AppTest {

	@Test
	public void searchGivesOneRowPerMatchAndNoneForAnUnreadableAnswer() {
		// One product, two pages, the first holding two matches: each matching string becomes a
		// row repeating product id, name and page, giving three rows.
		String answer = "[{\"productId\":\"103\",\"name\":\"Autumn Ventures\",\"pageMatchRecords\":["
				+ "{\"pageNo\":\"1\",\"matchingStrings\":[{\"index\":0,\"matchingValue\":\"growth?\"},{\"index\":40,\"matchingValue\":\"choose growth.\"}]},"
				+ "{\"pageNo\":\"3\",\"matchingStrings\":[{\"index\":5,\"matchingValue\":\"growth fund\"}]}]}]";
		List<String> rows = new ArrayList<String>();
		for (SearchPdf.AllSearchPdf row : ResponseParser.parseAllSearchResponse(answer)) {
			rows.add(row.productId + " " + row.name + " p" + row.pageNo + " " + row.index + " " + row.matchingValue);
		}
		assertEquals("[103 Autumn Ventures p1 0 growth?, 103 Autumn Ventures p1 40 choose growth., "
				+ "103 Autumn Ventures p3 5 growth fund]", rows.toString());
		// An empty answer and a non-JSON answer both give an empty list rather than throwing.
		assertTrue(ResponseParser.parseAllSearchResponse("").isEmpty());
		assertTrue(ResponseParser.parseAllSearchResponse("<html>busy</html>").isEmpty());
	}

	@Test
	public void urlsAbsentFromTheTextsAreEmptyNotNull() {
		// The first catalogue has dynamicText with no URL keys, the second is empty; the four
		// getters must join to "", so each returns an empty string, since a null would join as
		// "null".
		for (String catalogue : new String[] {"{\"dynamicText\":{\"loginText1\":\"Welcome\"}}", ""}) {
			DynamicText text = ResponseParser.parseDynamicText(catalogue);
			assertEquals("", text.getForgotPasswordUrl() + text.getPrivacyPolicyUrl() + text.getCustomButtonUrl()
					+ text.getWebViewUrl());
		}
	}
}
