package com.jallavex.dashboard.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Encrypts and checks the passwords stored by the program.
 * <p>
 * A user password is stored as {@code salt$hash}: sixteen random bytes of salt and the 256-bit
 * PBKDF2 (HMAC-SHA256, {@value #ITERATIONS} iterations) key of the password with that salt, both
 * in lower-case hexadecimal. The former forms, still accepted by
 * {@link #checkOldPassword(String, String)}, are the SHA-256 digest of the salt followed by the
 * UTF-8 password, as {@code salt$hash}, and the unsalted SHA-256 digest, both in hexadecimal.
 * Values that must be read back (passwords of data sources) are encrypted with {@link CryptUtils}.
 */
public class PRP {

	private static final int SALT_LENGTH = 16;

	private static final int ITERATIONS = 600000;

	private static final SecureRandom RANDOM = new SecureRandom();

	private PRP() {
	}

	/**
	 * Encrypts a value so that it can be decrypted again (passwords of data sources).
	 */
	public static String encrypt(String value) {
		return CryptUtils.encrypt(value);
	}

	/**
	 * Encrypts a user password for storage.
	 */
	public static String encryptPassword(String password) {
		byte[] salt = new byte[SALT_LENGTH];
		RANDOM.nextBytes(salt);
		return toHex(salt) + "$" + toHex(derive(salt, password));
	}

	/**
	 * @param stored the stored, encrypted password
	 * @param password the password given by the user
	 * @return true when they match
	 */
	public static boolean checkPassword(String stored, String password) {
		if (stored == null || password == null) {
			return false;
		}
		int sep = stored.indexOf('$');
		if (sep != SALT_LENGTH * 2) {
			return false;
		}
		byte[] salt = fromHex(stored.substring(0, sep));
		byte[] hash = fromHex(stored.substring(sep + 1));
		return salt != null && hash != null && MessageDigest.isEqual(hash, derive(salt, password));
	}

	/**
	 * Checks a password against a value stored with a former encryption.
	 *
	 * @param stored the stored, encrypted password
	 * @param password the password given by the user
	 * @return true when they match
	 */
	public static boolean checkOldPassword(String stored, String password) {
		if (stored == null || password == null) {
			return false;
		}
		int sep = stored.indexOf('$');
		byte[] salt = sep < 0 ? new byte[0] : fromHex(stored.substring(0, sep));
		byte[] hash = fromHex(stored.substring(sep + 1));
		return salt != null && hash != null && MessageDigest.isEqual(hash, digest(salt, password));
	}

	private static byte[] derive(byte[] salt, String password) {
		try {
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] digest(byte[] salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(salt);
			return md.digest(password.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	/**
	 * @return the bytes, or null if the text is not hexadecimal
	 */
	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}
}
