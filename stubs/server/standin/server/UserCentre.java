package standin.server;

import org.json.JSONObject;

/**
 * Stand-in for the SDK maker's user centre (part of SdkServer): answers by interfaceId.
 * (Accounts, tourists, tokens and bindings: accounts issue.)
 */
public class UserCentre {
	private final SdkServer server;

	UserCentre(SdkServer server) {
		this.server = server;
	}

	JSONObject handle(JSONObject req) throws Exception {
		return SdkServer.envelope("1", "9005", "unknown interfaceId " + req.optString("interfaceId"));
	}
}
