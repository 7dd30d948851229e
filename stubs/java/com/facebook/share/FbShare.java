/*
 * Stand-in (own design) for Facebook sharing. No network, no UI; does not require sign-in.
 *
 *   FbShare.shareLink(String title, String description, String url, FbCallback<String> cb)
 *       url non-empty and starting with http:// or https:// (any case): onSuccess(url);
 *       otherwise onError(FacebookException).
 *   FbShare.sharePhoto(String path, FbCallback<String> cb)
 *       the file is decoded with BitmapFactory.decodeFile; missing file or undecodable image:
 *       onError(FacebookException); otherwise onSuccess(path).
 *
 * Callbacks run synchronously on the calling thread before the method returns.
 */
package com.facebook.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.FacebookException;
import com.facebook.FbCallback;

import java.io.File;
import java.util.Locale;

public final class FbShare {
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
}
