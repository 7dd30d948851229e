/*
 * Calls the engine-facing SDKUtils methods the way the engine does, by name through reflection,
 * and checks their string answers. Some calls return facts at once: device id, device info,
 * versions, package, display name and navigation bar height. Others act on the activity, such as
 * vibration, restart and the image picker, whose outcome reaches the game as a numbered result
 * read with GameHost.awaitResult. "VOID" is the answer of calls that return nothing of use.
 */
package com.bellalor.dzm2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import com.utils.core.SDKUtils;

import standin.server.SdkServer;

/** The engine's SDKUtils calls for device and app facts, pictures, vibration, restart, notifications and the empty calls. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
	@Rule
	public SdkServer server = new SdkServer();

	/** Calls SDKUtils.name(params) as the engine does, private methods included. */
	static String call(String name, String... keyValues) throws Exception {
		HashMap<String, String> params = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		Method m = SDKUtils.class.getDeclaredMethod(name, HashMap.class);
		m.setAccessible(true);
		return (String) m.invoke(null, params);
	}

	@Test
	public void deviceAndAppFacts() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The Android id is set before the host starts, so getDeviceID and getDeviceInfo both
		// report it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		GameHost.start();
		assertEquals("a1b2c3d4", call("getDeviceID"));
		JSONObject device = new JSONObject(call("getDeviceInfo"));
		assertEquals("a1b2c3d4", device.getString("device_id"));
		assertEquals(Build.MODEL, device.getString("model"));
		assertEquals(Build.VERSION.SDK_INT, device.getInt("sdk_version"));
		assertTrue(device.getLong("total_memory") > 0);
		assertEquals("1", call("getVersionCode"));
		assertEquals("1.0", call("getVersionText"));
		assertEquals("com.bellalor.dzm2", call("getPackageName"));
		assertEquals(app.getString(R.string.app_name), call("getDisplayName"));
	}

	@Test
	public void navigationBarHeightIsANumberOnlyWithABar() throws Exception {
		GameHost.start();
		// With qemu.hw.mainkeys set to 1 the call answers VOID; with 0 it gives a positive height.
		ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
		assertEquals("VOID", call("getNavigationBarHeight"));
		ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
		assertTrue(Integer.parseInt(call("getNavigationBarHeight")) > 0);
	}

	@Test
	public void vibrateRunsThePatternOnce() throws Exception {
		GameHost.start();
		assertEquals("VOID", call("vibrate"));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern {100, 400} with repeat -1, which on Android's Vibrator means it plays once.
		assertArrayEquals(new long[] { 100, 400 }, shadowOf(vibrator).getPattern());
		assertEquals(-1, shadowOf(vibrator).getRepeat());
	}

	@Test
	public void restartAppStartsTheLauncherAndFinishes() throws Exception {
		AppActivity activity = GameHost.start();
		// Cleared first, so wasKilled below reflects restartApp alone.
		ShadowProcess.clearKilledProcesses();
		assertEquals("true", call("restartApp"));
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void notificationAndTagCallsGiveTheirAnswers() throws Exception {
		GameHost.start();
		assertEquals("true", call("cancelNotifaction", "id", "7"));
		// Without an id the answer is "false"; with id 7 it is "true".
		assertEquals("false", call("cancelNotifaction"));
		for (String name : new String[] { "clearLocalNotification", "cancelAllNotifaction", "xgPushSetTag",
				"xgPushDeleteTag", "shakePhone" }) {
			assertEquals(name, "true", call(name, "tag", "t"));
		}
	}

	@Test
	public void emptyCallsGiveVoidAndReportNothing() throws Exception {
		GameHost.startInitialized();
		for (String name : new String[] { "initVoice", "startRecord", "stopRecord", "playVoice", "stopVoice",
				"openForum", "openVplayer", "QGSK", "jumpShop", "BuglyLog", "BuglyAddUserData", "aliInit",
				"aliDownload", "getHttpDNS", "getPokeballValue", "getPokeballJson", "addLocalNotification",
				"switchUser" }) {
			// Each method name is passed as the assertion message, so a failure names the call.
			assertEquals(name, "VOID", call(name, "id", "1"));
		}
		GameHost.idleUntil(() -> true);
		// No result reaches the game from any of these calls.
		assertEquals(0, GameHost.results().size());
	}

	@Test
	public void corpImageSavesThePickedImageAndReportsCancel() throws Exception {
		AppActivity activity = GameHost.start();
		ShadowActivity shadow = shadowOf(activity);
		// The first pick is cancelled, which answers result 18 with empty text and saves nothing
		// for first.png.
		assertEquals("VOID", call("corpImage", "filepath", "first.png", "url", "http://img/1"));
		GameHost.idleUntil(() -> true);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("", GameHost.awaitResult(18));

		File picked = new File(activity.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// A 40 by 20 PNG in the cache dir serves as the image the picker returns.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		call("corpImage", "filepath", "icon.png", "url", "http://img/2");
		GameHost.idleUntil(() -> true);
		Intent request = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Result 17 echoes filepath and url, and the image is saved as files/UserIcon/<filepath>.
		JSONObject saved = new JSONObject(GameHost.awaitResult(17));
		assertEquals("icon.png", saved.getString("filepath"));
		assertEquals("http://img/2", saved.getString("url"));
		assertTrue(new File(activity.getFilesDir(), "UserIcon/icon.png").exists());
		assertFalse(new File(activity.getFilesDir(), "UserIcon/first.png").exists());
	}
}
