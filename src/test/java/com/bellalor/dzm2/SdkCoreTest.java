/*
 * Exercises SDK start-up against the server rule: a successful Init fills the supported methods
 * from the channel and the ids from the config, while a stopped server or an error answer fails
 * Init with code 1. Also covers the maintenance tip an Init answer can order, the exit dialog, the
 * back key and the way lifecycle calls reach Adjust before Init and the channel only after it.
 * Private SDKUtils members and R ids are reached by reflection.
 */
package com.bellalor.dzm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.adjust.sdk.Adjust;
import com.google.android.our.downloaderobb.Ourpalm_Google_Downloader_UpdateDialog;
import com.utils.core.SDKUtils;

import brasaria.android.channels.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_ExitDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_TipBoxDialog;
import standin.server.SdkServer;

/** The SDK core: init against the server, the channel, lifecycle, exit and supported methods. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
	@Rule
	public SdkServer server = new SdkServer();

	private static Object callPrivate(String name) throws Exception {
		// Every private method called this way is static and takes one HashMap, so it is invoked
		// with a null receiver and an empty map.
		Method m = SDKUtils.class.getDeclaredMethod(name, HashMap.class);
		m.setAccessible(true);
		return m.invoke(null, new HashMap<String, String>());
	}

	private static int id(String name) {
		try {
			// A name missing from R.id fails the test instead of returning a default id.
			return R.id.class.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void supportedMethodsAndIdsComeFromTheChannelAndTheConfig() throws Exception {
		GameHost.startInitialized();
		assertEquals("{\"logout\":1,\"switchUser\":0,\"openUserCenter\":1,\"share\":1,\"openForum\":0}",
				SDKUtils.getSupportedMethods(new HashMap<>()));
		// The service id 101 and the channel id 0231 come from the config, not from the server.
		assertEquals("101", callPrivate("getServiceId"));
		assertEquals("0231", callPrivate("getChannelId"));
	}

	@Test
	public void initFailsWithoutServerOrWithAnErrorAnswer() throws Exception {
		server.stop();
		GameHost.start();
		// With no server, Init fails at once with code 1 and content {}.
		assertEquals("{}", GameHost.awaitResult(1));

		server.initStatus = "1";
		server.initReset = "9010";
		server.start();
		// Clears the first failure's code 1, so the next wait sees only the new one.
		ShadowLog.reset();
		GameHost.start();
		GameHost.awaitResult(1);
		// An error answer leaves Init failed, so logout is reported as 0.
		assertTrue(SDKUtils.getSupportedMethods(new HashMap<>()).contains("\"logout\":0"));
	}

	@Test
	public void exitOrderShowsTheTipWhoseConfirmEndsTheGameAndCancelFailsInit() {
		server.initStatus = "1";
		// A reset of 1200 with a description shows the tip box carrying that text before Init
		// finishes.
		server.initReset = "1200";
		server.initDesc = "Closed for maintenance";
		AppActivity activity = GameHost.start();
		GameHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_Account_NewTw_TipBoxDialog);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("Closed for maintenance", ((TextView) tip.findViewById(id("brasaria_tip_msg"))).getText().toString());
		// Cancel fails Init with code 1 and leaves the game running.
		tip.findViewById(id("brasaria_tip_cancel_btn")).performClick();
		GameHost.awaitResult(1);
		assertFalse(activity.isFinishing());

		AppActivity second = GameHost.start();
		// The cancelled tip stays the latest dialog, so the wait excludes it until the second
		// start's tip is showing.
		GameHost.idleUntil(() -> ShadowDialog.getLatestDialog() != tip && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(id("brasaria_tip_confirm_btn")).performClick();
		// Confirm finishes the activity, ending the game.
		assertTrue(second.isFinishing());
	}

	@Test
	public void exitGameLogicAsksWithTheExitDialog() {
		AppActivity activity = GameHost.startInitialized();
		SDKUtils.exitGameLogic(new HashMap<>());
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof Brasaria_Account_NewTw_ExitDialog);
		// Cancel only dismisses the exit dialog. Confirm finishes the activity.
		exit.findViewById(id("brasaria_exit_cancel_btn")).performClick();
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());

		SDKUtils.exitGameLogic(new HashMap<>());
		ShadowDialog.getLatestDialog().findViewById(id("brasaria_exit_confirm_btn")).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyGivesCode25() {
		GameHost.startInitialized();
		// onKeyDown returns true, so the back key is consumed, and the game gets code 25 with {}.
		assertTrue(SDKUtils.onKeyDown());
		assertEquals("{}", GameHost.awaitResult(25));
	}

	@Test
	public void lifecycleReachesAnalyticsAlwaysAndTheChannelOnlyAfterInit() throws Exception {
		server.stop();
		// Adjust keeps its counts statically, so they are cleared first.
		Adjust.reset();
		ActivityController<AppActivity> early = Robolectric.buildActivity(AppActivity.class).setup();
		GameHost.awaitResult(1);
		// setup resumes once and the restart path resumes again, giving 2 resumes and 1 pause.
		// destroy comes straight after resume with no pause, so Adjust was last told resumed. Init
		// failed here, yet the lifecycle still reached Adjust.
		early.pause().stop().restart().start().resume().destroy();
		assertEquals(2, Adjust.resumeCount);
		assertEquals(1, Adjust.pauseCount);
		assertTrue(Adjust.resumed);

		server.start();
		GameHost.startInitialized();
		// The OBB update dialog is a private field of the Google object. It starts only when
		// onStart comes after a finished Init.
		Field f = Brasaria_FBPlay_Charging.getGoogle().getClass().getDeclaredField("mUpdateDialog");
		f.setAccessible(true);
		Ourpalm_Google_Downloader_UpdateDialog obb = (Ourpalm_Google_Downloader_UpdateDialog) f.get(Brasaria_FBPlay_Charging.getGoogle());
		assertFalse(obb.isStarted());
		SDKUtils.onStart();
		assertTrue(obb.isStarted());
	}
}
