/*
 * Validates number text typed by users against digit limits with a regular expression.
 */
package com.jallavex.dashboard.util;

/**
 * Checks the format of values typed by users.
 */
public class FormatCheck {

	private FormatCheck() {
	}

	/**
	 * @param value the text of a number
	 * @param integerDigits the largest number of digits before the decimal point
	 * @param decimalDigits the largest number of digits after the decimal point
	 * @return true when the value is a positive number with at most these digits
	 */
	public static boolean isPositifNumeric(String value, int integerDigits, int decimalDigits) {
		if (value == null) {
			return false;
		}
		// matches needs the whole text to fit. With limits 3 and 2, "123.45" and "1." pass, while
		// "1234", "-1" and ".5" fail; zero passes too.
		return value.matches("\\d{1," + integerDigits + "}(\\.\\d{0," + decimalDigits + "})?");
	}
}
