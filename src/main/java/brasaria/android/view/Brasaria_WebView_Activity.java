/*
 * Activity that records itself in a static field, reads the "tabFlag" extra, builds a
 * Brasaria_Specifying_WebView and stores it on the shared Brasaria_WebView_Entry singleton, then
 * shows the URL held there. If building or showing throws, it stops Brasaria_Loading and finishes.
 */
package brasaria.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import brasaria.tools.android.logs.Logs;

public class Brasaria_WebView_Activity extends Activity {

	public static Brasaria_WebView_Activity mBrasaria_WebView_Activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBrasaria_WebView_Activity = this;
		// Defaults to true when the starting intent carries no "tabFlag" extra.
		boolean tabFlag = this.getIntent().getBooleanExtra("tabFlag", true);
		Logs.i("info", "Brasaria_WebView_Activity tabFlag =" + tabFlag);
		try {
			Brasaria_WebView_Entry.getInstance().mSpecifyWebView = new Brasaria_Specifying_WebView(
					mBrasaria_WebView_Activity, tabFlag);
			if (Brasaria_WebView_Entry.getInstance().mSpecifyWebView != null) {
				Brasaria_WebView_Entry.getInstance().mSpecifyWebView
						.show_webview(Brasaria_WebView_Entry.getInstance()
								.getWebUrl());
			} else {
				Brasaria_Loading.stop_Loading();
				mBrasaria_WebView_Activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The loading indicator is stopped before finishing, so a failure does not leave it
			// running.
			Brasaria_Loading.stop_Loading();
			mBrasaria_WebView_Activity.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
