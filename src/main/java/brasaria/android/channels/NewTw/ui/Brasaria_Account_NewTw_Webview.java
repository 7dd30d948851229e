/*
 * Shows a web page in a full-screen translucent dialog and reacts to the page by watching the URLs
 * it finishes loading. Callers create the dialog, optionally set a close callback, then call
 * show_webview. That method calls show() before loading because the WebView is only found in
 * onCreate. A WebViewClient drives the shared loading indicator, swaps failed loads for a bundled
 * error page, and closes the dialog when the URL carries a close or logout marker. The close paths
 * in this class go through closeDialog, which dismisses the dialog and then notifies the callback.
 */
package brasaria.android.channels.NewTw.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import brasaria.android.channels.NewTw.account.Brasaria_Account_NewTw_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class Brasaria_Account_NewTw_Webview extends Dialog {
	
	// Kept for looking up resources by name and for showing the loading indicator.
	private Context mContext;
	
	private WebView mWebView;
	
	// The window always uses the translucent full-screen, no-title theme, whatever theme is
	// passed.
	public Brasaria_Account_NewTw_Webview(Context context, int theme) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Layout, view id, colour and string resources are resolved at runtime by name and type
		// through Brasaria_GetResId.
		setContentView(Brasaria_GetResId.GetId(mContext, 
				"brasaria_account_newtw_layout_webviewlayout",
				"layout"));
		
		mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext, 
				"brasaria_account_newtw_webview", "id"));
		mWebView.setBackgroundResource(Brasaria_GetResId.GetId(mContext, 
				"brasaria_color_newtw_transparent", 
				"color"));
		// Both calls keep the WebView background fully clear, so the translucent dialog shows
		// through where the page draws nothing.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getBackground().setAlpha(0);
		// setTextZoom only exists from API 14, so older devices skip pinning page text to 100
		// percent.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			mWebView.getSettings().setTextZoom(100);
		
		WebViewClient client = new WebViewClient()
		{
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Any SSL error cancels the load, hides the indicator and closes the dialog.
				handler.cancel();
				Brasaria_Loading.stop_Loading();
				closeDialog();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logs.i("info", "onReceivedError, 404 404 ");
				// The failed page is replaced by an error page bundled in the app's assets.
				view.loadUrl("file:///android_asset/ourpalmbase_html/ourpam_error.html");
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
				// Returning true after loading the URL here keeps every link navigation inside
				// this WebView.
				view.loadUrl(url);
				return true;
			}
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == " + url);
				// Shown at the start of each page load and stopped in onPageFinished or on an SSL
				// error.
				Brasaria_Loading.show_Loading(mContext, 
						mContext.getString(Brasaria_GetResId.GetId(mContext, 
								"brasaria_tip_loading", 
								"string")), 
								true);
				super.onPageStarted(view, url, favicon);
			}
			
			// The loaded page signals close, logout or a password change through the URL
			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", "onPageFinished, url == " + url);
				Brasaria_Loading.stop_Loading();
				// Markers are matched as substrings anywhere in the URL and checked in order, so a
				// URL containing both event=close and event=logout only closes.
				if(url.indexOf("event=close") != -1)
				{
					closeDialog();
				}
				else if(url.indexOf("event=logout") != -1)
				{
					Brasaria_Account_NewTw_Account.getInstance().logout();
					closeDialog();
				}
				else if(url.indexOf("event=ourplam_change_password_success") != -1)
				{
					// After a password change the dialog stays open, but the login flag is set to
					// 0, the stored password is reset, and the user info is saved.
					Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
					Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("");
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
				}
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				Logs.i("info", "onLoadResource, url == " + url);
				super.onLoadResource(view, url);
			}
		};
		mWebView.setWebViewClient(client);
		
		
        // Every override only delegates to the default behaviour; having a chrome client set is
        // what lets the page's JavaScript alert, confirm and prompt dialogs appear.
        WebChromeClient wvcc = new WebChromeClient()
        {
        	public void onProgressChanged(WebView view, int newProgress) {
        		super.onProgressChanged(view, newProgress);
            }
        	
        	@Override
            public boolean onJsAlert(WebView view, String url, String message,
                        JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                        JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                        String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

        };
        
        
        mWebView.setWebChromeClient(wvcc);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setAppCacheEnabled(true);
		String cacheDiv = mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		mWebView.getSettings().setAppCachePath(cacheDiv); 
		// 1024*1024*5 = 5,242,880 bytes, i.e. a 5 MB app cache in the app's private "cache"
		// directory.
		mWebView.getSettings().setAppCacheMaxSize(1024*1024*5);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		String databaseDiv = mContext.getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getPath();
		mWebView.getSettings().setDatabasePath(databaseDiv);
		// Cached copies are used even when expired, and the network is hit only when nothing is
		// cached.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			// Mixed-content settings exist only from Lollipop on.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		mWebView.getSettings().setSavePassword(false);
	}

	// Null until setCloseCallback is called; closeDialog then notifies nobody.
	private WebviewClose_callback mWebviewClose_callback = null;
	
	public void setCloseCallback(WebviewClose_callback callback)
	{
		mWebviewClose_callback = callback;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void init(String str_url)
	{
		// The request carries the extra headers built by Brasaria_Statics.getHeader().
		mWebView.loadUrl(str_url, Brasaria_Statics.getHeader());
	}
	
	
	public void show_webview(String url)
	{
		show();
		// Set after show() so the window exists: the keyboard starts hidden, and when it opens it
		// resizes the window instead of covering the page.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		init(url);
	}
	
	public void closeDialog() {
		// The callback runs after dismiss, so it sees the dialog already closed.
		dismiss();
		if(mWebviewClose_callback != null)
			mWebviewClose_callback.close_callback();
	}
	
	@Override
	protected void onStop() {
        // The WebView reference is dropped when the dialog stops.
        System.gc(); 
		super.onStop();
		if(mWebView != null)
			mWebView = null;
	}

	// Back walks the page history before closing; menu and search are swallowed
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key release, back steps through the page history and closes the dialog once there is
		// nothing to go back to.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					Logs.i("info", "1234567890-0987654321");
					closeDialog();
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
	
		// The press and repeat events for back, menu and search are consumed, so the base Dialog
		// never acts on them and only the release events above take effect.
		if ((event.getAction() == KeyEvent.ACTION_DOWN ||
				event.getAction() == KeyEvent.ACTION_MULTIPLE) &&
				(event.getKeyCode() == KeyEvent.KEYCODE_BACK ||
				event.getKeyCode() == KeyEvent.KEYCODE_MENU ||
				event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
			return true;
		} else {
			return super.dispatchKeyEvent(event); 
		}
	}
	
	// Implemented by callers that need to know when closeDialog has run.
	public interface WebviewClose_callback
	{
		void close_callback();
	}
	
}
