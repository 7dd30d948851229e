/*
 * Sends one form POST per call with HttpURLConnection and reads the whole answer into a UTF-8
 * string. Every failure is caught and logged through Logs, so a caller can tell success only by a
 * non-null result. Each call opens its own connection and always disconnects it, so no state is
 * shared between calls.
 */
package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

/**
 * Plain HTTP client of the SDK (HttpURLConnection). It blocks, so call it off the UI thread.
 */
public class Brasaria_Go_Http {

	/** Timeout used when the caller passes 0 (or less) seconds. */
	public static final int DEFAULT_TIMEOUT_SECONDS = 15;

	private final Context mContext;

	public Brasaria_Go_Http(Context context) {
		mContext = context;
	}

	/**
	 * Sends one request and returns the answer's body as UTF-8 text.
	 *
	 * @param url
	 *            the address
	 * @param body
	 *            form-encoded parameters ("a=1&amp;b=2"); may be null or empty
	 * @param isGet
	 *            unused: every request POSTs the body as application/x-www-form-urlencoded
	 * @param followRedirects
	 *            true: follow HTTP redirects; false: a redirect answer counts as a failure
	 * @param headers
	 *            extra request headers; may be null (null names or values are skipped)
	 * @param timeoutSeconds
	 *            connect and read timeout in seconds each; 0 (or less) means
	 *            {@link #DEFAULT_TIMEOUT_SECONDS}
	 * @return the body of a 200 answer, or null on any failure (bad url, network error, timeout,
	 *         any other status)
	 */
	public String Get_HttpString(String url, String body, boolean isGet, boolean followRedirects,
			Map<String, String> headers, int timeoutSeconds) {
		if (url == null || url.trim().length() == 0) {
			Logs.i("info", "Brasaria_Go_Http url is empty");
			return null;
		}
		// Seconds to milliseconds: 0 or -3 gives 15 * 1000 = 15000 ms and 10 gives 10000 ms. The
		// value applies to connect and to each read separately.
		int timeoutMs = (timeoutSeconds > 0 ? timeoutSeconds : DEFAULT_TIMEOUT_SECONDS) * 1000;
		String target = url.trim();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			conn.setInstanceFollowRedirects(followRedirects);
			conn.setUseCaches(false);
			// Caller headers are set after this one, so a caller's Accept-Charset replaces it.
			// Content-Type is set below, after them, so it always wins.
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					if (e.getKey() != null && e.getValue() != null) {
						conn.setRequestProperty(e.getKey(), e.getValue());
					}
				}
			}
			// A null body posts zero bytes.
			byte[] data = body != null ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The exact length is known, so the body streams with a Content-Length header instead
			// of chunked encoding.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}
			// Sends the request if it has not gone yet and blocks until the status line arrives or
			// the read timeout passes.
			int code = conn.getResponseCode();
			// Only 200 counts: 201, 204, or a 3xx with redirects off all return null.
			if (code != HttpURLConnection.HTTP_OK) {
				Logs.i("info", "Brasaria_Go_Http " + target + " answered " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				// Reads in 4 KB chunks until the end of the stream; the whole body is held in
				// memory.
				while ((n = in.read(chunk)) != -1) {
					buf.write(chunk, 0, n);
				}
				// Decoding only after all bytes are in keeps a multi-byte UTF-8 character that
				// straddles two chunks intact.
				return new String(buf.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logs.i("info", "Brasaria_Go_Http " + target + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every return path, success or failure, and releases the connection.
				conn.disconnect();
			}
		}
	}
}
