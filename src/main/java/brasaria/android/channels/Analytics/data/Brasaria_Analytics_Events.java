/*
 * Parses one event entry of the config into its two keys and its parameter rows, once, at
 * construction. getEventParas resolves a key of the caller's value map to the row that says how
 * that value is named for the channel; rows of type 0 and 1 are never returned by it, since they
 * carry fixed values.
 */
package brasaria.android.channels.Analytics.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One event of a channel's analytics config:
 * { "brasariaEventKey", "eventKey", "paras": [ parameter rows ] }.
 */
public class Brasaria_Analytics_Events {

	private final String brasariaEventKey;
	private final String eventKey;
	private final List<Brasaria_Analytics_EventParas> eventParasList = new ArrayList<Brasaria_Analytics_EventParas>();

	/** event may be null (no key, no parameters). */
	public Brasaria_Analytics_Events(JSONObject event) {
		brasariaEventKey = Brasaria_Analytics_Channels.optText(event, "brasariaEventKey");
		eventKey = Brasaria_Analytics_Channels.optText(event, "eventKey");
		JSONArray paras = event == null ? null : event.optJSONArray("paras");
		if (paras != null) {
			for (int i = 0; i < paras.length(); i++) {
				// Entries of "paras" that are not objects are skipped.
				JSONObject row = paras.optJSONObject(i);
				if (row != null) {
					eventParasList.add(new Brasaria_Analytics_EventParas(row));
				}
			}
		}
	}

	/** Every parameter row of the event, in config order; never null. */
	public List<Brasaria_Analytics_EventParas> getEventParasList() {
		// The returned list is this event's own list, not a copy, so a caller that changes it
		// changes the event.
		return eventParasList;
	}

	/**
	 * The type "2" row whose parasValue names callerKey (the key of the caller's map), or null
	 * when the event declares no such row.
	 */
	public Brasaria_Analytics_EventParas getEventParas(String callerKey) {
		if (callerKey == null) {
			return null;
		}
		for (Brasaria_Analytics_EventParas p : eventParasList) {
			// Example: the row {parasType "2", parasKey "revenue", parasValue "price"} is found
			// for callerKey "price", and its parasKey "revenue" is the name sent to the channel;
			// with duplicates the first row wins.
			if ("2".equals(p.getParasType()) && callerKey.equals(p.getParasValue())) {
				return p;
			}
		}
		return null;
	}

	/** The channel's own event name or token. */
	public String getEventKey() {
		return eventKey;
	}

	/** The SDK's name of the event (e.g. "purchase"). */
	public String getBrasariaEventKey() {
		return brasariaEventKey;
	}
}
