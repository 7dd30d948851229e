/*
 * Boots AppActivity under Robolectric and turns each line it logs under the tag AppActivity,
 * shaped finish(code, content), into a "code|content" string that tests can search. Waiting works
 * by polling: idleUntil drains the main looper, checks a condition and sleeps, so results from
 * background threads arrive between checks. Nothing here clears the log, so results logged earlier
 * in the same test stay visible to later waits.
 */
package com.bellalor.dzm2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import com.utils.core.SDKUtils;

/**
 * Test side of the game: starts AppActivity as Android does and reads the results that its
 * callbacker logs ("finish(code, content)"), idling the main looper while background work runs.
 */
public final class GameHost {
	private GameHost() {
	}

	public static AppActivity start() {
		// setup() drives the activity through create, start and resume, so the SDK's start-up work
		// has already been posted when this returns.
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** Starts AppActivity and waits until the SDK's channel has run its Init. */
	public static AppActivity startInitialized() {
		AppActivity activity = start();
		// After a successful Init the supported methods report logout as 1, and a failed Init
		// reports 0, so this string tells the two apart.
		idleUntil(() -> SDKUtils.getSupportedMethods(new HashMap<>()).contains("\"logout\":1"));
		return activity;
	}

	/** Every "code content" pair AppActivity has logged, oldest first, as "code|content". */
	public static List<String> results() {
		List<String> found = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppActivity")) {
			String msg = item.msg;
			int comma = msg.indexOf(", ");
			// Every log under this tag must have this shape, because a message without ", " makes
			// indexOf return -1 and substring throw. For finish(8, {"a":1}) the first ", " comes
			// right after the code, giving 8|{"a":1}, and dropping the last character removes the
			// closing parenthesis.
			found.add(msg.substring("finish(".length(), comma) + "|" + msg.substring(comma + 2, msg.length() - 1));
		}
		return found;
	}

	/** Idles until the game has received code; returns its content. */
	public static String awaitResult(int code) {
		String[] content = new String[1];
		idleUntil(() -> {
			for (String r : results()) {
				// Scans oldest first and stops at the first match, so an earlier result with the
				// same code ends the wait at once. The "|" after the code keeps 9 from matching
				// 90.
				if (r.startsWith(code + "|")) {
					content[0] = r.substring(r.indexOf('|') + 1);
					return true;
				}
			}
			return false;
		});
		return content[0];
	}

	/** Runs the main looper and waits for background threads until cond holds (10 s at most). */
	public static void idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10_000;
		while (true) {
			// The looper is drained before the check, so even () -> true drains it once.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; results so far: " + results());
			}
			try {
				// The short sleep gives background threads time to finish their requests before
				// the next drain.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
