/*
 * Tests the Facebook side of the channel: sharing, login by the saved Facebook route and the
 * friend commands sent through Brasaria_Entry. setUp clears the static Facebook test user, sent
 * invitations and access token, then wraps the game's spreads callback so that every answer is
 * recorded and still forwarded. Results for the game are read from GameHost, while spreads answers
 * are read from the recorded list. quickLogin gives a tourist user-centre session, which the
 * friend commands bind to a Facebook id.
 */
package com.bellalor.dzm2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.facebook.AccessToken;
import com.facebook.login.FbLogin;
import com.facebook.share.FbShare;
import com.utils.core.SDKUtils;

import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_TipBoxDialog;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import standin.server.SdkServer;
import standin.server.UserCentre;

/** The Facebook side of the channel: sharing, the Facebook login path and the friend commands. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	@Rule
	public SdkServer server = new SdkServer();

	private AppActivity activity;
	/** Every spreads answer as "command=value", oldest first. */
	private final List<String> spreads = new ArrayList<>();

	@Before
	public void setUp() {
		// FbLogin.testUser, FbShare.SENT and the current token are static, so each must be reset
		// or an earlier test's sign-in would leak in.
		FbLogin.testUser = null;
		FbShare.SENT.clear();
		AccessToken.setCurrentAccessToken(null);
		activity = GameHost.startInitialized();
		// Kept so the wrapper can forward to the game callback after recording.
		final Brasaria_SpreadsCallBack game = Brasaria_Statics.mSpreadsCallBack;
		Brasaria_Statics.mSpreadsCallBack = new Brasaria_SpreadsCallBack() {
			@Override
			public void Brasaria_Spreads(String key, String... value) {
				// Records only value[0]; a call with no values would throw here.
				spreads.add(key + "=" + value[0]);
				game.Brasaria_Spreads(key, value);
			}
		};
	}

	@After
	public void tearDown() {
		FbLogin.testUser = null;
		AccessToken.setCurrentAccessToken(null);
	}

	/**
	 * A null id makes Facebook's read of "me" fail; Bob, id 2002, is the user's only friend.
	 */
	private static FbLogin.TestUser fbUser(String id, String token) {
		FbLogin.TestUser user = new FbLogin.TestUser(id, token, "Ann");
		user.friends.add(new FbLogin.TestUser("2002", null, "Bob"));
		FbLogin.testUser = user;
		return user;
	}

	private static void share(String... keyValues) {
		HashMap<String, String> data = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			data.put(keyValues[i], keyValues[i + 1]);
		}
		SDKUtils.share(data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends one command through the entry and returns its spreads answer. */
	private String spread(String... data) {
		// Cleared first so the wait below ends on this command's answer, and exactly one answer is
		// expected.
		spreads.clear();
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads(data);
		GameHost.idleUntil(() -> spreads.size() > 0);
		assertEquals(1, spreads.size());
		return spreads.get(0);
	}

	/** Quick login as a tourist (account dialog, quick login, bind tip confirmed). */
	private void quickLogin() {
		SDKUtils.login(new HashMap<>());
		shadowOf(Looper.getMainLooper()).idle();
		Dialog accounts = ShadowDialog.getLatestDialog();
		// Quick login opens the bind tip dialog, whose confirm finishes the login as result 2.
		accounts.findViewById(R.id.brasaria_newtw_quicklogin).performClick();
		GameHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_Account_NewTw_TipBoxDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.brasaria_tip_confirm_btn).performClick();
		GameHost.awaitResult(2);
	}

	@Test
	public void photoShareOfAReadableImageGivesCode14() throws Exception {
		File image = new File(activity.getFilesDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		share("type", "2", "image_url", image.getPath());
		// A readable image answers PhotoShare=0 and game result "14|"; a missing file gives
		// PhotoShare=1 and "15|".
		assertEquals("[PhotoShare=0]", spreads.toString());
		assertEquals("[14|]", GameHost.results().toString());
	}

	@Test
	public void photoShareOfAMissingFileGivesCode15() {
		share("type", "2", "image_url", new File(activity.getFilesDir(), "none.png").getPath());
		assertEquals("[PhotoShare=1]", spreads.toString());
		assertEquals("[15|]", GameHost.results().toString());
	}

	@Test
	public void linkShareAnswersShareAndFailsWithoutAWebLink() {
		share("type", "3", "title", "T", "des", "D", "url", "https://example.org/game");
		// "example.org" has no scheme, so the second share answers share=1.
		share("type", "3", "title", "T", "des", "D", "url", "example.org");
		assertEquals("[share=0, share=1]", spreads.toString());
	}

	@Test
	public void savedFacebookLoginLogsInAsPlatform0231() throws Exception {
		// Any saved type but 0 takes the Facebook route; the login then saves the Facebook type, 1.
		activity.getSharedPreferences("usfbplay", 0).edit().putInt("up_login", 2).commit();
		fbUser("1001", "tok-1001");
		SDKUtils.login(new HashMap<>());
		// Runs three seconds of main-looper time so that delayed login steps can run.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		String user = GameHost.awaitResult(2);
		// The user-centre account name is the platform id 0231, an underscore and the Facebook id.
		UserCentre.Account account = server.users.account("0231_1001");
		JSONObject game = new JSONObject(user);
		assertEquals("0231_1001", game.getString("account_name"));
		assertEquals(account.id, game.getString("account_id"));
		assertEquals("0231", Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId());
		assertEquals(account.id, Brasaria_UserInfo.getUserInfoList(activity, true, false).get(0).getUserID());
		assertEquals(1, activity.getSharedPreferences("usfbplay", 0).getInt("up_login", 0));
	}

	@Test
	public void savedFacebookLoginWithNoFacebookUserGivesCode3() {
		activity.getSharedPreferences("usfbplay", 0).edit().putInt("up_login", 1).commit();
		SDKUtils.login(new HashMap<>());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Result 3 is a failed login, and no user id is kept.
		GameHost.awaitResult(3);
		assertEquals("", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
	}

	@Test
	public void loginFailsOnAFacebookErrorAndOnAUserCentreError() {
		fbUser(null, "tok");                       // Facebook cannot read "me": error
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("Login");
		fbUser("1001", "");                         // the user centre refuses an empty token (1136)
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("Login");
		GameHost.idleUntil(() -> GameHost.results().size() == 2);
		// Both failures answer "3|{}", and up_login stays unset.
		assertEquals("[3|{}, 3|{}]", GameHost.results().toString());
		assertEquals(0, activity.getSharedPreferences("usfbplay", 0).getInt("up_login", 0));
	}

	@Test
	public void friendCommandsBindFirstThenAnswerTheFriendList() throws Exception {
		// The first friend command binds Facebook id 1001 to the tourist account and only then
		// returns the list.
		quickLogin();
		fbUser("1001", "tok-1001");
		String answer = spread("FB_GetFriendList");
		JSONArray friends = new JSONArray(answer.substring("FB_GetFriendList=".length()));
		assertEquals("Bob", friends.getJSONObject(0).getString("name"));
		// The user-centre session is found by the token kept on the model.
		UserCentre.Account tourist = server.users.session(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		assertEquals("1001", tourist.bindings.getJSONObject(0).getString("binddingUserId"));

		// Now bound and logged in to Facebook: answered at once, no second bind.
		assertEquals("Friend_Invitation=0", spread("Friend_Invitation", "Play with me"));
		// The invitation goes to the one friend, 2002, with the message passed.
		assertEquals("[Play with me -> [2002]]", FbShare.SENT.toString());
		assertEquals(1, tourist.bindings.length());
	}

	@Test
	public void friendCommandsFailWithoutFacebookUserOrUserCentreSession() {
		// Nobody can sign in to Facebook.
		assertEquals("GetFriendInfo=", spread("GetFriendInfo"));
		assertEquals("Friend_Invitation=1", spread("Friend_Invitation"));
		// Signed in to Facebook, but no user-centre session to bind to.
		fbUser("1001", "tok-1001");
		assertEquals("FB_GetFriendList_next=", spread("FB_GetFriendList_next"));
		assertEquals("Friend_Invitation=1", spread("Friend_Invitation"));
	}

	@Test
	public void friendCommandsFailWhenFacebookNoLongerAnswers() {
		quickLogin();
		fbUser("1001", "tok-1001");
		spread("GetFriendInfo");
		FbLogin.testUser = null; // the token stays, but Facebook's reads fail
		// The bound token stays, but with no Facebook user the list answer is empty and the
		// invitation answers 1.
		assertEquals("FB_GetFriendList_invitable=", spread("FB_GetFriendList_invitable"));
		assertEquals("Friend_Invitation=1", spread("Friend_Invitation", "Play with me"));
	}
}
