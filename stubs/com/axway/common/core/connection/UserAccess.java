package com.axway.common.core.connection;

/**
 * Stand-in for the external server API class UserAccess (password decryption of the server's
 * configuration files), which cannot be had; written from this program's callers.
 */
public class UserAccess {

	private UserAccess() {
	}

	/**
	 * Decrypts a password encrypted by the server with one of the given key names.
	 */
	public static String uncryptPwd(String encrypted, String[] keyNames) {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	/**
	 * Decrypts a password encrypted by the server with the key stored in the given directory.
	 */
	public static String uncryptPwdUsingADSFAlgorithm(String encrypted, String keyDirectory) {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}
}
