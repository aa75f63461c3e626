/*
 * Holds a localised text owned by an entity, a key plus one string per locale, reported as the
 * TEXT kind of session parameter. The map starts empty and its getter returns the live instance,
 * so callers add translations in place, while the setter swaps in the caller's map.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Text session: a localised text.
 */
public class BeanText extends Bean implements OwnerEntity {

	/**
	 * Owner id and name back the OwnerEntity implementation and are set independently of each
	 * other.
	 */
	private int ownerEntOID;
	private String ownerEntityName;
	private String textFieldKey;
	private Map<Locale, String> textFieldMap = new HashMap<Locale, String>();

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.TEXT;
	}

	public int getOwnerEntOID() {
		return ownerEntOID;
	}

	public void setOwnerEntOID(int ownerEntOID) {
		this.ownerEntOID = ownerEntOID;
	}

	public String getOwnerEntityName() {
		return ownerEntityName;
	}

	public void setOwnerEntityName(String ownerEntityName) {
		this.ownerEntityName = ownerEntityName;
	}

	public String getTextFieldKey() {
		return textFieldKey;
	}

	public void setTextFieldKey(String textFieldKey) {
		this.textFieldKey = textFieldKey;
	}

	public Map<Locale, String> getTextFieldMap() {
		return textFieldMap;
	}

	public void setTextFieldMap(Map<Locale, String> textFieldMap) {
		this.textFieldMap = textFieldMap;
	}
}
