package com.lordalix.hlife.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links a page opens inside the same WebView.
 */
public class svWebview extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells the WebView the app has handled the URL itself, after loading it
		// into this same view.
		return true;
	}
}
