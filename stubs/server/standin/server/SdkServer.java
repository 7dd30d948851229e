package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import brasaria.android.pay.Brasaria_Statics;

/**
 * Stand-in for the SDK maker's servers (init, user centre, billing, statistics, heartbeat), which
 * can't be had here. One com.sun.net.httpserver server on 127.0.0.1, on the port of initUrl in
 * src/main/assets/brasaria_config.json; its state lives in memory. Requests are POSTs of
 * jsonStr=&lt;DES hex of a JSON object&gt;&amp;dk=&lt;SecretDK&gt;; answers are DES hex of a JSON
 * object with status, reset and desc ("0"/"1000" = OK), except the Google purchase check, whose
 * answer is plain JSON. As a JUnit rule it starts before each test and stops after it.
 *
 * Paths: /sdk/init.do (init), /ucenter/uMember/userLoginMgr.do (user centre, see UserCentre),
 * /ucenter/heartbeat.do (heartbeat), /billing/palmBilling/... (see Billing),
 * /statistics/log.do (see Statistics).
 */
public class SdkServer extends ExternalResource {
	public final String base;
	public final int port;
	public final UserCentre users = new UserCentre();
	public final Billing billing = new Billing(this);
	public final Statistics statistics = new Statistics();
	/** Heartbeats received: token to count. */
	public final Map<String, Integer> heartbeats = new HashMap<>();

	/** Init answer's envelope: a test may order the game to exit ("1", "1200", text). */
	public String initStatus = "0", initReset = "1000", initDesc = "";
	/** Init answer's forceBindUIShowSwitch and forceOtherPlatformUserBindUIShowSwitch. */
	public String forceBind = "0";

	private HttpServer http;

	public SdkServer() {
		try {
			String config = new String(Files.readAllBytes(Paths.get("src/main/assets/brasaria_config.json")), StandardCharsets.UTF_8);
			java.net.URL url = new java.net.URL(new JSONObject(config).getString("initUrl"));
			port = url.getPort();
			base = url.getProtocol() + "://" + url.getHost() + ":" + port;
		} catch (Exception e) {
			throw new IllegalStateException("brasaria_config.json has no initUrl", e);
		}
	}

	public SdkServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	@Override
	protected void before() throws IOException {
		start();
	}

	@Override
	protected void after() {
		stop();
	}

	private void serve(HttpExchange ex) throws IOException {
		String answer;
		try {
			Map<String, String> form = form(read(ex.getRequestBody()));
			String path = ex.getRequestURI().getPath();
			if (!Brasaria_Statics.SecretDK.equals(form.get("dk"))) {
				answer = des(envelope("1", "9005", "bad dk").toString(), Cipher.ENCRYPT_MODE);
			} else {
				JSONObject req = new JSONObject(des(form.get("jsonStr"), Cipher.DECRYPT_MODE));
				if (path.equals("/billing/palmBilling/googlePlayPay/query.do")) {
					answer = billing.query(req).toString();
				} else {
					answer = des(route(path, req).toString(), Cipher.ENCRYPT_MODE);
				}
			}
		} catch (Exception e) {
			ex.sendResponseHeaders(400, -1);
			ex.close();
			return;
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private JSONObject route(String path, JSONObject req) throws Exception {
		switch (path) {
		case "/sdk/init.do":
			return init(req);
		case "/ucenter/uMember/userLoginMgr.do":
			return users.handle(req);
		case "/ucenter/heartbeat.do":
			synchronized (heartbeats) {
				heartbeats.merge(req.optString("tokenId"), 1, Integer::sum);
			}
			return envelope("0", "1000", "");
		case "/statistics/log.do":
			statistics.record(req);
			return envelope("0", "1000", "");
		default:
			if (path.startsWith("/billing/")) {
				return billing.handle(path.substring("/billing".length()), req);
			}
			return envelope("1", "9006", "unknown path " + path);
		}
	}

	private JSONObject init(JSONObject req) throws Exception {
		if (req.optString("serviceId").isEmpty() || req.optString("channelId").isEmpty()) {
			return envelope("1", "1006", "serviceId and channelId are required");
		}
		JSONObject res = envelope(initStatus, initReset, initDesc);
		res.put("initBilling", new JSONObject().put("url", base + "/billing"));
		res.put("initStatistics", new JSONObject().put("url", base + "/statistics/log.do"));
		res.put("initUser", new JSONObject().put("url", base + "/ucenter").put("initHeartbeat", "60")
				.put("heartbeatUrl", base + "/ucenter/heartbeat.do").put("emailSwitch", "1").put("mobileSwitch", "0"));
		res.put("forceBindUIShowSwitch", forceBind);
		res.put("forceOtherPlatformUserBindUIShowSwitch", forceBind);
		return res;
	}

	public static JSONObject envelope(String status, String reset, String desc) throws Exception {
		return new JSONObject().put("status", status).put("reset", reset).put("desc", desc);
	}

	/** DES/ECB/PKCS5Padding with the SDK's key; cipher text as upper-case hex. */
	static String des(String text, int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(Brasaria_Statics.SecretKey.getBytes(StandardCharsets.UTF_8))));
		if (mode == Cipher.ENCRYPT_MODE) {
			StringBuilder hex = new StringBuilder();
			for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		}
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String body) {
		Map<String, String> map = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
