/*
 * An instance is one user's fields, filled from a login answer by praseToBaseInfo or from a saved
 * record by fromJson, while the static save and getUserInfoList keep the device's account list.
 * The list is read, rebuilt and written back under the class-wide LOCK, so saves within the
 * process never drop each other's entries. Records are matched by recordKey, "id:" plus the id or
 * else "name:" plus the name, so a user saved once without an id and again with one ends up with
 * two records. Missing keys are read as "" or default values.
 */
package brasaria.android.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * The current user (Brasaria_Entry_Model.userInfo) and the list of accounts saved on this device.
 *
 * The saved list is one JSON array string in the app-private SharedPreferences file
 * "brasaria_userinfo" (key "userlist"), newest first, with one record per user id (a user without
 * id is keyed by its name). The password is kept as given.
 */
public class Brasaria_UserInfo {

	private static final String PREFS_NAME = "brasaria_userinfo";
	private static final String PREFS_KEY_LIST = "userlist";

	// Keys of a saved record.
	private static final String K_TOKEN = "token";
	private static final String K_ID = "id";
	private static final String K_NAME = "userName";
	private static final String K_PWD = "pwd";
	private static final String K_EMAIL = "email";
	private static final String K_LOGINFLAG = "loginFlag";
	private static final String K_USERTYPE = "userType";
	private static final String K_LOGINTYPE = "loginType";
	private static final String K_PLATFORMID = "platformId";
	private static final String K_BINDDING = "binddingInfo";
	private static final String K_ISBRASARIA = "isBrasariaUser";

	/**
	 * One lock for every read and write of the saved list.
	 */
	private static final Object LOCK = new Object();

	/** tokenId of the session. */
	private String token = "";
	/** Platform user id. Empty: nobody logged in. */
	private String id = "";
	private String userName = "";
	private String pwd = "";
	private String email = "";
	/** 1 = remember and log in automatically, 0 = do not. */
	private int loginFlag = 0;
	/** 0 = normal account, 1 = tourist. */
	private int userType = 0;
	/** The server's loginType of the last login ("1"/"2" new registration, "10"/"11" login). */
	private String loginType = "";
	/** Platform the account came from ("0231" = Facebook); empty for native accounts. */
	private String platformId = "";
	/** Bound platforms, elements {"binddingPlatformId", "binddingUserId"}; null = none. */
	private JSONArray binddingInfo = null;
	/** True for a native Brasaria account, false for an account from another platform. */
	private boolean isBrasariaUser = true;

	public Brasaria_UserInfo() {
	}

	/**
	 * Fills this user from a login or register answer. Top level: "tokenId", "loginType". From the
	 * "userInfo" object: "id", "userName", "email", "userPlatformId", "binddingInfo" (a JSON array),
	 * "isBrasariaUser" ("0" for an account of another platform; true otherwise). A missing key
	 * leaves the field at its empty default. Password, login flag and user type are set by the
	 * callers and are not touched. Never throws.
	 */
	public void praseToBaseInfo(JSONObject loginResponse) {
		if (loginResponse == null) {
			return;
		}
		try {
			// The token and loginType come from the answer's top level, not from "userInfo".
			token = optStr(loginResponse, "tokenId");
			loginType = optStr(loginResponse, "loginType");
			JSONObject info = loginResponse.optJSONObject("userInfo");
			// A missing "userInfo" becomes an empty object, so the reads below give "" instead of
			// failing.
			if (info == null) {
				info = new JSONObject();
			}
			id = optStr(info, "id");
			userName = optStr(info, "userName");
			email = optStr(info, "email");
			platformId = optStr(info, "userPlatformId");
			// optArray keeps a copy, so later changes to the answer do not reach this user.
			binddingInfo = optArray(info, "binddingInfo");
			// Only the text "0" marks a platform account, and a numeric 0 reads as "0" too; a
			// missing value or "1" gives true.
			isBrasariaUser = !"0".equals(optStr(info, "isBrasariaUser"));
		} catch (Exception e) {
			Logs.i("info", "Brasaria_UserInfo praseToBaseInfo failed: " + e);
		}
	}

	/** Resets every field to its empty default. */
	public void cleanUserInfo() {
		token = "";
		id = "";
		userName = "";
		pwd = "";
		email = "";
		loginFlag = 0;
		userType = 0;
		loginType = "";
		platformId = "";
		binddingInfo = null;
		isBrasariaUser = true;
	}

	public String getUserToken() {
		return token;
	}

	public String getUserID() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String name) {
		// The string setters turn null into "", so the string getters never return null.
		userName = name == null ? "" : name;
	}

	public String getUserPwd() {
		return pwd;
	}

	public void setUserPwd(String password) {
		pwd = password == null ? "" : password;
	}

	public void setUserEmail(String mail) {
		email = mail == null ? "" : mail;
	}

	public int getUserLoginFlag() {
		return loginFlag;
	}

	public void setUserLoginFlag(int flag) {
		loginFlag = flag;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int type) {
		userType = type;
	}

	public String getUserLoginType() {
		return loginType;
	}

	public String getUserPlatformId() {
		return platformId;
	}

	/** The bound platforms, or null when there are none. */
	public JSONArray getUserBinddingInfo() {
		return binddingInfo;
	}

	public void setUserBindingInfo(JSONArray info) {
		// Keeps the given array itself, not a copy; toJson copies it when saving.
		binddingInfo = info;
	}

	public boolean isIsBrasariaUser() {
		return isBrasariaUser;
	}

	// ///////////////////////////// saved account list /////////////////////////////

	/**
	 * Saves user as the newest entry of the saved list: its old record (same user id, or same
	 * name when it has no id) is removed and the new one put first. A user with neither id nor
	 * name is not saved.
	 */
	public static void save(Context context, Brasaria_UserInfo user) {
		if (context == null || user == null) {
			return;
		}
		// Example: id "123" gives the key "id:123"; an empty id with the name "player1" gives
		// "name:player1".
		String key = user.recordKey();
		if (key.length() == 0) {
			Logs.i("info", "Brasaria_UserInfo save skipped: no id and no name");
			return;
		}
		synchronized (LOCK) {
			try {
				JSONArray old = readList(context);
				JSONArray list = new JSONArray();
				// The new record goes first and the old ones follow in their order, which keeps
				// the list newest first.
				list.put(user.toJson());
				for (int i = 0; i < old.length(); i++) {
					JSONObject o = old.optJSONObject(i);
					if (o == null) {
						continue;
					}
					// Each old record is rebuilt to compute its key by the same rule, so a record
					// stored with only a name matches a user with only that name.
					if (key.equals(fromJson(o).recordKey())) {
						continue;
					}
					list.put(o);
				}
				// apply updates the in-memory value at once and writes the file in the background.
				prefs(context).edit().putString(PREFS_KEY_LIST, list.toString()).apply();
			} catch (JSONException e) {
				Logs.i("info", "Brasaria_UserInfo save failed: " + e);
			}
		}
	}

	/**
	 * The saved accounts, newest first. Never null; each element is a fresh copy, so changing one
	 * does not change the saved list or the current user.
	 *
	 * @param context
	 *            any context of the app
	 * @param all
	 *            has no effect on the result (kept for the callers' signature)
	 * @param withoutTourist
	 *            true leaves tourist accounts (userType 1) out, for lists that show account names
	 */
	public static List<Brasaria_UserInfo> getUserInfoList(Context context, boolean all, boolean withoutTourist) {
		List<Brasaria_UserInfo> result = new ArrayList<Brasaria_UserInfo>();
		if (context == null) {
			return result;
		}
		synchronized (LOCK) {
			JSONArray list = readList(context);
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				if (o == null) {
					continue;
				}
				// fromJson builds a fresh object each time, which is why the returned elements are
				// independent of the store and of the current user.
				Brasaria_UserInfo u = fromJson(o);
				if (withoutTourist && u.userType == 1) {
					continue;
				}
				result.add(u);
			}
		}
		return result;
	}

	private String recordKey() {
		// trim only decides whether the value is empty; the key keeps the value untrimmed, so " 1"
		// and "1" give different keys.
		if (id != null && id.trim().length() > 0) {
			return "id:" + id;
		}
		if (userName != null && userName.trim().length() > 0) {
			return "name:" + userName;
		}
		return "";
	}

	private JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put(K_TOKEN, token);
		o.put(K_ID, id);
		o.put(K_NAME, userName);
		o.put(K_PWD, pwd);
		o.put(K_EMAIL, email);
		// loginFlag and userType are stored as JSON numbers, the rest as text; fromJson reads them
		// back with optInt, with 0 as default.
		o.put(K_LOGINFLAG, loginFlag);
		o.put(K_USERTYPE, userType);
		o.put(K_LOGINTYPE, loginType);
		o.put(K_PLATFORMID, platformId);
		if (binddingInfo != null) {
			// Stored as a copy, so later changes to the live array do not reach the record.
			o.put(K_BINDDING, new JSONArray(binddingInfo.toString()));
		}
		// Stored as "1" or "0" text, the same form that praseToBaseInfo reads from the server.
		o.put(K_ISBRASARIA, isBrasariaUser ? "1" : "0");
		return o;
	}

	private static Brasaria_UserInfo fromJson(JSONObject o) {
		Brasaria_UserInfo u = new Brasaria_UserInfo();
		u.token = optStr(o, K_TOKEN);
		u.id = optStr(o, K_ID);
		u.userName = optStr(o, K_NAME);
		u.pwd = optStr(o, K_PWD);
		u.email = optStr(o, K_EMAIL);
		u.loginFlag = o.optInt(K_LOGINFLAG, 0);
		u.userType = o.optInt(K_USERTYPE, 0);
		u.loginType = optStr(o, K_LOGINTYPE);
		u.platformId = optStr(o, K_PLATFORMID);
		u.binddingInfo = optArray(o, K_BINDDING);
		u.isBrasariaUser = !"0".equals(optStr(o, K_ISBRASARIA));
		return u;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The stored array; an empty one when nothing (or something unreadable) is stored. */
	private static JSONArray readList(Context context) {
		String text = prefs(context).getString(PREFS_KEY_LIST, null);
		// With no saved list yet, the result is an empty array.
		if (text == null || text.length() == 0) {
			return new JSONArray();
		}
		try {
			return new JSONArray(text);
		} catch (JSONException e) {
			// Unreadable text counts as empty, so the next save replaces it with a list holding
			// only the new user.
			Logs.i("info", "Brasaria_UserInfo saved list unreadable: " + e);
			return new JSONArray();
		}
	}

	/** The value as text; "" when absent or JSON null. */
	private static String optStr(JSONObject o, String key) {
		// Numbers and booleans come back as their text: 0 gives "0".
		Object v = o.opt(key);
		if (v == null || v == JSONObject.NULL) {
			return "";
		}
		return String.valueOf(v);
	}

	/** A copy of the JSON array; null when absent. */
	private static JSONArray optArray(JSONObject o, String key) {
		JSONArray v = o.optJSONArray(key);
		try {
			// Copied through its text, so the result shares no nested objects with the source.
			return v == null ? null : new JSONArray(v.toString());
		} catch (JSONException e) {
			return null;
		}
	}
}
