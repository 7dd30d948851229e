package com.bellalor.dzm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.utils.core.SDKUtils;

import brasaria.android.pay.Brasaria_Entry_Model;
import standin.server.SdkServer;

/** Analytics fan-out, game logs and lifecycle, as the engine and Android drive them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@Rule
	public SdkServer server = new SdkServer();

	@Before
	public void resetStandIns() {
		Adjust.reset();
		AppEventsLogger.LOGGED.clear();
	}

	/** Calls a private SDKUtils method by name, as the engine's bridge does. */
	private static void engine(String method, String... keyValues) throws Exception {
		HashMap<String, String> params = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		Method m = SDKUtils.class.getDeclaredMethod(method, HashMap.class);
		m.setAccessible(true);
		m.invoke(null, params);
	}

	/** The data of the only log with this id, once the server has it. */
	private JSONObject onlyLog(String logId) throws Exception {
		GameHost.idleUntil(() -> !server.statistics.events(logId).isEmpty());
		List<JSONObject> logs = server.statistics.events(logId);
		assertEquals(1, logs.size());
		return logs.get(0);
	}

	@Test
	public void purchaseEventReachesEveryConfiguredChannelAndThe115Log() throws Exception {
		GameHost.startInitialized();
		engine("logEvent", "type", "purchase", "price", "0.99", "currency", "USD", "time", "1700000000000", "extra", "x");

		assertEquals(1, AppEventsLogger.LOGGED.size());
		AppEventsLogger.Logged fb = AppEventsLogger.LOGGED.get(0);
		assertEquals(AppEventsLogger.PURCHASE, fb.name);
		assertEquals(new BigDecimal("0.99"), fb.amount);
		assertEquals("USD", fb.currency.getCurrencyCode());

		assertEquals(1, Adjust.trackedEvents.size());
		AdjustEvent adjust = Adjust.trackedEvents.get(0);
		assertEquals("abc123", adjust.getEventToken());
		assertEquals(0.99, adjust.getRevenue(), 1e-9);
		assertEquals("USD", adjust.getCurrency());
		assertEquals(Map.of("store", "google", "price", "0.99", "currency", "USD", "order_time", "1700000000000"),
				adjust.getPartnerParameters());

		JSONObject log = onlyLog("115");
		assertEquals("sdk-three-party-access", log.getString("logKey"));
		JSONObject data = log.getJSONObject("data");
		assertEquals("purchase", data.getString("eventKey"));
		assertEquals("facebook,adjust", data.getString("advertiserTo"));
		JSONObject paras = data.getJSONObject("eventParas");
		assertEquals(4, paras.length());
		assertEquals("0.99", paras.getString("price"));
		assertEquals("x", paras.getString("extra"));
	}
}
