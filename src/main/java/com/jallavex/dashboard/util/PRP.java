package com.jallavex.dashboard.util;

/**
 * Encrypts and checks the passwords stored by the program.
 */
public class PRP {

	private PRP() {
	}

	/**
	 * Encrypts a value so that it can be decrypted again (passwords of data sources).
	 */
	public static String encrypt(String value) {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	/**
	 * Encrypts a user password for storage.
	 */
	public static String encryptPassword(String password) {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	/**
	 * @param stored the stored, encrypted password
	 * @param password the password given by the user
	 * @return true when they match
	 */
	public static boolean checkPassword(String stored, String password) {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	/**
	 * Checks a password against a value stored with the former encryption.
	 *
	 * @param stored the stored, encrypted password
	 * @param password the password given by the user
	 * @return true when they match
	 */
	public static boolean checkOldPassword(String stored, String password) {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}
}
