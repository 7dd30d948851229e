/*
 * Wires the SDK into the activity. onCreate first registers the result callback, then sets up the
 * app-wide and activity parts of SDKUtils, then the engine helper. Every later lifecycle, intent,
 * configuration, result and permission event goes to SDKUtils after the framework's own handling.
 * The back key alone is handed to the SDK, whose answer decides whether the key is consumed.
 */
package com.bellalor.dzm2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import org.cocos2dx.lib.PCPlatformHelper;

import com.utils.core.SDKCallbacker;
import com.utils.core.SDKUtils;

/**
 * The game's activity: it starts the SDK layer and forwards the activity's life to it. Each
 * result the SDK finishes is logged here, where the engine's Lua bridge would receive it.
 */
public class AppActivity extends Activity {
	private static final String TAG = "AppActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first, so results produced during setup already have a receiver.
		SDKUtils.setCallbacker(new SDKCallbacker() {
			@Override
			public void finish(int resultCode, String content) {
				Log.i(TAG, "finish(" + resultCode + ", " + content + ")");
			}
		});
		// The application-level setup runs before the activity-level one that depends on it.
		SDKUtils.initApp(getApplication());
		SDKUtils.onCreate(this, savedInstanceState);
		PCPlatformHelper.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKUtils.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKUtils.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKUtils.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKUtils.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKUtils.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKUtils.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKUtils.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKUtils.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities the SDK started come back through here.
		SDKUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SDKUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The SDK's answer is returned as it is; every other key keeps the default handling.
			return SDKUtils.onKeyDown();
		}
		return super.onKeyDown(keyCode, event);
	}
}
