/*
 * Meant to be posted to the main thread, since run creates views. The constructor only stores the
 * activity and the url. run builds a WebView with JavaScript on inside a full-screen dialog
 * without a title bar.
 */
package com.meldelix.basic.core;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page in the app: a full-screen Dialog holding a WebView that loads the url. Links stay
 * in the same web view; the back key closes the dialog.
 */
class LoadUrlRunnable implements Runnable {

	private final Activity activity;

	private final String url;

	LoadUrlRunnable(BasicSDK sdk, int type, Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(webView);
		dialog.show();
		// The dialog is already showing when loading starts, so the page renders into a visible
		// window.
		webView.loadUrl(url);
	}
}
