package com.meldelix.basic.core;

import android.app.Activity;

/**
 * Shows a page in the app. (Body: remaining-calls issue.)
 */
class LoadUrlRunnable implements Runnable {

	LoadUrlRunnable(BasicSDK sdk, int type, Activity activity, String url) {
	}

	@Override
	public void run() {
	}
}
