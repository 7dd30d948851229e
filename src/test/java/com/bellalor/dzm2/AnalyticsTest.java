/*
 * Drives the analytics path the way the game engine does, through reflective calls to private
 * SDKUtils methods and the public sendUserInfo. It then checks what reached the Facebook and
 * Adjust loggers and which statistics logs the SdkServer rule received. Adjust and AppEventsLogger
 * keep static recordings, so resetStandIns must clear them before every test. Statistics logs
 * arrive asynchronously, so onlyLog idles the game host until one arrives before reading it. One
 * test builds a channel config by hand to see how parameter rows pick, rename and type the
 * caller's values.
 */
package com.bellalor.dzm2;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.utils.core.SDKUtils;

import brasaria.android.channels.Analytics.Brasaria_Analytics;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_Channels;
import brasaria.android.channels.Analytics.fb.Brasaria_Analytics_FB;
import brasaria.android.pay.Brasaria_Entry_Model;
import standin.server.SdkServer;

/** Analytics fan-out, game logs and lifecycle, as the engine and Android drive them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	/**
	 * A fresh server per test, whose statistics store is what onlyLog reads back.
	 */
	@Rule
	public SdkServer server = new SdkServer();

	@Before
	public void resetStandIns() {
		// Adjust.trackedEvents and AppEventsLogger.LOGGED are static lists, so without this an
		// earlier test's events would break the exact size checks below.
		Adjust.reset();
		AppEventsLogger.LOGGED.clear();
	}

	/** Calls a private SDKUtils method by name, as the engine's bridge does. */
	private static void engine(String method, String... keyValues) throws Exception {
		// keyValues alternates key and value, so ("type", "purchase") gives {type=purchase}; an
		// odd count throws ArrayIndexOutOfBoundsException on the last key.
		HashMap<String, String> params = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// getDeclaredMethod also finds private methods, but only ones declared on SDKUtils itself
		// with a single HashMap parameter; the null receiver passed to invoke means the method
		// must be static.
		Method m = SDKUtils.class.getDeclaredMethod(method, HashMap.class);
		m.setAccessible(true);
		m.invoke(null, params);
	}

	/** The data of the only log with this id, once the server has it. */
	private JSONObject onlyLog(String logId) throws Exception {
		// Waits for at least one log with this id; the size check then fails the test if a second
		// one has already come in.
		GameHost.idleUntil(() -> !server.statistics.events(logId).isEmpty());
		List<JSONObject> logs = server.statistics.events(logId);
		assertEquals(1, logs.size());
		return logs.get(0);
	}

	@Test
	public void purchaseEventReachesEveryConfiguredChannelAndThe115Log() throws Exception {
		GameHost.startInitialized();
		// The Facebook and Adjust checks below run without idling, so both channels must already
		// have been called when engine returns; only the 115 log is awaited.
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
		// Adjust's partner parameters are built from price, currency and time (renamed order_time)
		// plus store; the caller's extra key is left out here, yet it does appear in the 115 log.
		assertEquals(Map.of("store", "google", "price", "0.99", "currency", "USD", "order_time", "1700000000000"),
				adjust.getPartnerParameters());

		JSONObject log = onlyLog("115");
		assertEquals("sdk-three-party-access", log.getString("logKey"));
		JSONObject data = log.getJSONObject("data");
		assertEquals("purchase", data.getString("eventKey"));
		// advertiserTo names every channel that took the event, joined by commas in this order.
		assertEquals("facebook,adjust", data.getString("advertiserTo"));
		JSONObject paras = data.getJSONObject("eventParas");
		// Four of the five keys passed land in eventParas, price and extra among them.
		assertEquals(4, paras.length());
		assertEquals("0.99", paras.getString("price"));
		assertEquals("x", paras.getString("extra"));
	}

	@Test
	public void gameInfoIsKeptAndRoleCreditLogCarriesIt() throws Exception {
		GameHost.startInitialized();
		HashMap<String, String> user = new HashMap<>(Map.of("type", "2", "gameservername", "S1", "gameserverid", "101",
				"rolename", "Ana", "roleid", "r7", "rolelv", "30", "roleviplv", "3"));
		// sendUserInfo keeps the role and server fields on the Brasaria_Entry_Model singleton,
		// which later logs read.
		SDKUtils.sendUserInfo(user);
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// The fields are joined with | so that a single assertion reports all six at once.
		assertEquals("101|r7|Ana|30|3|S1", model.serverId + "|" + model.roleId + "|" + model.roleName + "|"
				+ model.roleLv + "|" + model.roleVipLv + "|" + model.serverName);
		JSONObject info = onlyLog("1").getJSONObject("data");
		assertEquals("2", info.getString("type"));
		assertEquals("Ana", info.getString("roleName"));

		// sendLog is given no role or server id, so the roleId and serverId in log 8 can only come
		// from the model that sendUserInfo filled above; that order of calls matters.
		engine("sendLog", "roleLevel", "30", "roleVipLevel", "3", "payChannelId", "gp", "orderNo", "o-1",
				"currencyType", "USD", "currencyAmount", "0.99", "itemId", "gem", "itemName", "Gems", "itemCount", "60");
		JSONObject log = onlyLog("8");
		assertEquals("role-credit", log.getString("logKey"));
		assertEquals("r7", log.getString("roleId"));
		assertEquals("101", log.getString("serverId"));
		JSONObject data = log.getJSONObject("data");
		// data holds exactly the nine keys passed to sendLog, with nothing added or dropped.
		assertEquals(9, data.length());
		assertEquals("o-1", data.getString("orderNo"));
		assertEquals("60", data.getString("itemCount"));
	}

	@Test
	public void fixedRowsAlwaysGoCallerKeysOnlyThroughType2RowsRenamedAndTyped() throws Exception {
		// Rows of type 0 and 1 send parasValue itself under parasKey; rows of type 2 look up the
		// caller's key named by parasValue and send it under parasKey, converted to
		// parasValueType.
		String row = "{'parasType':'%s','parasKey':'%s','parasValue':'%s','parasValueType':'%s'},";
		StringBuilder paras = new StringBuilder(String.format(row, "0", "f0", "fixed", "String") + String.format(row, "1", "f1", "7", "Integer"));
		// Each pair makes a type 2 row that maps caller key "c"+name to name, so {"i","Integer"}
		// reads ci. The "absent" row points at cabsent, which the caller never supplies.
		String[][] typed = { { "i", "Integer" }, { "d", "Double" }, { "f", "Float" }, { "l", "Long" }, { "b", "Boolean" }, { "s", "String" },
				{ "absent", "String" } };
		for (String[] t : typed) {
			paras.append(String.format(row, "2", t[0], "c" + t[0], t[1]));
		}
		Brasaria_Analytics_Channels config = new Brasaria_Analytics_Channels(new JSONObject(
				"{'events':[{'brasariaEventKey':'typed','eventKey':'fb_typed','paras':[" + paras + "]}]}"));
		// cl is 10000000000, beyond int range, so it only fits as a Long; cb is "TRUE" in
		// capitals. The keys fixed, 7 and other match no type 2 row and must not be sent.
		HashMap<String, Object> caller = new HashMap<>(Map.of("ci", "12", "cd", "0.5", "cf", "1.5", "cl", "10000000000",
				"cb", "TRUE", "cs", "hi", "fixed", "x", "7", "9", "other", "y"));
		Brasaria_Analytics_FB fb = new Brasaria_Analytics_FB();
		fb.Init(RuntimeEnvironment.getApplication());

		// Calls the distribute step directly, so only the Facebook channel needs Init and no game
		// host is started.
		assertTrue(new Brasaria_Analytics().SendAnalyticsInfoLog_Distribute(fb, config, "typed", caller));
		assertEquals(1, AppEventsLogger.LOGGED.size());
		assertEquals("fb_typed", AppEventsLogger.LOGGED.get(0).name);
		Bundle b = AppEventsLogger.LOGGED.get(0).params;
		Map<String, Object> got = new HashMap<>();
		for (String key : b.keySet()) {
			got.put(key, b.get(key));
		}
		// Map.equals compares the boxed types, so ci must arrive as Integer 12 and cl as Long, not
		// as strings. f1 is 7 taken from its row, not the caller's "9", and "absent" is missing.
		assertEquals(Map.of("f0", "fixed", "f1", 7, "i", 12, "d", 0.5d, "f", 1.5f, "l", 10000000000L, "b", true, "s", "hi"), got);
	}

	@Test
	public void unknownEventReachesNoChannelButStillSendsThe115Log() throws Exception {
		GameHost.startInitialized();
		// An event key that no channel config lists.
		engine("logEvent", "type", "no_such_event");

		assertTrue(AppEventsLogger.LOGGED.isEmpty());
		assertTrue(Adjust.trackedEvents.isEmpty());
		JSONObject data = onlyLog("115").getJSONObject("data");
		assertEquals("no_such_event", data.getString("eventKey"));
		// No channel took the event, so advertiserTo is an empty string and eventParas is JSON
		// null, yet the 115 log is still sent.
		assertEquals("", data.getString("advertiserTo"));
		assertTrue(data.isNull("eventParas"));
	}
}
