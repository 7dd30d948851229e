package standin.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the SDK maker's statistics server (part of SdkServer): keeps every event it is
 * sent, for a test or run to read back.
 */
public class Statistics {
	private final List<JSONObject> events = new ArrayList<>();

	synchronized void record(JSONObject event) {
		events.add(event);
	}

	/** The events received so far with this logId, oldest first. */
	public synchronized List<JSONObject> events(String logId) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject e : events) {
			if (logId.equals(e.optString("logId"))) {
				found.add(e);
			}
		}
		return found;
	}
}
