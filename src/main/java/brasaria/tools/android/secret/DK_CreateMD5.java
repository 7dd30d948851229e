/*
 * Hashes a string with MessageDigest and hex-encodes the 16-byte digest through a table of
 * lower-case digits.
 */
package brasaria.tools.android.secret;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text, as lower-case hex.
 */
public class DK_CreateMD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private DK_CreateMD5() {
	}

	/**
	 * Returns the MD5 of the UTF-8 bytes of str as 32 lower-case hex characters. A null input is
	 * digested as the empty text. Returns null only if the platform has no MD5.
	 */
	public static String Create_MD5(String str) {
		try {
			// A fresh MessageDigest per call, because instances hold state and are not safe to
			// share between threads.
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask turns the signed byte into 0..255. For example, byte -1 becomes 255 and
				// writes "ff". The high nibble is written first.
				int v = digest[i] & 0xFF;
				out[i * 2] = HEX[v >>> 4];
				out[i * 2 + 1] = HEX[v & 0x0F];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
