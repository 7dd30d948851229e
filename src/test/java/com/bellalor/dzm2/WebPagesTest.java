/*
 * Covers the web pages the engine opens: loadUrl with type 2 goes to the browser and other types
 * to a dialog with a WebView, openMembers and OpenSpecificWebView start a web activity whose page
 * dialog closes it, and the service code is derived from the player and role. Robolectric records
 * started activities instead of launching them, so tests build those activities from the recorded
 * intents.
 */
package com.bellalor.dzm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.utils.core.SDKUtils;

import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_TipBoxDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_Webview;
import brasaria.android.view.Brasaria_Specifying_WebView;
import brasaria.android.view.Brasaria_WebView_Activity;
import standin.server.SdkServer;

/** Web pages the engine opens (loadUrl, openMembers), the customer-service page and the service code. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	@Rule
	public SdkServer server = new SdkServer();

	private static String shownUrl(Dialog dialog, int webViewId) {
		// The last URL loaded into the WebView with that id inside the dialog.
		return shadowOf((WebView) dialog.findViewById(webViewId)).getLastLoadedUrl();
	}

	@Test
	public void loadUrlOpensTheBrowserForType2AndTheAppPageOtherwise() throws Exception {
		AppActivity activity = GameHost.start();
		EngineCallsTest.call("loadUrl", "type", "2", "url", "https://example.org/news");
		// Type 2 hands the URL to the browser as an ACTION_VIEW intent and shows no dialog.
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.org/news", browser.getDataString());
		assertNull(ShadowDialog.getLatestDialog());

		EngineCallsTest.call("loadUrl", "type", "1", "url", "https://example.org/help");
		GameHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog page = ShadowDialog.getLatestDialog();
		// The page dialog's WebView has no id the test knows, so it is found by walking the views.
		assertEquals("https://example.org/help", shadowOf(firstWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
		// Back closes the page dialog.
		page.onBackPressed();
		assertFalse(page.isShowing());
	}

	/**
	 * Depth-first, children in order. Returns the first WebView found, or null if the tree has
	 * none.
	 */
	private static WebView firstWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = firstWebView(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void loadUrlWithoutUrlLogsAndOpensNothing() throws Exception {
		AppActivity activity = GameHost.start();
		EngineCallsTest.call("loadUrl", "type", "1", "url", "");
		// A condition that always holds drains the main looper exactly once.
		GameHost.idleUntil(() -> true);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
		// An empty url opens neither a browser nor a page, and the first SdkLogger entry says why.
		assertEquals("url is empty", ShadowLog.getLogsForTag("SdkLogger").get(0).msg);
	}

	/** Starts the activity that openMembers asked for, as Android would. */
	private static Brasaria_WebView_Activity openedWebActivity(AppActivity game) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		// The intent must target the web activity. Building the activity with it lets its onCreate
		// read the intent.
		assertEquals(Brasaria_WebView_Activity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Brasaria_WebView_Activity.class, intent).setup().get();
	}

	@Test
	public void openMembersShowsTheMembersPageWhoseCloseBarFinishesTheActivity() throws Exception {
		AppActivity game = GameHost.startInitialized();
		// openMembers answers "VOID" and starts the web activity.
		assertEquals("VOID", EngineCallsTest.call("openMembers"));
		Brasaria_WebView_Activity web = openedWebActivity(game);
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page instanceof Brasaria_Specifying_WebView);
		assertEquals("https://members.example/club/web_view", shownUrl(page, R.id.brasaria_account_newtw_webview));
		// The close icon on the tab bar both dismisses the page and finishes the web activity.
		page.findViewById(R.id.brasaria_tab_close_icon).performClick();
		assertFalse(page.isShowing());
		assertTrue(web.isFinishing());
	}

	@Test
	public void webViewWithoutTabHasNoCloseBarAndBackFinishesTheActivity() throws Exception {
		AppActivity game = GameHost.startInitialized();
		// With false, the page has no tab bar, so no close icon exists.
		brasaria.android.view.Brasaria_WebView_Entry.getInstance().OpenSpecificWebView("https://example.org/a", false);
		GameHost.idleUntil(() -> true);
		Brasaria_WebView_Activity web = openedWebActivity(game);
		Dialog page = ShadowDialog.getLatestDialog();
		assertNull(page.findViewById(R.id.brasaria_tab_close_icon));
		// Back on the page does the close icon's job: it dismisses the page and finishes the
		// activity.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isShowing());
		assertTrue(web.isFinishing());
	}

	@Test
	public void serviceCodeComesFromUserRoleAndVersionAndFeedbackOpensTheServicePage() throws Exception {
		GameHost.startInitialized();
		// No player has logged in yet, so the service code is empty.
		assertEquals("", EngineCallsTest.call("getServiceCode"));
		SDKUtils.login(new HashMap<>());
		GameHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.brasaria_newtw_quicklogin).performClick();
		GameHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_Account_NewTw_TipBoxDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.brasaria_tip_confirm_btn).performClick();
		JSONObject user = new JSONObject(GameHost.awaitResult(2));
		EngineCallsTest.call("sendUserInfo", "type", "1", "gameserverid", "7", "roleid", "r1");
		GameHost.idleUntil(() -> true);
		// The code hashes account_id|serverid|roleid|version, here account_id|7|r1|1.0, with MD5.
		byte[] md5 = MessageDigest.getInstance("MD5").digest((user.getString("account_id") + "|7|r1|1.0").getBytes(StandardCharsets.UTF_8));
		// %032X pads to 32 upper-case hex digits, so a digest starting with a zero byte keeps its
		// leading zeros. The code is the first 8 digits, such as 0A1B2C3D from a digest starting
		// 0A1B2C3D.
		String expected = String.format("%032X", new BigInteger(1, md5)).substring(0, 8);
		assertEquals(expected, EngineCallsTest.call("getServiceCode"));

		assertEquals("VOID", EngineCallsTest.call("UserFeedback"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof Brasaria_Account_NewTw_Webview);
		// The service page URL carries the login's tokenId inside a jsonStr query.
		assertEquals(server.base + "/ucenter/sdk/service.do?jsonStr={\"tokenId\":\"" + user.getString("tokenId") + "\"}",
				shownUrl(ShadowDialog.getLatestDialog(), R.id.brasaria_account_newtw_webview));
	}
}
