package com.jallavex.dashboard.util;

/**
 * Decrypts the passwords stored in the parameters of message providers.
 */
public class CryptUtils {

	private CryptUtils() {
	}

	/**
	 * @param value an encrypted value
	 * @return the clear value
	 */
	public static String decrypt(String value) {
		throw new UnsupportedOperationException("Tasks, scheduling and messages");
	}
}
