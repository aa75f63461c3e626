/*
 * Extends the entity core with the values of its personalised fields, held in a list that starts
 * empty.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of an entity: adds the values of its personalised fields.
 */
public class BeanEntityDefinition extends BeanEntity {
	/** The bean pers field value list. */
	private List<BeanPersFieldValue> beanPersFieldValueList = new ArrayList<BeanPersFieldValue>();

	/**
	 * Gets the bean pers field value list.
	 * @return the bean pers field value list
	 */
	public List<BeanPersFieldValue> getBeanPersFieldValueList() {
		// Returns the live list, so values added through it are stored on this entity; setting
		// null replaces the empty default.
		return beanPersFieldValueList;
	}

	/**
	 * Sets the bean pers field value list.
	 * @param beanPersFieldValueList the bean pers field value list
	 */
	public void setBeanPersFieldValueList(List<BeanPersFieldValue> beanPersFieldValueList) {
		this.beanPersFieldValueList = beanPersFieldValueList;
	}
}
