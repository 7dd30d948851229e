/*
 * Checks that the manifest's application class is the one Robolectric starts and that
 * SDKUtils.init answers the game with the app's version. The answer comes back as result id 0,
 * holding a JSON object with the version text and code.
 */
package com.bellalor.dzm2;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.utils.core.SDKUtils;

import brasaria.android.channels.Info.Brasaria_Channels_Application;
import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Rule
	public SdkServer server = new SdkServer();

	@Test
	public void appStartsAndInitGivesTheVersion() throws Exception {
		GameHost.startInitialized();
		assertEquals(Brasaria_Channels_Application.class, RuntimeEnvironment.getApplication().getClass());

		// init takes an empty map and answers through result 0, which awaitResult waits for.
		SDKUtils.init(new HashMap<>());
		JSONObject version = new JSONObject(GameHost.awaitResult(0));
		assertEquals("1.0", version.getString("version_text"));
		assertEquals(1, version.getInt("version_code"));
	}
}
