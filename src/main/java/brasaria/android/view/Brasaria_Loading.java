/*
 * Keeps the single ProgressDialog in a static field that both public methods touch only on the
 * main thread, so no locking is needed. show_Loading reuses a dialog that is showing or builds a
 * new one on an activity. stop_Loading clears the field before it dismisses. Calls from other
 * threads are posted in order, so a show followed by a stop from a background thread also runs in
 * that order.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's one global loading dialog (a plain ProgressDialog). Only one is ever up: showing it
 * again while it is up only replaces its message and cancelable flag. stop_Loading() may be
 * called any number of times, also when nothing is showing. Both run on the UI thread (posted there
 * when called from another thread).
 */
@SuppressWarnings("deprecation")
public class Brasaria_Loading {

	/**
	 * Can still point at a dialog that is no longer showing; the next show then builds a fresh one
	 * instead of reusing it.
	 */
	private static ProgressDialog mDialog;

	private Brasaria_Loading() {
	}

	/**
	 * Shows the loading dialog with message, or updates the one already up. A context that is not
	 * an activity is replaced by Brasaria_Entry_Model.mActivity.
	 */
	public static void show_Loading(final Context context, final String message, final boolean cancelable) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				String text = message == null ? "" : message;
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.setMessage(text);
					mDialog.setCancelable(cancelable);
					return;
				}
				// A dialog needs an activity's window, so an application context is swapped for
				// the shared activity.
				Context host = context instanceof Activity ? context : Brasaria_Entry_Model.mActivity;
				if (host == null) {
					Logs.i("info", "Brasaria_Loading no activity, message = " + message);
					return;
				}
				ProgressDialog dialog = new ProgressDialog(host);
				dialog.setIndeterminate(true);
				dialog.setMessage(text);
				dialog.setCancelable(cancelable);
				dialog.setCanceledOnTouchOutside(false);
				mDialog = dialog;
				dialog.show();
			}
		});
	}

	/** Dismisses the loading dialog if it is up; does nothing otherwise. */
	public static void stop_Loading() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				dismissQuietly();
			}
		});
	}

	private static void dismissQuietly() {
		ProgressDialog dialog = mDialog;
		// Cleared before dismissing, so a later show never reuses this dialog.
		mDialog = null;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private static void runOnUi(Runnable r) {
		// On the main thread already: runs at once, so the dialog state has changed before the
		// call returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
