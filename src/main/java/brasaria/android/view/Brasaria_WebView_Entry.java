/*
 * Singleton that passes a URL and a tab flag to Brasaria_WebView_Activity. OpenSpecificWebView
 * stores the URL, then posts to the UI thread of Brasaria_Entry_Model.mActivity to start that
 * activity. Its onCreate reads the URL back through getWebUrl and assigns mSpecifyWebView here.
 * Because the URL lives in one shared field, a second call before the activity reads it replaces
 * the first URL.
 */
package brasaria.android.view;

import android.content.Intent;

import brasaria.android.pay.Brasaria_Entry_Model;

// 自定义Webview
public class Brasaria_WebView_Entry {

	private static Brasaria_WebView_Entry mBrasaria_WebView_Entry;

	/**
	 * Written by Brasaria_WebView_Activity.onCreate, not by this class.
	 */
	public Brasaria_Specifying_WebView mSpecifyWebView;

	private String mWebUrl;

	private Brasaria_WebView_Entry() {
	}

	/* 设置词条类单例模式 */
	public static Brasaria_WebView_Entry getInstance() {
		if (mBrasaria_WebView_Entry == null) {
			mBrasaria_WebView_Entry = new Brasaria_WebView_Entry();
		}
		return mBrasaria_WebView_Entry;
	}

	public void OpenSpecificWebView(String webUrl) {
		// Stored before the activity is posted, so onCreate can read it through getWebUrl.
		mWebUrl = webUrl;
		// The activity is started on the UI thread of Brasaria_Entry_Model.mActivity, which must
		// already be set.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Brasaria_Entry_Model.mActivity,
						Brasaria_WebView_Activity.class);
				intent.putExtra("tabFlag", true);
				Brasaria_Entry_Model.mActivity.startActivity(intent);
			}
		});
	}

	/**
	 * Same as the one-argument form, but forwards the caller's tabFlag instead of true.
	 */
	public void OpenSpecificWebView(String webUrl, boolean tabFlag) {
		mWebUrl = webUrl;
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Brasaria_Entry_Model.mActivity,
						Brasaria_WebView_Activity.class);
				intent.putExtra("tabFlag", tabFlag);
				Brasaria_Entry_Model.mActivity.startActivity(intent);
			}
		});
	}

	public String getWebUrl() {
		return mWebUrl;
	}
}
