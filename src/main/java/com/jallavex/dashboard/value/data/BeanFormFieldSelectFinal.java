/*
 * Extends the select field with the choices to show, kept in a list that starts empty rather than
 * null.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A select field ready to be shown, with its list of choices.
 */
public class BeanFormFieldSelectFinal extends BeanFormFieldSelect {
	/** The value list. */
	private List<ValueListElt> valueList = new ArrayList<ValueListElt>();

	/**
	 * Gets the value list.
	 * @return the value list
	 */
	public List<ValueListElt> getValueList() {
		return valueList;
	}

	/**
	 * Sets the value list.
	 * @param valueList the value list
	 */
	public void setValueList(List<ValueListElt> valueList) {
		// Replaces the list reference itself, so passing null makes getValueList return null.
		this.valueList = valueList;
	}
}
