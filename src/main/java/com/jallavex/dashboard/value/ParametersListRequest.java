/*
 * Asks for a list of repository objects of one SessionParameterType. The list can be narrowed by a
 * DefaultFilter, a bean type and a minimum access level, ordered by name or description, and
 * capped by maxSize; getType returns the fixed code 1.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;

/**
 * Request listing the repository objects of one type.
 */
public class ParametersListRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Values of SortedField.
	 */
	public enum SortedField {
		/**
		 * NAME and DESCRIPTION are the only sort keys offered.
		 */
		NAME,
		DESCRIPTION
	}

	private SessionParameterType sessionParameterType;
	private DefaultFilter filter;
	/**
	 * This field and the next three are references, so each stays null when the caller leaves that
	 * option unset.
	 */
	private Integer beanType;
	private SortedField sortedField;
	private Integer maxSize;
	private Integer minAccessLevel;

	@Override
	public int getType() {
		return 1;
	}

	public SessionParameterType getSessionParameterType() {
		return sessionParameterType;
	}

	public void setSessionParameterType(SessionParameterType sessionParameterType) {
		this.sessionParameterType = sessionParameterType;
	}

	public DefaultFilter getFilter() {
		return filter;
	}

	public void setFilter(DefaultFilter filter) {
		this.filter = filter;
	}

	public Integer getBeanType() {
		return beanType;
	}

	public void setBeanType(Integer beanType) {
		this.beanType = beanType;
	}

	public SortedField getSortedField() {
		return sortedField;
	}

	public void setSortedField(SortedField sortedField) {
		this.sortedField = sortedField;
	}

	public Integer getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}

	public Integer getMinAccessLevel() {
		return minAccessLevel;
	}

	public void setMinAccessLevel(Integer minAccessLevel) {
		this.minAccessLevel = minAccessLevel;
	}
}
