package com.axway.common.core.connection;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the external server API class UserAccess (password decryption of the server's
 * configuration files), which cannot be had; written from this program's callers. A password is
 * encrypted with AES under a key made from a key name (the first 16 bytes of its SHA-256 digest),
 * or from the content of the file {@value #KEY_FILE} of a key directory, and written in Base64.
 */
public class UserAccess {

	/** The file, in a key directory, that holds the key. */
	public static final String KEY_FILE = "encryption.key";

	private UserAccess() {
	}

	/**
	 * Decrypts a password encrypted by the server with one of the given key names.
	 *
	 * @throws IllegalArgumentException when no key decrypts it
	 */
	public static String uncryptPwd(String encrypted, String[] keyNames) {
		for (String keyName : keyNames) {
			try {
				return crypt(Cipher.DECRYPT_MODE, encrypted, keyName.getBytes(StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				// tries the next key
			}
		}
		throw new IllegalArgumentException("The password cannot be decrypted");
	}

	/**
	 * Decrypts a password encrypted by the server with the key stored in the given directory.
	 *
	 * @throws IllegalArgumentException when the key cannot be read or does not decrypt it
	 */
	public static String uncryptPwdUsingADSFAlgorithm(String encrypted, String keyDirectory) {
		return crypt(Cipher.DECRYPT_MODE, encrypted, readKey(keyDirectory));
	}

	/**
	 * Encrypts a password as the server does with a key name.
	 */
	public static String cryptPwd(String password, String keyName) {
		return crypt(Cipher.ENCRYPT_MODE, password, keyName.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Encrypts a password as the server does with the key stored in the given directory.
	 */
	public static String cryptPwdUsingADSFAlgorithm(String password, String keyDirectory) {
		return crypt(Cipher.ENCRYPT_MODE, password, readKey(keyDirectory));
	}

	private static byte[] readKey(String keyDirectory) {
		try {
			return Files.readAllBytes(new File(keyDirectory, KEY_FILE).toPath());
		} catch (IOException e) {
			throw new IllegalArgumentException("The encryption key cannot be read: " + e.getMessage());
		}
	}

	private static String crypt(int mode, String text, byte[] key) {
		if (text == null) {
			throw new IllegalArgumentException("No password");
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
			if (mode == Cipher.ENCRYPT_MODE) {
				return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
			}
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("The password cannot be decrypted: " + e.getMessage());
		}
	}
}
