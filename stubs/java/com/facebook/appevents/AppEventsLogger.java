/*
 * Stand-in for the Facebook SDK's app-event logger: records every logged event in the public
 * static list LOGGED (thread-safe; tests read or clear it) and the activate/deactivate state in
 * the public static field active. No network.
 *
 * Each LOGGED entry is a Logged record: logEvent(name, params) gives
 *   name = the name, params = a copy of the Bundle (empty when null), amount = currency = null;
 * logPurchase(amount, currency) gives
 *   name = PURCHASE ("purchase"), params = empty Bundle, amount and currency as given.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppEventsLogger {
	public static final String PURCHASE = "purchase";

	/** One logged event. */
	public static final class Logged {
		public final String name;
		public final Bundle params;
		public final BigDecimal amount;
		public final Currency currency;

		Logged(String name, Bundle params, BigDecimal amount, Currency currency) {
			this.name = name;
			this.params = params;
			this.amount = amount;
			this.currency = currency;
		}

		@Override
		public String toString() {
			return amount == null ? name + " " + params : name + " " + amount + " " + currency;
		}
	}

	/** Every event logged through any logger, oldest first. */
	public static final List<Logged> LOGGED = new CopyOnWriteArrayList<>();
	/** True between activateApp and deactivateApp. */
	public static volatile boolean active;

	private AppEventsLogger() {
	}

	public static void activateApp(Context context) {
		active = true;
	}

	public static void deactivateApp(Context context) {
		active = false;
	}

	public static AppEventsLogger newLogger(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("newLogger: context is null");
		}
		return new AppEventsLogger();
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		if (purchaseAmount == null || currency == null) {
			throw new IllegalArgumentException("logPurchase: amount and currency are required");
		}
		// The event is recorded under the name "purchase", unlike the Facebook SDK, which logs a
		// purchase as fb_mobile_purchase with the currency as a parameter.
		LOGGED.add(new Logged(PURCHASE, new Bundle(), purchaseAmount, currency));
	}

	public void logEvent(String eventName, Bundle parameters) {
		if (eventName == null || eventName.isEmpty()) {
			throw new IllegalArgumentException("logEvent: event name is empty");
		}
		LOGGED.add(new Logged(eventName, parameters == null ? new Bundle() : new Bundle(parameters), null, null));
	}
}
