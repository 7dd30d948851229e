/*
 * Tests BasicSDK through its public calls only: local push via the MeldelixPushReceiver service,
 * and the battery level read from broadcasts. Robolectric does not run started services by itself,
 * so runStartedService builds the service and passes it each start command. tick then sends a
 * time-tick broadcast and counts the posted notifications. initApplication runs before every test.
 */
package com.bellalor.dzm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basic.model.MeldelixPushReceiver;

/** BasicSDK's local push (through MeldelixPushReceiver) and battery level, from its public calls. */
@RunWith(RobolectricTestRunner.class)
public class BasicSdkTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final BasicSDK sdk = BasicSDK.getInstance();

	@Before
	public void initApplication() {
		sdk.initApplication(app);
	}

	/** Runs the push service as Android runs the service that setLocalPush/cancelLocalPush start. */
	private ServiceController<MeldelixPushReceiver> runStartedService(ServiceController<MeldelixPushReceiver> running) {
		// setLocalPush and cancelLocalPush only start the service, and the intent they used is
		// taken from the shadow's queue here.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MeldelixPushReceiver.class.getName(), started.getComponent().getClassName());
		// The controller is built only on first use; reusing it afterwards sends the next start
		// command to the same live service.
		if (running == null) {
			running = Robolectric.buildService(MeldelixPushReceiver.class, started).create();
		}
		return running.startCommand(0, 1);
	}

	/**
	 * Broadcasts a time tick, drains the main looper so the registered receiver runs, then returns
	 * how many notifications are posted.
	 */
	private int tick() {
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	@Test
	public void localPushPostsItsNotificationAtItsTime() {
		// Two minutes ahead: the tick that follows posts nothing.
		sdk.setLocalPush(System.currentTimeMillis() + 120_000, "Your crops are ready");
		ServiceController<MeldelixPushReceiver> service = runStartedService(null);
		assertEquals(0, tick());

		// Thirty seconds ahead replaces the earlier time, and the next tick posts notification id
		// 1.
		sdk.setLocalPush(System.currentTimeMillis() + 30_000, "Your crops are ready");
		runStartedService(service);
		assertEquals(1, tick());
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Security", shadowOf(shown).getContentTitle());
		assertEquals("Your crops are ready", shadowOf(shown).getContentText());
		// A further tick leaves the count at 1, so the push is posted only once.
		assertEquals(1, tick());
	}

	@Test
	public void cancelledPushPostsNothingAndDestroyStopsTheService() {
		sdk.setLocalPush(System.currentTimeMillis() + 30_000, "later");
		ServiceController<MeldelixPushReceiver> service = runStartedService(null);
		// The cancel also goes through a start command, and after it the due push never posts.
		sdk.cancelLocalPush();
		runStartedService(service);
		assertEquals(0, tick());

		// destoryLocalPush stops the service. The test then destroys it as Android would, after
		// which no receiver may stay registered.
		sdk.destoryLocalPush();
		assertEquals(MeldelixPushReceiver.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void batteryBroadcastSetsThePercentUntilOnDestroy() {
		// onCreate(null) registers the battery receiver.
		sdk.onCreate(null);
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.5f, sdk.getBatteryPercent(), 0f);
		// A scale of 0 is ignored, so the percent stays 0.5 and no division by zero happens.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5).putExtra("scale", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.5f, sdk.getBatteryPercent(), 0f);

		// After onDestroy, broadcasts no longer change the percent: level 20 of 100 still reads
		// 0.5.
		sdk.onDestroy();
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 20).putExtra("scale", 100));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.5f, sdk.getBatteryPercent(), 0f);
	}
}
