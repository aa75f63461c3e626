/*
 * Hashes text to a fixed-length hexadecimal digest.
 */
package com.jallavex.dashboard.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes hashes of strings.
 */
public class HashingUtil {

	private HashingUtil() {
	}

	/**
	 * @param value a string
	 * @return the SHA-256 hash of the string's UTF-8 bytes, in lower-case hexadecimal
	 */
	public static String generateHashFromString(String value) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff turns negative bytes into 0 to 255, so each byte gives exactly
				// two digits; the 32-byte digest makes 64 characters. A null value throws
				// NullPointerException.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
