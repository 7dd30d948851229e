package brasaria.android.view;

import android.app.Activity;

/**
 * The web page that Brasaria_WebView_Activity shows. (Body: remaining-calls issue.)
 */
public class Brasaria_Specifying_WebView {

	public Brasaria_Specifying_WebView(Activity activity, boolean tabFlag) {
	}

	public void show_webview(String url) {
	}
}
