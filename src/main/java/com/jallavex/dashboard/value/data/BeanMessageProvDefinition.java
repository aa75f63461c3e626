/*
 * Extends the provider record with a class name string and an ordered list of parameter entries,
 * keeping the inherited MESSAGE_PROVIDER tag. The list starts empty rather than null.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a message provider: the class sending the messages and its parameters.
 */
public class BeanMessageProvDefinition extends BeanMessageProv {
	/** The class name. */
	private String className;
	/** The bean message prov param list. */
	private List<BeanMessageProvParam> beanMessageProvParamList = new ArrayList<BeanMessageProvParam>();

	/**
	 * Gets the class name.
	 * @return the class name
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Sets the class name.
	 * @param className the class name
	 */
	public void setClassName(String className) {
		// Kept as a plain string; nothing in this class loads or checks a class by that name.
		this.className = className;
	}

	/**
	 * Gets the bean message prov param list.
	 * @return the bean message prov param list
	 */
	public List<BeanMessageProvParam> getBeanMessageProvParamList() {
		// Returns the live list, so entries added through it change this definition directly.
		return beanMessageProvParamList;
	}

	/**
	 * Sets the bean message prov param list.
	 * @param beanMessageProvParamList the bean message prov param list
	 */
	public void setBeanMessageProvParamList(List<BeanMessageProvParam> beanMessageProvParamList) {
		// Replaces the list reference; passing null makes the getter return null afterwards
		// instead of an empty list.
		this.beanMessageProvParamList = beanMessageProvParamList;
	}
}
