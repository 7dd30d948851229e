/*
 * One static flag gates every info line; it starts from the app's BuildConfig.DEBUG and, being a
 * public field, can be changed while the app runs.
 */
package brasaria.tools.android.logs;

import android.util.Log;

/**
 * SDK log facade. Output goes to android.util.Log only while isShowLog is true, which follows the
 * app's BuildConfig.DEBUG.
 */
public class Logs {

	/** True writes the SDK's log lines; also passed to the billing helper's debug logging. */
	public static boolean isShowLog = com.bellalor.dzm2.BuildConfig.DEBUG;

	private Logs() {
	}

	/** Writes msg at info level under tag, only when isShowLog is true. A null text is written as "null". */
	public static void i(String tag, String msg) {
		if (isShowLog) {
			// A null tag falls back to "info".
			Log.i(tag == null ? "info" : tag, String.valueOf(msg));
		}
	}
}
