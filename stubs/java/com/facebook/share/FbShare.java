/*
 * Stand-in (own design) for Facebook sharing and invitations. No network, no UI; sharing does not
 * require sign-in.
 *
 *   FbShare.shareLink(String title, String description, String url, FbCallback<String> cb)
 *       url non-empty and starting with http:// or https:// (any case): onSuccess(url);
 *       otherwise onError(FacebookException).
 *   FbShare.sharePhoto(String path, FbCallback<String> cb)
 *       the file is decoded with BitmapFactory.decodeFile; missing file or undecodable image:
 *       onError(FacebookException); otherwise onSuccess(path).
 *   FbShare.sendInvitation(String message, FbCallback<String> cb)
 *       sends message to every friend of the signed-in user (FbLogin.requestFriends()): records
 *       it in the public static list SENT (message and the friends' ids; tests read or clear it)
 *       and calls onSuccess(message). Nobody signed in, or a user with no friends:
 *       onError(FacebookException), and nothing is recorded.
 *
 * Callbacks run synchronously on the calling thread before the method returns.
 */
package com.facebook.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.FacebookException;
import com.facebook.FbCallback;
import com.facebook.login.FbLogin;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FbShare {
	/** One invitation sent: its message and the ids of the friends it went to. */
	public static final class Invitation {
		public final String message;
		public final List<String> friendIds;

		Invitation(String message, List<String> friendIds) {
			this.message = message;
			this.friendIds = friendIds;
		}

		@Override
		public String toString() {
			return message + " -> " + friendIds;
		}
	}

	/** Every invitation sent, oldest first. */
	public static final List<Invitation> SENT = new CopyOnWriteArrayList<>();

	private FbShare() {
	}

	public static void shareLink(String title, String description, String url, FbCallback<String> callback) {
		String lower = url == null ? "" : url.trim().toLowerCase(Locale.ROOT);
		boolean web = (lower.startsWith("http://") && lower.length() > 7)
				|| (lower.startsWith("https://") && lower.length() > 8);
		if (web) {
			callback.onSuccess(url);
		} else {
			callback.onError(new FacebookException("shareLink: not an http(s) link: " + url));
		}
	}

	public static void sharePhoto(String path, FbCallback<String> callback) {
		if (path == null || path.isEmpty() || !new File(path).isFile()) {
			callback.onError(new FacebookException("sharePhoto: no such file: " + path));
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			callback.onError(new FacebookException("sharePhoto: not an image: " + path));
			return;
		}
		bitmap.recycle();
		callback.onSuccess(path);
	}

	public static void sendInvitation(String message, FbCallback<String> callback) {
		JSONArray friends;
		try {
			friends = FbLogin.requestFriends();
		} catch (FacebookException e) {
			callback.onError(e);
			return;
		}
		if (friends.length() == 0) {
			callback.onError(new FacebookException("sendInvitation: the user has no friends"));
			return;
		}
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < friends.length(); i++) {
			ids.add(friends.optJSONObject(i).optString("id"));
		}
		SENT.add(new Invitation(message, ids));
		callback.onSuccess(message);
	}
}
