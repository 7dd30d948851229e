/*
 * Holds one pending Google purchase as nine string fields and keeps the pending list through the
 * static save, getSaveResult and delete. Each store call reads the whole array, builds a new one
 * and writes it back under the class-wide LOCK, so two threads of this process never lose each
 * other's changes. Records are copied to and from JSON field by field, so the K_ keys are the
 * stored format: changing one makes existing records read that field as "". Every setter turns
 * null into "", so no field is ever null.
 */
package brasaria.android.channels.Google;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * A Google purchase whose server check is still pending, and the store of such records.
 *
 * The pending records are one JSON array in the app-private SharedPreferences file
 * "brasaria_google_saveresult" (key "pending"), oldest first, one record per ssid (the Brasaria
 * order id): saving an ssid that is already pending replaces that record in place.
 */
public class Brasaria_Google_SaveResult {

	private static final String PREFS_NAME = "brasaria_google_saveresult";
	private static final String PREFS_KEY_LIST = "pending";

	private static final String K_SSID = "ssid";
	private static final String K_RESULT = "result";
	private static final String K_OTHER_SSID = "other_ssid";
	private static final String K_GOODID = "goodid";
	private static final String K_SIGN = "sign";
	private static final String K_PURCHASE_INFO = "purchase_Info";
	private static final String K_PURCHASE_SIGN = "purchase_sign";
	private static final String K_PRICE = "price";
	private static final String K_SYNOK_URL = "synok_url";

	/**
	 * Guards every read-modify-write of the stored array.
	 */
	private static final Object LOCK = new Object();

	/** Product id. */
	private String goodid = "";
	/** Google order id. */
	private String other_ssid = "";
	/** The purchase's original JSON. */
	private String purchase_Info = "";
	/** The purchase's signature. */
	private String purchase_sign = "";
	/** Purchase state, as decimal text. */
	private String result = "";
	/** MD5 of payload|orderId|state|sku|null. */
	private String sign = "";
	/** Brasaria order id (the developer payload). */
	private String ssid = "";
	/** Address of the server check. */
	private String synok_url = "";
	/**
	 * Price as given by the caller, kept as text.
	 */
	private String price = "";

	public Brasaria_Google_SaveResult() {
	}

	public void setGoodid(String v) {
		// nz keeps every field non-null, which the ssid comparison in save relies on.
		goodid = nz(v);
	}

	public String getGoodid() {
		return goodid;
	}

	public void setOther_ssid(String v) {
		other_ssid = nz(v);
	}

	public String getOther_ssid() {
		return other_ssid;
	}

	public void setPurchase_Info(String v) {
		purchase_Info = nz(v);
	}

	public String getPurchase_Info() {
		return purchase_Info;
	}

	public void setPurchase_sign(String v) {
		purchase_sign = nz(v);
	}

	public String getPurchase_sign() {
		return purchase_sign;
	}

	public void setResult(String v) {
		result = nz(v);
	}

	public String getResult() {
		return result;
	}

	public void setSign(String v) {
		sign = nz(v);
	}

	public String getSign() {
		return sign;
	}

	public void setssid(String v) {
		ssid = nz(v);
	}

	public String getssid() {
		return ssid;
	}

	public void setSynok_url(String v) {
		synok_url = nz(v);
	}

	public void setPrice(String v) {
		price = nz(v);
	}

	public String getPrice() {
		return price;
	}

	// ///////////////////////////// pending store /////////////////////////////

	/** Adds r to the pending records; a record with the same ssid is replaced where it stands. */
	public static void save(Context context, Brasaria_Google_SaveResult r) {
		if (context == null || r == null) {
			return;
		}
		synchronized (LOCK) {
			try {
				JSONArray old = readList(context);
				JSONArray list = new JSONArray();
				boolean replaced = false;
				for (int i = 0; i < old.length(); i++) {
					JSONObject o = old.optJSONObject(i);
					if (o == null) {
						continue;
					}
					// Example: with A, B and C pending and r having B's ssid, the list becomes A,
					// r, C; any further records with that ssid are dropped.
					if (r.ssid.equals(o.optString(K_SSID, ""))) {
						if (!replaced) {
							list.put(r.toJson());
							replaced = true;
						}
						continue;
					}
					list.put(o);
				}
				// A new ssid goes last, which keeps the oldest-first order.
				if (!replaced) {
					list.put(r.toJson());
				}
				writeList(context, list);
			} catch (JSONException e) {
				Logs.i("info", "Brasaria_Google_SaveResult save failed: " + e);
			}
		}
	}

	/** The oldest pending record, or null when none is pending. */
	public static Brasaria_Google_SaveResult getSaveResult(Context context) {
		if (context == null) {
			return null;
		}
		synchronized (LOCK) {
			JSONArray list = readList(context);
			// Entries that are not objects are skipped. The record stays stored until delete
			// removes it, so calling this again returns the same one.
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				if (o != null) {
					return fromJson(o);
				}
			}
			return null;
		}
	}

	/** Removes the pending record of ssid; nothing happens when there is none. */
	public static void delete(Context context, String ssid) {
		if (context == null) {
			return;
		}
		// A null ssid is matched as "", so it removes records saved with an empty ssid.
		String key = nz(ssid);
		synchronized (LOCK) {
			JSONArray old = readList(context);
			JSONArray list = new JSONArray();
			for (int i = 0; i < old.length(); i++) {
				JSONObject o = old.optJSONObject(i);
				// Every record with the ssid is removed, and entries that are not objects are
				// dropped in the rewrite.
				if (o == null || key.equals(o.optString(K_SSID, ""))) {
					continue;
				}
				list.put(o);
			}
			// The array is written back even when nothing matched.
			writeList(context, list);
		}
	}

	private JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put(K_SSID, ssid);
		o.put(K_RESULT, result);
		o.put(K_OTHER_SSID, other_ssid);
		o.put(K_GOODID, goodid);
		o.put(K_SIGN, sign);
		o.put(K_PURCHASE_INFO, purchase_Info);
		o.put(K_PURCHASE_SIGN, purchase_sign);
		o.put(K_PRICE, price);
		o.put(K_SYNOK_URL, synok_url);
		return o;
	}

	private static Brasaria_Google_SaveResult fromJson(JSONObject o) {
		Brasaria_Google_SaveResult r = new Brasaria_Google_SaveResult();
		// optString with "" as default keeps a missing key from giving null.
		r.ssid = o.optString(K_SSID, "");
		r.result = o.optString(K_RESULT, "");
		r.other_ssid = o.optString(K_OTHER_SSID, "");
		r.goodid = o.optString(K_GOODID, "");
		r.sign = o.optString(K_SIGN, "");
		r.purchase_Info = o.optString(K_PURCHASE_INFO, "");
		r.purchase_sign = o.optString(K_PURCHASE_SIGN, "");
		r.price = o.optString(K_PRICE, "");
		r.synok_url = o.optString(K_SYNOK_URL, "");
		return r;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static JSONArray readList(Context context) {
		String text = prefs(context).getString(PREFS_KEY_LIST, null);
		// No key, or an empty string, means nothing is pending.
		if (text == null || text.length() == 0) {
			return new JSONArray();
		}
		try {
			return new JSONArray(text);
		} catch (JSONException e) {
			// An unreadable array counts as empty, and the next save or delete overwrites it.
			Logs.i("info", "Brasaria_Google_SaveResult pending list unreadable: " + e);
			return new JSONArray();
		}
	}

	private static void writeList(Context context, JSONArray list) {
		// apply updates the in-memory value at once and writes the file in the background.
		prefs(context).edit().putString(PREFS_KEY_LIST, list.toString()).apply();
	}

	private static String nz(String v) {
		return v == null ? "" : v;
	}
}
