/*
 * Checks that the key-value store keeps the app's table and the global table apart: the same key
 * written to both keeps two values, a later write to one table overwrites only that table, and a
 * missing key reads as an empty string.
 */
package com.bellalor.dzm2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basic.model.KeyValueStore;

/** KeyValueStore: the app's table and the global table, kept apart. */
@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {
	@Test
	public void putAndGetKeepTheAppAndGlobalTablesApart() {
		Application app = RuntimeEnvironment.getApplication();
		// The SDK gets the application before the store is made from it.
		BasicSDK.getInstance().initApplication(app);
		KeyValueStore store = KeyValueStore.init(app);
		store.put("level", "3", false);
		store.put("level", "9", true);
		// This overwrites the app table's 3. The 9 in the global table stays untouched.
		store.put("level", "4", false);
		assertEquals("4", store.get("level", false));
		assertEquals("9", store.get("level", true));
		assertEquals("", store.get("coins", false));
	}
}
