/*
 * Builds one JSON event per call from the shared Brasaria_Entry_Model (init data, user, role,
 * server) plus the caller's data, then posts it with Brasaria_Statics.PostSecret. The register and
 * login events are fixed ids "2" and "3" with empty data; every event goes through
 * sendGameInfoLog. With no statistics URL from the init answer, the event is dropped, not queued.
 */
package brasaria.android.statistics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Statistics events (account register and login, game-info logs, the 115 analytics log), POSTed
 * to the init answer's statistics URL off the UI thread.
 */
public class Brasaria_Statistics_Entry {
	private static final Brasaria_Statistics_Entry mEntry = new Brasaria_Statistics_Entry();

	public static Brasaria_Statistics_Entry getInstance() {
		return mEntry;
	}

	public void sendAccountRegister() {
		sendGameInfoLog("2", "account-register", new HashMap<String, Object>());
	}

	public void sendAccountLogin() {
		sendGameInfoLog("3", "account-login", new HashMap<String, Object>());
	}

	/**
	 * Sends one event: its id, its key, who sends it (ids, user, role) and data (values may be
	 * null, strings or JSON objects).
	 */
	public void sendGameInfoLog(String logId, String logKey, Map<String, Object> data) {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// Read once and held final so the thread below posts to the URL that was in effect at call
		// time.
		final String url = model.netInitData.getStatistics_url();
		if (Brasaria_Statics.IsNull(url)) {
			Logs.i("info", "sendGameInfoLog no statistics url, logId = " + logId);
			return;
		}
		final JSONObject req = new JSONObject();
		try {
			req.put("logId", logId);
			req.put("logKey", logKey);
			req.put("serviceId", model.localInitData.serviceId);
			req.put("channelId", model.localInitData.channelId);
			req.put("userId", model.userInfo.getUserID());
			req.put("roleId", model.roleId);
			req.put("serverId", model.serverId);
			JSONObject values = new JSONObject();
			for (Map.Entry<String, Object> e : data.entrySet()) {
				// org.json drops a key whose value is null, so a null value is stored as
				// JSONObject.NULL to keep its key in the output.
				values.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
			}
			req.put("data", values);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each event gets its own new thread, so the caller never waits on the network; req is not
		// changed after this point.
		new Thread() {
			@Override
			public void run() {
				Brasaria_Statics.PostSecret(Brasaria_Entry_Model.mActivity, url, req.toString());
			}
		}.start();
	}
}
