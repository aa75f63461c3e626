/*
 * An operand that names a field of the report by a name string and an int id, with a description
 * key and a per-locale description map.
 */
package com.jallavex.dashboard.value.query;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * An operand naming an available field of the report.
 */
public class FieldOperand extends Operand {

	private static final long serialVersionUID = 1L;

	/**
	 * The name and the id are set separately; nothing here keeps them consistent.
	 */
	private String field;
	private int id;
	private String descriptionKey;
	/**
	 * Final with no setter; localized descriptions are added through the returned map.
	 */
	private final Map<Locale, String> descriptionMap = new HashMap<Locale, String>();

	@Override
	public String toString() {
		// Returns the field itself, so an unset field gives a null string, not the text "null".
		return field;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescriptionKey() {
		return descriptionKey;
	}

	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}
}
