package standin.server;

import org.json.JSONObject;

/**
 * Stand-in for the SDK maker's billing server (part of SdkServer): orders and the Google
 * purchase check. (Orders and checks: payment issue.)
 */
public class Billing {
	private final SdkServer server;

	Billing(SdkServer server) {
		this.server = server;
	}

	JSONObject handle(String path, JSONObject req) throws Exception {
		return SdkServer.envelope("1", "9006", "unknown path " + path);
	}

	JSONObject query(JSONObject req) throws Exception {
		return new JSONObject().put("result", "fail");
	}
}
