/*
 * Stand-in for the Facebook SDK's access token: a user id and a token string, plus the
 * process-wide "current" token (null when nobody is signed in). No network, no expiry.
 */
package com.facebook;

public final class AccessToken {
	private static volatile AccessToken current;

	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		// The token is kept only in memory here, unlike the Facebook SDK, which also caches it and
		// broadcasts the change.
		current = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		return "AccessToken{userId=" + userId + "}";
	}
}
