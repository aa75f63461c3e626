/*
 * Adds an owner entity name and a display selection type to the default name, description and
 * search criteria. Most list filters in this package extend it.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter restricted to the parameters of an owner entity, given by name, and to a display selection.
 */
public class OwnerEntityFilter extends DefaultFilter {
	private static final long serialVersionUID = 1L;

	private String ownerEntityName;
	/**
	 * Boxed, unlike the int field of the same name in the data ReportFilter, so null can mean that
	 * no display selection was given.
	 */
	private Integer selectForDisplayType;

	/**
	 * @return the owner entity name
	 */
	public String getOwnerEntityName() {
		return ownerEntityName;
	}

	/**
	 * @param ownerEntityName the new value
	 */
	public void setOwnerEntityName(String ownerEntityName) {
		this.ownerEntityName = ownerEntityName;
	}

	/**
	 * @return the select for display type
	 */
	public Integer getSelectForDisplayType() {
		return selectForDisplayType;
	}

	/**
	 * @param selectForDisplayType the new value
	 */
	public void setSelectForDisplayType(Integer selectForDisplayType) {
		this.selectForDisplayType = selectForDisplayType;
	}
}
