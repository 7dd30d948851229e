/*
 * Has no switch: both helpers always log, and String.valueOf turns a null message into "null".
 */
package com.meldelix.basic.core;

import android.util.Log;

/**
 * Log facade of the basic SDK: every line goes to android.util.Log under one fixed tag.
 */
public class SdkLogger {

	public static final String TAG = "SdkLogger";

	private SdkLogger() {
	}

	/** Writes msg at error level. */
	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/** Writes msg at info level. */
	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
