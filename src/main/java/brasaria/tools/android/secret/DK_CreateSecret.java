/*
 * Both public methods build a fresh Cipher per call from the same transformation and key
 * derivation, so they are inverses for the same key text. Encrypting and then decrypting gives
 * back the plain text. Hex encoding and decoding sit in private helpers, and decryption rejects
 * bad hex before it touches the cipher.
 */
package brasaria.tools.android.secret;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import brasaria.tools.android.logs.Logs;

/**
 * DES encryption of the SDK's request and response bodies: DES/ECB/PKCS5Padding, the key is the
 * DESKeySpec of the key text's UTF-8 bytes (its first 8 bytes), the plain text is UTF-8 and the
 * cipher text is written as upper-case hex (URL-safe, so it can go into a form body unescaped).
 * Neither method throws: any failure returns null.
 */
public class DK_CreateSecret {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private DK_CreateSecret() {
	}

	/** Encrypts plain with key; returns the upper-case hex cipher text, or null on failure. */
	public static String EncryptByDESFromStringKey(String plain, String key) {
		if (plain == null || key == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, buildKey(key));
			// PKCS5 padding rounds up to the next multiple of 8 bytes: 5 bytes give 8 and 8 bytes
			// give 16, so the hex is 16 or 32 characters.
			byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return toHex(out);
		} catch (Exception e) {
			Logs.i("info", "DK_CreateSecret Encrypt failed: " + e);
			return null;
		}
	}

	/** Decrypts a hex cipher text (either letter case) with key; returns the UTF-8 text, or null on failure. */
	public static String DecryptByDESFromStringKey(String cipherText, String key) {
		if (cipherText == null || key == null) {
			return null;
		}
		try {
			// Trimmed first, so surrounding whitespace or a trailing newline does not make the
			// length odd.
			byte[] in = fromHex(cipherText.trim());
			if (in == null) {
				return null;
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, buildKey(key));
			// doFinal throws on a length that is not a multiple of 8 or on bad padding, which a
			// wrong key usually causes. That exception ends in null.
			return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logs.i("info", "DK_CreateSecret Decrypt failed: " + e);
			return null;
		}
	}

	private static SecretKeySpec buildKey(String key) throws Exception {
		// DESKeySpec uses the first 8 bytes and throws when there are fewer, so a key text shorter
		// than 8 UTF-8 bytes makes both methods return null.
		DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(spec.getKey(), "DES");
	}

	private static String toHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			int v = data[i] & 0xFF;
			out[i * 2] = HEX[v >>> 4];
			out[i * 2 + 1] = HEX[v & 0x0F];
		}
		return new String(out);
	}

	/** Returns null when the text is not an even-length hex string. */
	private static byte[] fromHex(String hex) {
		int len = hex.length();
		// Two hex characters make one byte, so "" and an odd-length text such as "0A1" are
		// rejected.
		if (len == 0 || len % 2 != 0) {
			return null;
		}
		byte[] out = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			// Character.digit accepts either letter case and returns -1 for any other character,
			// such as 'g'.
			int hi = Character.digit(hex.charAt(i), 16);
			int lo = Character.digit(hex.charAt(i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			// For example, "3F" gives 3 << 4 | 15 = 63.
			out[i / 2] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
