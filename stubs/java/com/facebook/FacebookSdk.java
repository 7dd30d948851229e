/*
 * Stand-in for the Facebook SDK entry point: only remembers that it was initialized. No network.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static volatile boolean initialized;

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context context) {
		if (context == null) {
			throw new FacebookException("sdkInitialize: context is null");
		}
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
