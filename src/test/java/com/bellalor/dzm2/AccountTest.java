/*
 * Robolectric tests that start the game host, call SDKUtils entry points and then drive the
 * account dialogs by typing into and clicking their views. Results come back through GameHost as a
 * code and its content. The server rule records accounts, sessions, statistics events and
 * heartbeats for the tests to check. Helpers wait on the main looper for dialogs and toasts
 * instead of assuming they appear at once. Expected texts are read from string resources by name.
 */
package com.bellalor.dzm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.facebook.AccessToken;
import com.utils.core.SDKUtils;

import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_AccountDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_BindAccountDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_LoginDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_RegistDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_TipBoxDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_Webview;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import standin.server.SdkServer;

/** The account jobs, driven through the dialogs as a player does, against the stand-in user centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * A JUnit rule, so each test starts with a fresh server and empty records;
	 * serverErrorsBecomeToasts stops it partway through.
	 */
	@Rule
	public SdkServer server = new SdkServer();

	/**
	 * Empty parameter map passed to every SDKUtils call.
	 */
	private final HashMap<String, String> none = new HashMap<>();

	// ---------------------------------------------------------------- jobs

	@Test
	public void quickLoginShowsBindTipAndBackKeyCancels() throws Exception {
		Activity activity = GameHost.startInitialized();
		SDKUtils.login(none);
		// Back on the account dialog cancels login: result code 3 with content "{}".
		shown(Brasaria_Account_NewTw_AccountDialog.class)
				.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("{}", GameHost.awaitResult(3));

		JSONObject user = quickLoginAsNewTourist();
		// The returned token maps to a server session with the same account id, and the tourist's
		// name is "guest" plus that id.
		assertEquals(server.users.session(user.getString("tokenId")).id, user.getString("account_id"));
		assertEquals("guest" + user.getString("account_id"), user.getString("account_name"));
		assertEquals("fbplay", user.getString("channel_alias"));
		// origin_data is Base64 (flag 0, the default) of a JSON object that carries the same
		// tokenId.
		JSONObject origin = new JSONObject(new String(Base64.decode(user.getString("origin_data"), 0)));
		assertEquals(user.getString("tokenId"), origin.getString("tokenId"));
		// Statistics are posted on a background thread, so the test waits for exactly one event
		// with id "2".
		GameHost.idleUntil(() -> server.statistics.events("2").size() == 1);
		// The saved user record marks the tourist with user type 1.
		assertEquals(1, Brasaria_UserInfo.getUserInfoList(activity, false, false).get(0).getUserType());
	}

	@Test
	public void accountLogin() throws Exception {
		server.users.addAccount("player01", "pass123");
		Activity activity = GameHost.startInitialized();
		SDKUtils.login(none);
		click(shown(Brasaria_Account_NewTw_AccountDialog.class), R.id.brasaria_newtw_login);
		Dialog login = shown(Brasaria_Account_NewTw_LoginDialog.class);

		// Empty fields are caught before any request and give a toast at once, so no wait is
		// needed.
		click(login, R.id.brasaria_logindialog_login_btn);
		assertEquals(text("brasaria_dialog_login_up_error"), ShadowToast.getTextOfLatestToast());

		type(login, R.id.brasaria_logindialog_editText, "player01");
		type(login, R.id.brasaria_login_pwd_editText, "wrong12");
		click(login, R.id.brasaria_logindialog_login_btn);
		// This toast follows a server answer, so it is awaited; a wrong password leaves the dialog
		// open.
		awaitToast(text("brasaria_ucenter_1102"));
		assertTrue(login.isShowing());

		type(login, R.id.brasaria_login_pwd_editText, "pass123");
		click(login, R.id.brasaria_logindialog_login_btn);
		JSONObject user = new JSONObject(GameHost.awaitResult(2));
		assertEquals("player01", user.getString("account_name"));
		// Exactly one result: the failed attempts reported nothing to the game.
		assertEquals(1, GameHost.results().size());
		Brasaria_UserInfo saved = Brasaria_UserInfo.getUserInfoList(activity, false, false).get(0);
		// The saved record keeps the name, the password and login flag 1.
		assertEquals("player01|pass123|1", saved.getUserName() + "|" + saved.getUserPwd() + "|" + saved.getUserLoginFlag());
		// Login sends event "3" and starts heartbeats keyed by the new token, both off the main
		// thread.
		GameHost.idleUntil(() -> server.statistics.events("3").size() == 1
				&& server.heartbeats.containsKey(user.optString("tokenId")));
	}

	@Test
	public void registerChecksEveryRuleThenTheServer() throws Exception {
		server.users.addAccount("taken01", "abc123");
		GameHost.startInitialized();
		SDKUtils.login(none);
		click(shown(Brasaria_Account_NewTw_AccountDialog.class), R.id.brasaria_newtw_login);
		click(shown(Brasaria_Account_NewTw_LoginDialog.class), R.id.brasaria_logindialog_regist_button);
		Dialog reg = shown(Brasaria_Account_NewTw_RegistDialog.class);
		int[] ids = { R.id.brasaria_registerdialog_editText, R.id.brasaria_register_pwd_editText,
				R.id.brasaria_registerdialog_email_editText, R.id.brasaria_registerdialog_regist_button };

		// Unticking the agreement box blocks registering before any field is checked; ticking it
		// again lets the field rules run.
		click(reg, R.id.brasaria_registerdialog_remember_box);
		fill(reg, ids, "newuser1", "abc123", "new@x.com");
		assertEquals(text("brasaria_dialog_regist_readagreement"), ShadowToast.getTextOfLatestToast());
		click(reg, R.id.brasaria_registerdialog_remember_box);
		checkFieldRules(reg, ids);

		fill(reg, ids, "taken01", "abc123", "t@x.com");
		// The taken name passes every local rule and is refused only by the server.
		awaitToast(text("brasaria_ucenter_1106"));

		fill(reg, ids, "newuser1", "abc123", "new@x.com");
		assertEquals("newuser1", new JSONObject(GameHost.awaitResult(2)).getString("account_name"));
		// A registered account has type 0, unlike a tourist's record.
		assertEquals(0, server.users.account("newuser1").type);
		GameHost.idleUntil(() -> server.statistics.events("2").size() == 1);
	}

	@Test
	public void autoLoginOfSavedUserAfterItsDelay() throws Exception {
		server.users.addAccount("player01", "pass123");
		Activity activity = GameHost.startInitialized();
		Brasaria_UserInfo saved = new Brasaria_UserInfo();
		// Builds a saved user as a login answer would, then stores it with its password and login
		// flag 1, which makes the next login automatic.
		saved.praseToBaseInfo(new JSONObject().put("userInfo",
				new JSONObject().put("id", server.users.account("player01").id).put("userName", "player01")));
		saved.setUserPwd("pass123");
		saved.setUserLoginFlag(1);
		Brasaria_UserInfo.save(activity, saved);

		SDKUtils.login(none);
		// Auto login starts only after a delay; 3 seconds of looper time pass it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("player01", new JSONObject(GameHost.awaitResult(2)).getString("account_name"));
		// The greeting uses the account name.
		assertEquals("player01, welcome back!", banner(activity));
	}

	@Test
	public void autoLoginOfSavedTouristGoesToQuickLogin() throws Exception {
		Activity activity = GameHost.startInitialized();
		String id = quickLoginAsNewTourist().getString("account_id");

		SDKUtils.login(none);
		// Only the earlier quick-login result so far: the saved tourist also waits for the delay.
		assertEquals(1, GameHost.results().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		GameHost.idleUntil(() -> GameHost.results().size() == 2);
		// The first two characters of a result entry come before its JSON content, so parsing
		// starts at the third.
		assertEquals(id, new JSONObject(GameHost.results().get(1).substring(2)).getString("account_id"));
		// A tourist is greeted as "Guest", not by its generated name.
		assertEquals("Guest, welcome back!", banner(activity));
	}

	@Test
	public void logoutGivesCode5AndTheNextLoginShowsTheDialog() throws Exception {
		Activity activity = GameHost.startInitialized();
		String id = quickLoginAsNewTourist().getString("account_id");
		// A platform login token is set so the test can check that logout clears it.
		AccessToken.setCurrentAccessToken(new AccessToken("fbtoken", "fb1"));

		SDKUtils.logout(none);
		// Logout reports code 5, clears the token and the current user id, and sets the saved
		// login flag to 0, so no auto login follows.
		GameHost.awaitResult(5);
		assertNull(AccessToken.getCurrentAccessToken());
		assertEquals("", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		assertEquals(0, Brasaria_UserInfo.getUserInfoList(activity, false, false).get(0).getUserLoginFlag());

		SDKUtils.login(none);
		// No tip box is confirmed this time, yet a third result arrives carrying the same tourist
		// id.
		click(shown(Brasaria_Account_NewTw_AccountDialog.class), R.id.brasaria_newtw_quicklogin);
		GameHost.idleUntil(() -> GameHost.results().size() == 3);
		assertEquals(id, new JSONObject(GameHost.results().get(2).substring(2)).getString("account_id"));
		assertEquals("Guest, welcome back!", banner(activity));
	}

	@Test
	public void userCentreOfAnAccountUserAndItsPageEvents() throws Exception {
		server.users.addAccount("player01", "pass123");
		Activity activity = GameHost.startInitialized();
		SDKUtils.login(none);
		click(shown(Brasaria_Account_NewTw_AccountDialog.class), R.id.brasaria_newtw_login);
		Dialog login = shown(Brasaria_Account_NewTw_LoginDialog.class);
		type(login, R.id.brasaria_logindialog_editText, "player01");
		type(login, R.id.brasaria_login_pwd_editText, "pass123");
		click(login, R.id.brasaria_logindialog_login_btn);
		String token = new JSONObject(GameHost.awaitResult(2)).getString("tokenId");

		SDKUtils.openUserCenter(none);
		WebView page = page(shown(Brasaria_Account_NewTw_Webview.class));
		// The user centre page gets the current token inside a jsonStr query parameter.
		String url = server.base + "/ucenter/sdk/index.do?jsonStr={\"tokenId\":\"" + token + "\"}";
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// Page events arrive as an event parameter on the finished URL; a password change clears
		// the saved password and sets the login flag to 0.
		shadowOf(page).getWebViewClient().onPageFinished(page, url + "&event=ourplam_change_password_success");
		Brasaria_UserInfo saved = Brasaria_UserInfo.getUserInfoList(activity, false, false).get(0);
		assertEquals("|0", saved.getUserPwd() + "|" + saved.getUserLoginFlag());
		// event=close dismisses the web dialog.
		shadowOf(page).getWebViewClient().onPageFinished(page, url + "&event=close");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		SDKUtils.openUserCenter(none);
		page = page(shown(Brasaria_Account_NewTw_Webview.class));
		// event=logout ends in result code 5, the same as SDKUtils.logout.
		shadowOf(page).getWebViewClient().onPageFinished(page, url + "&event=logout");
		GameHost.awaitResult(5);
	}

	@Test
	public void userCentreOfATouristBindsFirst() throws Exception {
		server.users.addAccount("taken01", "abc123");
		GameHost.startInitialized();
		JSONObject tourist = quickLoginAsNewTourist();
		String id = tourist.getString("account_id");

		SDKUtils.openUserCenter(none);
		// A tourist gets the bind dialog instead of the page; its fields follow the same rules as
		// registering.
		Dialog bind = shown(Brasaria_Account_NewTw_BindAccountDialog.class);
		int[] ids = { R.id.brasaria_binddialog_editText, R.id.brasaria_binddialog_pwd_editText,
				R.id.brasaria_binddialog_email_editText, R.id.brasaria_binddialog_bindnow_button };
		checkFieldRules(bind, ids);
		fill(bind, ids, "taken01", "abc123", "t@x.com");
		awaitToast(text("brasaria_ucenter_1106"));

		// Binding moves the tourist id to the new named account, issues a new token and loads the
		// user centre with that token.
		fill(bind, ids, "bound01", "abc123", "b@x.com");
		WebView page = page(shown(Brasaria_Account_NewTw_Webview.class));
		assertEquals(id, server.users.account("bound01").id);
		assertEquals(0, server.users.account("bound01").type);
		String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
		assertNotEquals(tourist.getString("tokenId"), token);
		assertEquals(id, server.users.session(token).id);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("{\"tokenId\":\"" + token + "\"}"));
		assertFalse(bind.isShowing());
	}

	@Test
	public void forgotPasswordOpensThePageAndComesBackFilledIn() throws Exception {
		GameHost.startInitialized();
		SDKUtils.login(none);
		click(shown(Brasaria_Account_NewTw_AccountDialog.class), R.id.brasaria_newtw_login);
		Dialog login = shown(Brasaria_Account_NewTw_LoginDialog.class);
		type(login, R.id.brasaria_logindialog_editText, "player01");
		type(login, R.id.brasaria_login_pwd_editText, "pw1234");
		// Tapping forgot password opens the page with a uname value in URL-encoded JSON.
		click(login, R.id.brasaria_logindialog_findpwd_layout);

		WebView page = page(shown(Brasaria_Account_NewTw_Webview.class));
		assertEquals(server.base + "/ucenter/sdk/forgetPwd.do?jsonStr=%7B%22uname%22%3A%22cGxheWVyMDE%3D%22%7D",
				shadowOf(page).getLastLoadedUrl());
		// Closing that page brings back a new login dialog with both fields filled in again.
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://x/?event=close");
		Dialog back = shown(Brasaria_Account_NewTw_LoginDialog.class);
		assertTrue(back != login);
		assertEquals("player01", ((EditText) back.findViewById(R.id.brasaria_logindialog_editText)).getText().toString());
		assertEquals("pw1234", ((EditText) back.findViewById(R.id.brasaria_login_pwd_editText)).getText().toString());
	}

	// ---------------------------------------------------------------- rules and error codes

	/** With the user centre gone, the login dialog tells of an unknown error; unknown codes too. */
	@Test
	public void serverErrorsBecomeToasts() throws Exception {
		Activity activity = GameHost.startInitialized();
		// A known code maps to its own string resource; an unknown one such as 4242 gets the
		// unknown-error text.
		assertEquals(text("brasaria_ucenter_1115"), Brasaria_Statics.GetToast_Ucenter(activity, 1115));
		assertEquals(text("brasaria_tip_unknownerror"), Brasaria_Statics.GetToast_Ucenter(activity, 4242));

		SDKUtils.login(none);
		click(shown(Brasaria_Account_NewTw_AccountDialog.class), R.id.brasaria_newtw_login);
		Dialog login = shown(Brasaria_Account_NewTw_LoginDialog.class);
		type(login, R.id.brasaria_logindialog_editText, "nobody01");
		type(login, R.id.brasaria_login_pwd_editText, "abc123");
		// Stopped after the dialogs are up, so only the login request fails.
		server.stop();
		click(login, R.id.brasaria_logindialog_login_btn);
		awaitToast(text("brasaria_tip_unknownerror"));
		// A failed request reports no result to the game.
		assertTrue(GameHost.results().isEmpty());
	}

	/** The field rules that the register and bind dialogs share, each with its own toast. */
	private void checkFieldRules(Dialog d, int[] ids) {
		// Each row holds account, password, email and the resource name of the toast it expects.
		// Each row breaks one rule, which shows the order of the checks: account empty, length,
		// spaces, format and non-ASCII letters, then the same for the password plus all-digit and
		// all-letter, then email.
		String[][] cases = {
				{ "", "abc123", "a@x.com", "brasaria_string_newtw_null_username" },
				{ "abc12", "abc123", "a@x.com", "brasaria_regist_tip_username_error" },
				{ "abcdefghij123456789", "abc123", "a@x.com", "brasaria_regist_tip_username_error" },
				{ "abc 123", "abc123", "a@x.com", "brasaria_regist_tip_username_spaces" },
				{ "abc_123", "abc123", "a@x.com", "brasaria_regist_tip_username_formaterror" },
				{ "abcdé12", "abc123", "a@x.com", "brasaria_tip_account_notchinese_error" },
				{ "abc123", "", "a@x.com", "brasaria_regist_tip_null_pwd" },
				{ "abc123", "ab1", "a@x.com", "brasaria_regist_tip_pwd_error" },
				{ "abc123", "abcdefghij12345", "a@x.com", "brasaria_regist_tip_pwd_error" },
				{ "abc123", "123456", "a@x.com", "brasaria_regist_tip_pwd_allnum" },
				{ "abc123", "abcdef", "a@x.com", "brasaria_regist_tip_pwd_allenglish" },
				{ "abc123", "abc 12", "a@x.com", "brasaria_regist_tip_pwd_spaces" },
				{ "abc123", "abc_12", "a@x.com", "brasaria_regist_tip_pwd_formaterror" },
				{ "abc123", "abcé12", "a@x.com", "brasaria_tip_account_notchinese_error" },
				{ "abc123", "abc123", " ", "brasaria_regist_tip_username_null_email" },
				{ "abc123", "abc123", "ax.com", "brasaria_regist_tip_username_emailerror" } };
		for (String[] c : cases) {
			// Reset so that a toast left from the previous row cannot pass for this one.
			ShadowToast.reset();
			fill(d, ids, c[0], c[1], c[2]);
			// The assertion message names the row that failed.
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], text(c[3]), ShadowToast.getTextOfLatestToast());
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Login dialog, quick login, a new tourist's bind tip confirmed: code 2's content. */
	private JSONObject quickLoginAsNewTourist() throws Exception {
		SDKUtils.login(none);
		click(shown(Brasaria_Account_NewTw_AccountDialog.class), R.id.brasaria_newtw_quicklogin);
		click(shown(Brasaria_Account_NewTw_TipBoxDialog.class), R.id.brasaria_tip_confirm_btn);
		return new JSONObject(GameHost.awaitResult(2));
	}

	/** The newest showing dialog of this class, once there is one. */
	private static <T extends Dialog> T shown(Class<T> type) {
		Object[] found = new Object[1];
		// The loop keeps the last match in the shown list, the newest one, and waits until a
		// matching dialog is showing.
		GameHost.idleUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (type.isInstance(d) && d.isShowing()) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	private static WebView page(Dialog webDialog) {
		return webDialog.findViewById(R.id.brasaria_account_newtw_webview);
	}

	/** The text of the welcome banner on the activity's window manager. */
	private static String banner(Activity activity) {
		// The banner is a view added to the window manager, not a dialog, so it is looked for
		// among that manager's views.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		for (View v : views) {
			TextView tip = v.findViewById(R.id.brasaria_welcomefloatframe_username_tip);
			if (tip != null) {
				return tip.getText().toString();
			}
		}
		return null;
	}

	private static void fill(Dialog d, int[] ids, String account, String pwd, String email) {
		type(d, ids[0], account);
		type(d, ids[1], pwd);
		type(d, ids[2], email);
		click(d, ids[3]);
	}

	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private static void click(Dialog d, int id) {
		// A missing view fails with an assertion here instead of a NullPointerException on the
		// click.
		assertNotNull(d.findViewById(id));
		d.findViewById(id).performClick();
	}

	private static void awaitToast(String text) {
		GameHost.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(String name) {
		String text = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, name);
		// An empty expected text would let a wrong toast match, so the resource must exist and
		// have text.
		assertFalse(name, text.isEmpty());
		return text;
	}
}
