/*
 * Extends the SQL query field with a link to the BeanQueryDataStructureTableField it was taken
 * from; the link is null until set.
 */
package com.jallavex.dashboard.value.data;

/**
 * A query result field coming from a field of a data-structure table.
 */
public class BeanQuerySQLFieldDataStructure extends BeanQuerySQLField {
	/** The bean query data structure table field. */
	private BeanQueryDataStructureTableField beanQueryDataStructureTableField;

	/**
	 * Gets the bean query data structure table field.
	 * @return the bean query data structure table field
	 */
	public BeanQueryDataStructureTableField getBeanQueryDataStructureTableField() {
		// Returns the same object that was stored, not a copy, so a change made through it is seen
		// by everything else that holds that table field.
		return beanQueryDataStructureTableField;
	}

	/**
	 * Sets the bean query data structure table field.
	 * @param beanQueryDataStructureTableField the bean query data structure table field
	 */
	public void setBeanQueryDataStructureTableField(BeanQueryDataStructureTableField beanQueryDataStructureTableField) {
		this.beanQueryDataStructureTableField = beanQueryDataStructureTableField;
	}
}
