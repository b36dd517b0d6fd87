package com.galdario.businessmoney.activity;

/**
 * Shows the privacy policy page of the extra "webViewUrl".
 */
public class MoreInfo extends WebViewActivity {

	public MoreInfo() {
		urlExtra = "webViewUrl";
	}
}
