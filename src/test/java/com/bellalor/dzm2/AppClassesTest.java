/*
 * Checks what the manifest's Application sets up when Robolectric creates it before each test: the
 * default uncaught-exception handler, a static reference to the application and the Adjust config.
 * A second test installs a recording handler and attaches the base context again, so that the
 * crash handler is installed once more over the recorder. It then lets a worker thread die, to see
 * both the crash file and the hand-on.
 */
package com.bellalor.dzm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.channels.Info.Brasaria_Channels_Application;
import brasaria.android.channels.analyticsInfo.Brasaria_Analytics_Application;

/** The manifest's Application, as Robolectric creates it for each test, and its crash handler. */
@RunWith(RobolectricTestRunner.class)
public class AppClassesTest {

	@Test
	public void applicationInstallsCrashHandlerAndStartsAdjustFromTheManifest() {
		Application app = RuntimeEnvironment.getApplication();
		// assertSame shows that the crash handler singleton itself is the default, not a wrapper
		// around it.
		assertSame(Brasaria_CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertSame(app, Brasaria_Analytics_Application.mBrasaria_Channels_Application);
		AdjustConfig config = Adjust.config;
		assertNotNull(config);
		assertSame(app, config.getContext());
		assertEquals("adjusttoken0", config.getAppToken());
		assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, config.getEnvironment());
		assertEquals(LogLevel.VERBOSE, config.getLogLevel());
	}

	@Test
	public void uncaughtExceptionIsWrittenToACrashFileThenHandedOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		// The recorder is set before the attach call, so the crash handler installed there hands
		// on to it and the test can see the exception arrive.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			((Brasaria_Channels_Application) app).Ourplam_attachBaseContext(app.getBaseContext());
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("boom 42");
			}, "game-worker");
			thread.start();
			thread.join();
		} finally {
			// Restores the earlier default in finally, so later tests keep the real handler even
			// if the thread part fails.
			Thread.setDefaultUncaughtExceptionHandler(installed);
		}

		assertEquals(1, handedOn.size());
		assertEquals("boom 42", handedOn.get(0).getMessage());
		File[] files = new File(app.getFilesDir(), "crash").listFiles();
		assertEquals(1, files.length);
		// Exactly one file named crash-<digits>.txt is written under files/crash.
		assertTrue(files[0].getName().matches("crash-\\d+\\.txt"));
		String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
		// The file text is passed as the assertion message, so a failure shows what was written.
		assertTrue(text, text.contains("game-worker") && text.contains("IllegalStateException: boom 42"));
	}
}
