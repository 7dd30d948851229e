/*
 * Stand-in for the Play expansion-file (OBB) download dialog. It downloads nothing and shows no
 * window: show(...) reports onDownload(true) when the main expansion file
 * "main.<versionCode>.<packageName>.obb" is already in the app's OBB folder
 * (context.getObbDir()) with exactly the given size, else onDownload(false). The callback runs
 * synchronously on the calling thread. onStart only keeps its state; dismiss does nothing.
 */
package com.google.android.our.downloaderobb;

import android.app.Activity;

import java.io.File;

public class Ourpalm_Google_Downloader_UpdateDialog {

	public interface Brasaria_Downloader_CallBack {
		void onDownload(Boolean result);
	}

	private final Activity activity;
	private final Brasaria_Downloader_CallBack callBack;
	private boolean started;

	public Ourpalm_Google_Downloader_UpdateDialog(Activity activity, Brasaria_Downloader_CallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
	}

	public void onStart() {
		started = true;
	}

	public void dismiss() {
	}

	public boolean isStarted() {
		return started;
	}

	public void show(boolean mainFile, int versionCode, long obbSize, boolean showUi) {
		File obbDir = activity.getObbDir();
		boolean ready = false;
		if (obbDir != null) {
			File obb = new File(obbDir, "main." + versionCode + "." + activity.getPackageName() + ".obb");
			ready = obb.isFile() && obb.length() == obbSize;
		}
		if (callBack != null) {
			callBack.onDownload(Boolean.valueOf(ready));
		}
	}
}
