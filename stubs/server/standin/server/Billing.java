package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the SDK maker's billing server (part of SdkServer, paths under /billing): orders and
 * the Google purchase check, in memory.
 * <ul>
 * <li>/palmBilling/order.do: an order for a prop of the catalogue (addProduct) by a user whose session
 *   is tokenId. Answer: status "0", reset "1000", a new ssid and the prop's google_product_id (left out
 *   for a prop added without one). Errors: 1115 unknown token (no session), 2308 unknown prop.</li>
 * <li>/palmBilling/googlePlayPay/query.do: plain JSON {"result":"OK"} when ssid is a known order,
 *   goodid is that order's product and sign is the lower-case hex MD5 of
 *   ssid|other_ssid|result|goodid|null (the order is then paid); else {"result":"fail"}. While
 *   answerQuery is false it gives no answer (the request fails with an HTTP error).</li>
 * </ul>
 */
public class Billing {
	/** One order. */
	public static class Order {
		public String ssid, propId, productId, userId, chargeCash, currencyType;
		public volatile boolean paid;
	}

	private final SdkServer server;
	private final Map<String, String> products = new LinkedHashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private int nextSsid = 1;

	/** False: query.do gives no answer. */
	public volatile boolean answerQuery = true;

	Billing(SdkServer server) {
		this.server = server;
	}

	/** Adds a prop to the catalogue; googleProductId null: a prop that Google does not sell. */
	public synchronized void addProduct(String propId, String googleProductId) {
		products.put(propId, googleProductId);
	}

	/** Every order so far, oldest first. */
	public synchronized Order[] orders() {
		return orders.values().toArray(new Order[0]);
	}

	/** Forgets an order (as a server that lost or cancelled it). */
	public synchronized void forget(String ssid) {
		orders.remove(ssid);
	}

	synchronized JSONObject handle(String path, JSONObject req) throws Exception {
		if (!path.equals("/palmBilling/order.do")) {
			return SdkServer.envelope("1", "9006", "unknown path " + path);
		}
		UserCentre.Account user = server.users.session(req.optString("tokenId"));
		if (user == null) {
			return SdkServer.envelope("1", "1115", "unknown token");
		}
		String propId = req.optString("propId");
		if (!products.containsKey(propId)) {
			return SdkServer.envelope("1", "2308", "unknown prop " + propId);
		}
		Order o = new Order();
		o.ssid = "BR" + (100000 + nextSsid++);
		o.propId = propId;
		o.productId = products.get(propId);
		o.userId = user.id;
		o.chargeCash = req.optString("chargeCash");
		o.currencyType = req.optString("currencyType");
		orders.put(o.ssid, o);
		JSONObject res = SdkServer.envelope("0", "1000", "").put("ssid", o.ssid);
		if (o.productId != null) {
			res.put("google_product_id", o.productId);
		}
		return res;
	}

	synchronized JSONObject query(JSONObject req) throws Exception {
		if (!answerQuery) {
			throw new IllegalStateException("query.do does not answer");
		}
		String ssid = req.optString("ssid"), goodid = req.optString("goodid");
		Order o = orders.get(ssid);
		String sign = md5(ssid + "|" + req.optString("other_ssid") + "|" + req.optString("result") + "|" + goodid + "|null");
		boolean ok = o != null && goodid.equals(o.productId) && sign.equals(req.optString("sign"));
		if (ok) {
			o.paid = true;
		}
		return new JSONObject().put("result", ok ? "OK" : "fail");
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
