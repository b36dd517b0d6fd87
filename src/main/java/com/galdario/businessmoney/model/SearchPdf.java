/*
 * Plain public-field holders for search hits: SearchPdf groups one product's matches by page, and
 * AllSearchPdf carries a single match together with its product details.
 */
package com.galdario.businessmoney.model;

import java.util.ArrayList;

/**
 * model class for storing search results
 */

public class SearchPdf {
	/**
	 * One flattened hit repeating the product fields next to its page, index and matched text.
	 */
	public static class AllSearchPdf {
		public String productId;
		public int index;
		public String matchingValue;
		public String name;
		public String issueDate;
		public String pageNo;
		public String thumbImageFlag;
		public String thumbImageName;
		public String nMatchesForThisProduct;

	}
	/**
	 * One page's hits; each MatchingStrings pairs an index with the matched text.
	 */
	public static class PageMatchRecords {
		public String pageNo;
		public ArrayList<MatchingStrings> matchingStrings;

		public static class MatchingStrings {
			public int index;
			public String matchingValue;
		}
	}

	public String productId;
	public String name;
	public String issueDate;
	public String thumbImageFlag;
	public String thumbImageName;
	public String nMatchesForThisProduct;
	public ArrayList<PageMatchRecords> pageMatchRecords;
}
