/*
 * Tests the engine's Java helpers under Robolectric with two shadows installed through @Config.
 * One records the network status PCNetWorkHelper passes to native code on each connectivity
 * broadcast. The other supplies per-process memory figures so the PCPlatformHelper memory strings
 * can be checked against known numbers, together with the external storage path and the available
 * memory.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.bellalor.dzm2.AppActivity;
import com.bellalor.dzm2.GameHost;

import standin.server.SdkServer;

/** The engine's helpers: network state (PCNetWorkHelper) and storage and memory figures (PCPlatformHelper). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { CocosHelpersTest.ShadowNetWorkHelper.class, CocosHelpersTest.ShadowMemoryActivityManager.class })
public class CocosHelpersTest {
	@Rule
	public SdkServer server = new SdkServer();

	/** Records what the helper hands the engine's native side. */
	@Implements(PCNetWorkHelper.class)
	public static class ShadowNetWorkHelper {
		/**
		 * Static because Robolectric makes the shadow instances, so each test clears the list
		 * before use.
		 */
		static final List<String> sent = new ArrayList<>();

		@Implementation
		protected void nativeUpdateNetworkStatus(String status) {
			sent.add(status);
		}
	}

	/** The system's per-process memory figures, which the host leaves out: pid 4242 uses 3000 kB, any other 2500 kB. */
	@Implements(ActivityManager.class)
	public static class ShadowMemoryActivityManager extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo mi = new Debug.MemoryInfo();
			// Only the first pid is looked at. DalvikPss 100 and NativePss 20 add up to the
			// TotalPss of 120 expected below.
			mi.dalvikPrivateDirty = pids[0] == 4242 ? 3000 : 2500;
			mi.dalvikPss = 100;
			mi.nativePss = 20;
			return new Debug.MemoryInfo[] { mi };
		}
	}

	// up sets both the connected state and availability. A network that is available but
	// disconnected is built separately.
	private static NetworkInfo info(int type, boolean up) {
		return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, up, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	// Mobile is always reported up. The active network decides the state, and draining the looper
	// runs the receiver before the state is read.
	private static PCNetWorkHelper.State broadcast(PCNetWorkHelper helper, Application app, NetworkInfo wifi, NetworkInfo active) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, true));
		cm.setActiveNetworkInfo(active);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		return helper.getState();
	}

	@Test
	public void connectivityBroadcastsGiveTheStateUntilStopListening() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowNetWorkHelper.sent.clear();
		PCNetWorkHelper helper = new PCNetWorkHelper();
		helper.startListening(app);
		NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, true);
		// Each broadcast sends one status to native code: wifi, mobile, mobile, none.
		assertEquals(PCNetWorkHelper.State.WIFI_CONNECTED, broadcast(helper, app, wifi, wifi));
		NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, true);
		assertEquals(PCNetWorkHelper.State.MOBILE_CONNECTED,
				broadcast(helper, app, info(ConnectivityManager.TYPE_WIFI, false), mobile));
		NetworkInfo wifiIdle = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		// Wi-Fi that is available but disconnected does not count, so the active mobile network
		// still decides.
		assertEquals(PCNetWorkHelper.State.MOBILE_CONNECTED, broadcast(helper, app, wifiIdle, mobile));
		// No active network gives NOT_CONNECTED.
		assertEquals(PCNetWorkHelper.State.NOT_CONNECTED, broadcast(helper, app, wifi, null));
		assertEquals(Arrays.asList("wifi", "mobile", "mobile", "none"), ShadowNetWorkHelper.sent);

		helper.stopListening();
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
		// With the receiver gone, the broadcast changes nothing and the last state, NOT_CONNECTED,
		// stays.
		assertEquals(PCNetWorkHelper.State.NOT_CONNECTED, broadcast(helper, app, wifi, wifi));
	}

	@Test
	public void platformHelperGivesStorageAndMemoryFigures() {
		AppActivity activity = GameHost.start();
		// The path always ends with a slash.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/",
				PCPlatformHelper.getExternalStoragePath());

		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		mem.availMem = 1_500_000_000L;
		shadowOf(am).setMemoryInfo(mem);
		// 1,500,000,000 bytes reads as 1.50 GB, so the figure is in decimal gigabytes
		// (1,500,000,000 / 1,000,000,000) with two decimals.
		assertEquals("1.50 GB", PCPlatformHelper.getSysAvailableMemory());

		ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
				"com.bellalor.dzm2", android.os.Process.myPid(), null);
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other", 4242, null);
		// The app's own process is listed second, so the helper has to find it by pid rather than
		// take the first entry.
		shadowOf(am).setProcesses(Arrays.asList(other, own));
		assertEquals("5", PCPlatformHelper.getRunningAppProcessInfo());
		// DalvikPrivateDirty is 2500, not 3000, which shows the figures are for the app's own pid
		// and not for 4242.
		assertEquals("DalvikPss:100,DalvikPrivateDirty:2500,DalvikSharedDirty:0,NativePss:20,NativePrivateDirty:0,"
				+ "NativeSharedDirty:0,OtherPrivateDirty:0,OtherSharedDirty:0,OtherPss:0,TotalPss:120,TotalSharedDirty:0,"
				+ "TotalPrivateDirty:2500", PCPlatformHelper.getPssTatalMemory());
		shadowOf(am).setProcesses(Arrays.asList(other));
		// Without the app's own process in the list, the string is empty.
		assertEquals("", PCPlatformHelper.getPssTatalMemory());
	}
}
