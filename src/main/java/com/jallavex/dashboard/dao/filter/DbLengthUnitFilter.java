/*
 * Holds two optional selection criteria for length units, a page identifier and a page layout
 * identifier, added to the state of DbVersionFilter. Both are Integer fields that start as null
 * and change only through their setters, with no validation and no link between them.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the length unit list.
 */
public class DbLengthUnitFilter extends DbVersionFilter {
	/** The object that must use the selected objects (page). */
	private Integer usedByPage;
	/** The object that must use the selected objects (page layout). */
	private Integer usedByPageLayout;

	/**
	 * Creates an empty filter.
	 */
	public DbLengthUnitFilter() {
		// Only runs the DbVersionFilter no-argument constructor; nothing here sets a default, so
		// both criteria stay null.
		super();
	}

	/**
	 * Gets the object that must use the selected objects (page).
	 * @return the object that must use the selected objects (page)
	 */
	public Integer getUsedByPage() {
		return usedByPage;
	}

	/**
	 * Sets the object that must use the selected objects (page).
	 * @param usedByPage the object that must use the selected objects (page)
	 */
	public void setUsedByPage(Integer usedByPage) {
		this.usedByPage = usedByPage;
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
		this.usedByPageLayout = usedByPageLayout;
	}
}
