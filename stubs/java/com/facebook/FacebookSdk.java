/*
 * Stand-in for the Facebook SDK entry point: initializing needs a context, and does nothing else. No network.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private FacebookSdk() {
	}

	public static void sdkInitialize(Context context) {
		if (context == null) {
			throw new FacebookException("sdkInitialize: context is null");
		}
	}
}
