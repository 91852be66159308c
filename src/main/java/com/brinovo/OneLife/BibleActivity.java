/*
 * Builds a WebView in code as the activity's only content and loads one fixed passage URL into it.
 * No layout file or saved state is used.
 */
package com.brinovo.OneLife;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the course's passage, Mark chapter 1, inside the home group.
 */
public class BibleActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		// Keeps the page in this view rather than handing it to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("https://www.biblegateway.com/passage/?search=Mark+1");
	}
}
