/*
 * Personal field list criteria that add a list of field type codes.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the personal fields list, by field types.
 */
public class PersFieldFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	/**
	 * The array is stored and returned without copying. Both null and an empty array are possible,
	 * and nothing here tells them apart.
	 */
	private Integer[] typeList;

	/**
	 * @return the type list
	 */
	public Integer[] getTypeList() {
		return typeList;
	}

	/**
	 * @param typeList the new value
	 */
	public void setTypeList(Integer[] typeList) {
		this.typeList = typeList;
	}
}
