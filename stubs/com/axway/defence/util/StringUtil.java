package com.axway.defence.util;

/**
 * Stand-in for the external API class StringUtil (string tests), which cannot be had; written
 * from this program's callers.
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * @param value the string to test
	 * @return true when the string is null or empty
	 */
	public static boolean isEmptyOrNull(String value) {
		return value == null || value.length() == 0;
	}
}
