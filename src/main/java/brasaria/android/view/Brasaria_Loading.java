package brasaria.android.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's one global loading dialog (a plain ProgressDialog). Only one is ever up: showing it
 * again on the same activity while it is up only replaces its message and cancelable flag (on
 * another activity, the old one is dismissed first). stop_Loading() may be
 * called any number of times, also when nothing is showing. Both run on the UI thread (posted there
 * when called from another thread).
 */
@SuppressWarnings("deprecation")
public class Brasaria_Loading {

	private static ProgressDialog mDialog;

	private Brasaria_Loading() {
	}

	/**
	 * Shows the loading dialog with message, or updates the one already up. A context that is not
	 * an activity is replaced by Brasaria_Entry_Model.mActivity; a finishing activity shows nothing.
	 */
	public static void show_Loading(final Context context, final String message, final boolean cancelable) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				Activity host = findActivity(context);
				if (host == null) {
					host = Brasaria_Entry_Model.mActivity;
				}
				if (host == null || host.isFinishing()) {
					Logs.i("info", "Brasaria_Loading no usable activity, message = " + message);
					return;
				}
				String text = message == null ? "" : message;
				if (mDialog != null && mDialog.isShowing()) {
					if (mDialog.getOwnerActivity() == host) {
						mDialog.setMessage(text);
						mDialog.setCancelable(cancelable);
						mDialog.setCanceledOnTouchOutside(false);
						return;
					}
					dismissQuietly();
				}
				ProgressDialog dialog = new ProgressDialog(host);
				dialog.setOwnerActivity(host);
				dialog.setIndeterminate(true);
				dialog.setMessage(text);
				dialog.setCancelable(cancelable);
				dialog.setCanceledOnTouchOutside(false);
				mDialog = dialog;
				try {
					dialog.show();
				} catch (RuntimeException e) {
					Logs.i("info", "Brasaria_Loading show failed: " + e);
					mDialog = null;
				}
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
		mDialog = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				Logs.i("info", "Brasaria_Loading dismiss failed: " + e);
			}
		}
	}

	private static Activity findActivity(Context context) {
		Context c = context;
		while (c != null) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			if (c instanceof ContextWrapper) {
				Context base = ((ContextWrapper) c).getBaseContext();
				if (base == c) {
					return null;
				}
				c = base;
			} else {
				return null;
			}
		}
		return null;
	}

	private static void runOnUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
