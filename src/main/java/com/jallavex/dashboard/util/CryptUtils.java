/*
 * Encrypts and decrypts short texts with AES-GCM under one key held in a file below the configured
 * base directory. encrypt puts a fresh 12-byte nonce in front of the cipher text and its tag, and
 * decrypt splits them at the same offset, so both depend on NONCE_LENGTH and TAG_BITS staying
 * equal. getKey is the only way to the key and creates the file on first use.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.persistence.Configuration;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the passwords stored in the parameters of message types and in the driver
 * properties of worlds (AES-GCM). The key is the file etc/message.key under the base directory, made
 * with random bytes when it is missing. The stored form is the Base64 text of the 12-byte nonce
 * followed by the cipher text.
 */
public class CryptUtils {

	private static final String KEY_FILE = "etc" + File.separator + "message.key";
	private static final int NONCE_LENGTH = 12;
	/**
	 * A 128-bit tag makes GCM append 16 bytes to each cipher text, which decrypt counts in its
	 * minimum length.
	 */
	private static final int TAG_BITS = 128;

	private CryptUtils() {
	}

	/**
	 * @param value a clear value
	 * @return the encrypted value, as stored in a message type's parameter
	 */
	public static String encrypt(String value) {
		try {
			byte[] nonce = new byte[NONCE_LENGTH];
			// A new nonce on every call means the same value encrypts to a different text each
			// time. A 5-byte value gives 5 + 16 bytes of cipher text, 33 bytes with the nonce, and
			// 44 Base64 characters.
			new SecureRandom().nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, nonce));
			byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			byte[] all = Arrays.copyOf(nonce, NONCE_LENGTH + data.length);
			System.arraycopy(data, 0, all, NONCE_LENGTH, data.length);
			return Base64.getEncoder().encodeToString(all);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param value an encrypted value
	 * @return the clear value
	 * @throws IllegalArgumentException if the value was not encrypted with this key
	 */
	public static String decrypt(String value) {
		try {
			byte[] all = Base64.getDecoder().decode(value);
			// 12 nonce bytes plus a 16-byte tag make 28 bytes, the shortest text that even an
			// empty value produces.
			if (all.length < NONCE_LENGTH + TAG_BITS / 8) {
				throw new IllegalArgumentException("Not an encrypted value");
			}
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, all, 0, NONCE_LENGTH));
			byte[] data = cipher.doFinal(all, NONCE_LENGTH, all.length - NONCE_LENGTH);
			return new String(data, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			// A different key or an altered text fails the tag check in doFinal and surfaces as
			// IllegalArgumentException.
			throw new IllegalArgumentException("Not an encrypted value", e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads the key file, making it first when it is missing.
	 */
	private static synchronized SecretKeySpec getKey() throws IOException {
		// Synchronized so two first calls cannot each write a different random key. The file is
		// read again on every call, and its 16 random bytes make an AES-128 key.
		File file = new File(Configuration.getInstance().getBaseDir(), KEY_FILE);
		if (!file.exists()) {
			byte[] key = new byte[16];
			new SecureRandom().nextBytes(key);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), key);
		}
		return new SecretKeySpec(Files.readAllBytes(file.toPath()), "AES");
	}
}
