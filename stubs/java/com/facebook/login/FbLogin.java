/*
 * Stand-in (own design) for Facebook sign-in and the user/friend reads. No network, no UI:
 * it answers only for the user that a test or run has put in the public static field testUser.
 *
 *   FbLogin.TestUser u = new FbLogin.TestUser("1001", "tok-1001", "Ann");
 *   u.friends.add(new FbLogin.TestUser("1002", null, "Bob"));
 *   FbLogin.testUser = u;                         // null (the default): nobody can sign in
 *
 *   FbLogin.logIn(FbCallback<AccessToken> cb)     // testUser set: current token =
 *                                                 //   new AccessToken(u.token, u.id), onSuccess(it);
 *                                                 // testUser null: onCancel()
 *   FbLogin.logOut()                              // clears the current token
 *   FbLogin.isLoggedIn()                          // a current token exists
 *   GraphResponse FbLogin.requestMe()             // JSON {"id","name"} of the signed-in user
 *   JSONArray FbLogin.requestFriends()            // [{"id","name"}, ...] of that user's friends
 *
 * requestMe and requestFriends throw FacebookException when nobody is signed in, i.e. there is no
 * current token or its user id is not testUser's id. Callbacks run synchronously on the calling
 * thread before logIn returns.
 */
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FbCallback;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FbLogin {

	/** A user the stand-in can sign in; friends are users too (their token is not used). */
	public static final class TestUser {
		public final String id;
		public final String token;
		public final String name;
		public final List<TestUser> friends = new CopyOnWriteArrayList<>();

		public TestUser(String id, String token, String name) {
			this.id = id;
			this.token = token;
			this.name = name;
		}

		JSONObject toJson() throws JSONException {
			return new JSONObject().put("id", id).put("name", name);
		}
	}

	/** The user that sign-in answers for; null means no one (sign-in is cancelled). */
	public static volatile TestUser testUser;

	private FbLogin() {
	}

	public static void logIn(FbCallback<AccessToken> callback) {
		TestUser user = testUser;
		if (user == null) {
			callback.onCancel();
			return;
		}
		AccessToken token = new AccessToken(user.token, user.id);
		AccessToken.setCurrentAccessToken(token);
		callback.onSuccess(token);
	}

	public static void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	public static boolean isLoggedIn() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	public static GraphResponse requestMe() {
		try {
			return new GraphResponse(signedInUser().toJson());
		} catch (JSONException e) {
			throw new FacebookException("requestMe: " + e.getMessage());
		}
	}

	public static JSONArray requestFriends() {
		TestUser user = signedInUser();
		JSONArray list = new JSONArray();
		try {
			for (TestUser friend : user.friends) {
				list.put(friend.toJson());
			}
		} catch (JSONException e) {
			throw new FacebookException("requestFriends: " + e.getMessage());
		}
		return list;
	}

	private static TestUser signedInUser() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		TestUser user = testUser;
		if (token == null || user == null || user.id == null || !user.id.equals(token.getUserId())) {
			throw new FacebookException("not signed in");
		}
		return user;
	}
}
