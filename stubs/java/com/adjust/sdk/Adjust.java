/*
 * Stand-in for the Adjust SDK: records what it is given in public static state; no network.
 *   config        the AdjustConfig of the last onCreate (null before)
 *   resumed       true after onResume until the next onPause
 *   resumeCount   number of onResume calls;  pauseCount  number of onPause calls
 *   trackedEvents every AdjustEvent given to trackEvent, oldest first (thread-safe)
 * reset() puts all of it back to the start state (for tests).
 */
package com.adjust.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Adjust {
	public static volatile AdjustConfig config;
	public static volatile boolean resumed;
	public static volatile int resumeCount;
	public static volatile int pauseCount;
	public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();

	private Adjust() {
	}

	public static void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
	}

	public static synchronized void onResume() {
		resumed = true;
		resumeCount++;
	}

	public static synchronized void onPause() {
		resumed = false;
		pauseCount++;
	}

	public static void trackEvent(AdjustEvent event) {
		if (event == null) {
			// The Adjust SDK logs an error and drops a null event rather than throwing, as this
			// stub does.
			throw new IllegalArgumentException("trackEvent: event is null");
		}
		trackedEvents.add(event);
	}

	public static synchronized void reset() {
		config = null;
		resumed = false;
		resumeCount = 0;
		pauseCount = 0;
		trackedEvents.clear();
	}
}
