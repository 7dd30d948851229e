/*
 * Subclasses the account web dialog, passing 0 as its second constructor argument. It replaces the
 * close callback so that any close finishes the activity held in
 * Brasaria_WebView_Activity.mBrasaria_WebView_Activity. With tabFlag true, onCreate adds a close
 * icon as the first child of the web view's parent layout.
 */
package brasaria.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_Webview;
import brasaria.android.pay.Brasaria_GetResId;

/**
 * The web page that Brasaria_WebView_Activity shows: the account web dialog, whose closing (back
 * key, close bar, the page's event=close) finishes that activity. tabFlag true puts a close bar
 * above the page.
 */
public class Brasaria_Specifying_WebView extends Brasaria_Account_NewTw_Webview {

	private final boolean mTabFlag;

	public Brasaria_Specifying_WebView(Activity activity, boolean tabFlag) {
		super(activity, 0);
		mTabFlag = tabFlag;
		setCloseCallback(new WebviewClose_callback() {
			@Override
			public void close_callback() {
				// Reads the static activity field at close time, so that field must be set before
				// the dialog can close.
				Brasaria_WebView_Activity.mBrasaria_WebView_Activity.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added after super.onCreate, once the layout holding the web view exists and findViewById
		// can find it.
		if (mTabFlag) {
			ImageView close = new ImageView(getContext());
			close.setId(Brasaria_GetResId.GetId(getContext(), "brasaria_tab_close_icon", "id"));
			close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialog();
				}
			});
			// Both ids are looked up by name through Brasaria_GetResId. addView at index 0 puts
			// the icon ahead of the web view in its parent.
			View web = findViewById(Brasaria_GetResId.GetId(getContext(), "brasaria_account_newtw_webview", "id"));
			((ViewGroup) web.getParent()).addView(close, 0, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
}
