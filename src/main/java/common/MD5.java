/*
 * Hashes the UTF-8 bytes of a string and returns 32 lowercase hex digits; every Java platform must
 * provide MD5, so the catch only rewraps.
 */
package common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 字符串的 MD5（UTF-8 字节，小写十六进制）
	 */
	public static String GetMD5Code(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x on a byte prints it unsigned and zero-padded: byte -1 gives ff and byte 10
				// gives 0a.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
