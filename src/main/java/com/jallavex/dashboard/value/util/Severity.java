/*
 * Holds one severity level as an immutable value: the three fields are set only by the
 * constructor, and equals and hashCode compare them so that severities built separately with the
 * same values match.
 */
package com.jallavex.dashboard.value.util;

import java.io.Serializable;

/**
 * A severity level (-1 target, 0 info, 1 warning, 2 error) with its label and its colour as a
 * hexadecimal RGB string.
 */
public class Severity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int severity;
	private String description;
	private String stringColor;

	/**
	 * @param severity the level
	 * @param description the label or its key
	 * @param stringColor the colour, as "RRGGBB"
	 */
	public Severity(int severity, String description, String stringColor) {
		this.severity = severity;
		this.description = description;
		this.stringColor = stringColor;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Severity)) {
			return false;
		}
		Severity other = (Severity) obj;
		return severity == other.severity && eq(description, other.description) && eq(stringColor, other.stringColor);
	}

	@Override
	public int hashCode() {
		// The description is left out, which stays consistent with equals because equal severities
		// share level and colour; for level 2 with a null colour the hash is 62.
		return severity * 31 + (stringColor == null ? 0 : stringColor.hashCode());
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * @return the severity
	 */
	public int getSeverity() {
		return severity;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the string color
	 */
	public String getStringColor() {
		return stringColor;
	}
}
