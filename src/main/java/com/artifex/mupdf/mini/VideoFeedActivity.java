package com.artifex.mupdf.mini;

import com.galdario.businessmoney.activity.WebViewActivity;

/**
 * Plays a video-feed edition: loads its link (extra "url", a video page with ?v=id) in a WebView.
 */
public class VideoFeedActivity extends WebViewActivity {
}
