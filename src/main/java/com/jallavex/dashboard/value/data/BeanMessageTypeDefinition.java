/*
 * Adds to the message type a list of the same parameter entries a provider definition uses, so
 * values can be carried per type; the list starts empty and keeps insertion order.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a message type: the values of its provider's parameters.
 */
public class BeanMessageTypeDefinition extends BeanMessageType {
	/** The bean message prov param list. */
	private List<BeanMessageProvParam> beanMessageProvParamList = new ArrayList<BeanMessageProvParam>();

	/**
	 * Gets the bean message prov param list.
	 * @return the bean message prov param list
	 */
	public List<BeanMessageProvParam> getBeanMessageProvParamList() {
		// Returns the live list, not a copy.
		return beanMessageProvParamList;
	}

	/**
	 * Sets the bean message prov param list.
	 * @param beanMessageProvParamList the bean message prov param list
	 */
	public void setBeanMessageProvParamList(List<BeanMessageProvParam> beanMessageProvParamList) {
		this.beanMessageProvParamList = beanMessageProvParamList;
	}
}
