/*
 * Picks a context, then either runs Toast.makeText(...).show() at once on the main thread or posts
 * it there from any other thread. makeText_ex is makeText on the shared activity. A posted toast
 * appears after the call has returned.
 */
package brasaria.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * Shows a plain Toast. Callers never call show() themselves: both methods show the toast, on the
 * UI thread, whatever thread they are called from.
 */
public class Brasaria_Toast {

	private Brasaria_Toast() {
	}

	/**
	 * Shows text for duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG). A null context falls back
	 * to Brasaria_Entry_Model.mActivity; with neither nothing is shown.
	 */
	public static void makeText(Context context, final String text, final int duration) {
		// Resolved on the caller's thread, so the activity in effect at call time is used even
		// when the toast is posted.
		final Context ctx = context != null ? context : Brasaria_Entry_Model.mActivity;
		if (ctx == null) {
			Logs.i("info", "Brasaria_Toast no context, text = " + text);
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				// A null text shows an empty toast rather than the word "null".
				Toast.makeText(ctx, text == null ? "" : text, duration).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	/** As makeText, on Brasaria_Entry_Model.mActivity. */
	public static void makeText_ex(String text, int duration) {
		makeText(Brasaria_Entry_Model.mActivity, text, duration);
	}
}
