/*
 * Stand-in for the picture-saving (pick and crop) library: a small working replacement.
 *
 * corpImage(saveDir, fileName) asks the system for an image (ACTION_GET_CONTENT, type image/*)
 * with startActivityForResult(intent, REQUEST_CODE). onActivityResult(REQUEST_CODE, ...) then
 * reads the picked Uri through the ContentResolver, decodes it with BitmapFactory, crops the
 * centre square, writes it as PNG to saveDir + fileName (creating folders) and reports
 * status(0, path). A cancelled pick, no data, an unreadable or undecodable image, a failed write,
 * or no pending corpImage reports status(-1, reason). Other request codes are ignored.
 * Everything runs on the calling thread (the UI thread for activity results).
 */
package com.playcrab.shotpic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SavePictures {
	public static final int REQUEST_CODE = 0x5A71;

	private static final SavePictures INSTANCE = new SavePictures();

	private Activity activity;
	private SavePicListener listener;
	private String pendingPath;

	private SavePictures() {
	}

	public static SavePictures getInstance() {
		return INSTANCE;
	}

	public synchronized void initData(Activity activity, SavePicListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void corpImage(String saveDir, String fileName) {
		Activity a;
		synchronized (this) {
			a = activity;
			pendingPath = (saveDir == null ? "" : saveDir) + (fileName == null ? "" : fileName);
		}
		if (a == null) {
			fail("initData was not called");
			return;
		}
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		try {
			a.startActivityForResult(pick, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			fail("no app to pick an image");
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		String path;
		Activity a;
		synchronized (this) {
			path = pendingPath;
			pendingPath = null;
			a = activity;
		}
		if (path == null || path.isEmpty() || a == null) {
			fail("no pending request");
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			fail("cancelled");
			return;
		}
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			fail("no image picked");
			return;
		}
		Bitmap picked;
		try (InputStream in = a.getContentResolver().openInputStream(uri)) {
			picked = in == null ? null : BitmapFactory.decodeStream(in);
		} catch (IOException | SecurityException e) {
			fail("cannot read " + uri + ": " + e.getMessage());
			return;
		}
		if (picked == null || picked.getWidth() <= 0 || picked.getHeight() <= 0) {
			fail("not an image: " + uri);
			return;
		}
		int side = Math.min(picked.getWidth(), picked.getHeight());
		Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2,
				(picked.getHeight() - side) / 2, side, side);
		File out = new File(path);
		File dir = out.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			fail("cannot create folder " + dir);
			return;
		}
		try (OutputStream os = new FileOutputStream(out)) {
			if (!square.compress(Bitmap.CompressFormat.PNG, 100, os)) {
				fail("cannot encode PNG");
				return;
			}
		} catch (IOException e) {
			fail("cannot write " + path + ": " + e.getMessage());
			return;
		}
		report(0, path);
	}

	private void fail(String reason) {
		report(-1, reason);
	}

	private void report(int code, String describe) {
		SavePicListener l;
		synchronized (this) {
			l = listener;
		}
		if (l != null) {
			l.status(code, describe);
		}
	}
}
