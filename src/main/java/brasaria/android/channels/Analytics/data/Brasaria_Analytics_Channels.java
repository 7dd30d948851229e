/*
 * Parses one channel's analytics section into event objects once, at construction, and then
 * answers lookups by the SDK's event name. The list is final and filled only in the constructor,
 * so it never changes afterwards. optText is the lenient field reader that the event and parameter
 * classes share.
 */
package brasaria.android.channels.Analytics.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One channel section of brasaria_statlog.json: { "events": [ events ] }.
 */
public class Brasaria_Analytics_Channels {

	private final List<Brasaria_Analytics_Events> events = new ArrayList<Brasaria_Analytics_Events>();

	/** section may be null (a channel without events). Never throws. */
	public Brasaria_Analytics_Channels(JSONObject section) {
		JSONArray list = section == null ? null : section.optJSONArray("events");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				// An element that is not a JSON object is skipped instead of failing the whole
				// section.
				JSONObject event = list.optJSONObject(i);
				if (event != null) {
					events.add(new Brasaria_Analytics_Events(event));
				}
			}
		}
	}

	/** The first event whose brasariaEventKey is brasariaLogKey, or null when the channel has none. */
	public Brasaria_Analytics_Events getEvents(String brasariaLogKey) {
		if (brasariaLogKey == null) {
			return null;
		}
		for (Brasaria_Analytics_Events e : events) {
			// Duplicate brasariaEventKey entries are allowed, but only the first in config order
			// is ever found.
			if (brasariaLogKey.equals(e.getBrasariaEventKey())) {
				return e;
			}
		}
		return null;
	}

	/** The value of key as text; "" when o is null, or the key is absent or JSON null. */
	static String optText(JSONObject o, String key) {
		if (o == null) {
			return "";
		}
		Object v = o.opt(key);
		if (v == null || v == JSONObject.NULL) {
			return "";
		}
		// Numbers and booleans come back as their text: 5 gives "5" and true gives "true".
		return String.valueOf(v);
	}
}
