/*
 * Holds one parameter row read once from JSON. Every field is final and never null, because
 * optText turns missing or null values into "". Values stay text whatever their JSON type, so
 * parasValueType is the only record of the type the channel should receive.
 */
package brasaria.android.channels.Analytics.data;

import org.json.JSONObject;

/**
 * One parameter row of an analytics event:
 * { "parasType", "parasKey", "parasValue", "parasValueType" }.
 * Type "0" and "1" rows carry a fixed value; type "2" rows name in parasValue the caller's key
 * whose value is sent. Every getter returns "" for a missing field.
 */
public class Brasaria_Analytics_EventParas {

	private final String parasType;
	private final String parasKey;
	private final String parasValue;
	private final String parasValueType;

	/** row may be null (all fields empty). */
	public Brasaria_Analytics_EventParas(JSONObject row) {
		// A numeric parasType such as 2 is read as "2", so the comparisons with "2" still match
		// it.
		parasType = Brasaria_Analytics_Channels.optText(row, "parasType");
		parasKey = Brasaria_Analytics_Channels.optText(row, "parasKey");
		parasValue = Brasaria_Analytics_Channels.optText(row, "parasValue");
		parasValueType = Brasaria_Analytics_Channels.optText(row, "parasValueType");
	}

	/** "0" or "1": fixed value; "2": value from the caller's map. */
	public String getParasType() {
		return parasType;
	}

	/** The parameter name sent to the channel. */
	public String getParasKey() {
		return parasKey;
	}

	/** The fixed value (types 0 and 1), or the caller's key (type 2). */
	public String getParasValue() {
		return parasValue;
	}

	/** "String", "Integer", "Double", "Float", "Long" or "Boolean". */
	public String getParasValueType() {
		return parasValueType;
	}
}
