/*
 * Adds to DbVersionFilter one optional criterion for pages, the identifier of a page layout that
 * must use them; it is an Integer that starts as null.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the page list.
 */
public class DbPageFilter extends DbVersionFilter {
	/** The object that must use the selected objects (page layout). */
	private Integer usedByPageLayout;

	/**
	 * Creates an empty filter.
	 */
	public DbPageFilter() {
		super();
	}

	/**
	 * Gets the object that must use the selected objects (page layout).
	 * @return the object that must use the selected objects (page layout)
	 */
	public Integer getUsedByPageLayout() {
		return usedByPageLayout;
	}

	/**
	 * Sets the object that must use the selected objects (page layout).
	 * @param usedByPageLayout the object that must use the selected objects (page layout)
	 */
	public void setUsedByPageLayout(Integer usedByPageLayout) {
		// Stored as given, with no check that the identifier is positive or exists.
		this.usedByPageLayout = usedByPageLayout;
	}
}
