package standin.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK maker's user centre (part of SdkServer, path /ucenter/uMember/userLoginMgr.do):
 * accounts, tourists per device, tokens and platform bindings, in memory. Requests by interfaceId:
 * <ul>
 * <li>0052: a new deviceUniqueId.</li>
 * <li>0003: login, by loginFlag, with the account fields in "userInfo":
 *   10 quick login by deviceUniqueID (a device's first quick login creates a tourist: loginType "1",
 *      later "10"); 1 account login (userName, userPwd: loginType "11");
 *   2 register (userName 6-18 letters or digits, userPwd 6-14, email with "@": loginType "2");
 *   3 bind the session of tokenId to a new account name (userName, userPwd, email): loginType "11";
 *   4 platform login (originalUserPlatformId, e.g. "0231" for Facebook, originalUserId,
 *      originalUserToken): first time "1", later "10".</li>
 * <li>0055: bind the platform user (originalUserPlatformId, originalUserId, originalUserToken) to the
 *   session of tokenId (palmUserId is that session's user).</li>
 * </ul>
 * Login answers: status "0", reset "1000", tokenId (new each login), loginType, bindingMode and
 * userInfo {id, userName, email, userPlatformId, binddingInfo, isBrasariaUser}. Errors: 1006 missing
 * fields, 1101 no such account, 1102 wrong password, 1106 name taken, 1115 unknown token, 1117 bad
 * name, 1118 bad password, 1127 bad email, 1128 already an account, 1132 unknown device, 1134
 * platform user bound elsewhere, 1136 empty platform token, 9006 unknown interfaceId or loginFlag.
 */
public class UserCentre {
	/** One user of the user centre. */
	public static class Account {
		public String id, userName, pwd, email = "", platformId = "";
		public int type; // 0 account, 1 tourist
		public final JSONArray bindings = new JSONArray();
	}

	private final Map<String, Account> byId = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> tourists = new HashMap<>();
	private final Map<String, String> platformUsers = new HashMap<>();
	private final Set<String> devices = new HashSet<>();
	private int nextId = 10001;

	/** An account as a test sets it up (type 0), before the game asks. */
	public synchronized Account addAccount(String userName, String pwd) {
		Account a = create(0, userName);
		a.pwd = pwd;
		return a;
	}

	/** The user with this account name, or null. */
	public synchronized Account account(String userName) {
		for (Account a : byId.values()) {
			if (userName.equals(a.userName)) {
				return a;
			}
		}
		return null;
	}

	/** The user whose session is this token, or null. */
	public synchronized Account session(String token) {
		String id = tokens.get(token);
		return id == null ? null : byId.get(id);
	}

	synchronized JSONObject handle(JSONObject req) throws Exception {
		JSONObject info = req.optJSONObject("userInfo");
		if (info == null) {
			info = new JSONObject();
		}
		switch (req.optString("interfaceId")) {
		case "0052":
			String device = UUID.randomUUID().toString();
			devices.add(device);
			return ok().put("deviceUniqueId", device);
		case "0055":
			Account user = session(req.optString("tokenId"));
			if (user == null) {
				return SdkServer.envelope("1", "1115", "unknown token");
			}
			return bindPlatform(user, req.optString("originalUserPlatformId"), req.optString("originalUserId"),
					req.optString("originalUserToken"));
		case "0003":
			return login(req.optString("loginFlag"), req.optString("tokenId"), info);
		default:
			return SdkServer.envelope("1", "9006", "unknown interfaceId");
		}
	}

	private JSONObject login(String flag, String token, JSONObject info) throws Exception {
		String name = info.optString("userName"), pwd = info.optString("userPwd");
		switch (flag) {
		case "10": {
			String device = info.optString("deviceUniqueID");
			if (!devices.contains(device)) {
				return SdkServer.envelope("1", "1132", "unknown device");
			}
			String id = tourists.get(device);
			if (id != null) {
				return answer(byId.get(id), "10");
			}
			Account a = create(1, "");
			a.userName = "guest" + a.id;
			tourists.put(device, a.id);
			return answer(a, "1");
		}
		case "1": {
			Account a = account(name);
			if (a == null || a.type != 0) {
				return SdkServer.envelope("1", "1101", "no such account");
			}
			return a.pwd.equals(pwd) ? answer(a, "11") : SdkServer.envelope("1", "1102", "wrong password");
		}
		case "2": {
			JSONObject bad = checkNew(name, pwd, info.optString("email"));
			if (bad != null) {
				return bad;
			}
			Account a = create(0, name);
			a.pwd = pwd;
			a.email = info.optString("email");
			return answer(a, "2");
		}
		case "3": {
			Account a = session(token);
			if (a == null) {
				return SdkServer.envelope("1", "1115", "unknown token");
			}
			if (a.type == 0) {
				return SdkServer.envelope("1", "1128", "already an account");
			}
			JSONObject bad = checkNew(name, pwd, info.optString("email"));
			if (bad != null) {
				return bad;
			}
			a.type = 0;
			a.userName = name;
			a.pwd = pwd;
			a.email = info.optString("email");
			return answer(a, "11");
		}
		case "4": {
			String platform = info.optString("originalUserPlatformId"), platformUser = info.optString("originalUserId");
			if (platform.isEmpty() || platformUser.isEmpty()) {
				return SdkServer.envelope("1", "1006", "platform user missing");
			}
			if (info.optString("originalUserToken").isEmpty()) {
				return SdkServer.envelope("1", "1136", "empty platform token");
			}
			String id = platformUsers.get(platform + ":" + platformUser);
			if (id != null) {
				return answer(byId.get(id), "10");
			}
			Account a = create(0, platform + "_" + platformUser);
			a.platformId = platform;
			bindPlatform(a, platform, platformUser, info.optString("originalUserToken"));
			return answer(a, "1");
		}
		default:
			return SdkServer.envelope("1", "9006", "unknown loginFlag");
		}
	}

	private JSONObject bindPlatform(Account user, String platform, String platformUser, String platformToken) throws Exception {
		if (platform.isEmpty() || platformUser.isEmpty()) {
			return SdkServer.envelope("1", "1006", "platform user missing");
		}
		if (platformToken.isEmpty()) {
			return SdkServer.envelope("1", "1136", "empty platform token");
		}
		String bound = platformUsers.get(platform + ":" + platformUser);
		if (bound != null && !bound.equals(user.id)) {
			return SdkServer.envelope("1", "1134", "platform user bound elsewhere");
		}
		if (bound == null) {
			platformUsers.put(platform + ":" + platformUser, user.id);
			user.bindings.put(new JSONObject().put("binddingPlatformId", platform).put("binddingUserId", platformUser));
		}
		return ok();
	}

	private JSONObject checkNew(String name, String pwd, String email) throws Exception {
		if (!name.matches("[A-Za-z0-9]{6,18}")) {
			return SdkServer.envelope("1", "1117", "bad account name");
		}
		if (pwd.length() < 6 || pwd.length() > 14) {
			return SdkServer.envelope("1", "1118", "bad password");
		}
		if (!email.contains("@")) {
			return SdkServer.envelope("1", "1127", "bad email");
		}
		if (account(name) != null) {
			return SdkServer.envelope("1", "1106", "name taken");
		}
		return null;
	}

	private Account create(int type, String userName) {
		Account a = new Account();
		a.id = String.valueOf(nextId++);
		a.type = type;
		a.userName = userName;
		byId.put(a.id, a);
		return a;
	}

	private JSONObject answer(Account a, String loginType) throws Exception {
		String token = UUID.randomUUID().toString();
		tokens.put(token, a.id);
		JSONObject info = new JSONObject().put("id", a.id).put("userName", a.userName).put("email", a.email)
				.put("userPlatformId", a.platformId).put("binddingInfo", a.bindings)
				.put("isBrasariaUser", a.platformId.isEmpty() ? "1" : "0");
		return ok().put("tokenId", token).put("loginType", loginType).put("bindingMode", "0").put("userInfo", info);
	}

	private static JSONObject ok() throws Exception {
		return SdkServer.envelope("0", "1000", "");
	}
}
