/*
 * Serializable field of a data-structure table. It extends AbstractBeanQueryField with an id, an
 * optional date truncation, autoincrement, insertable and updatable flags, and a back reference to
 * its table. BeanQueryDataStructureFinal.addFields copies the common settings and the
 * autoincrement flag into a BeanQuerySQLFieldDataStructure and keeps a reference to this object.
 * The id, date truncation, insert and update flags and table, which are not copied, stay reachable
 * through that reference.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.util.DateTruncation;

/**
 * A field of a data-structure table.
 */
public class BeanQueryDataStructureTableField extends AbstractBeanQueryField {
	/**
	 * Fixed at 1, so Java serialization accepts streams written before compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	/** The id. */
	private int id;
	/** The date truncation. */
	private DateTruncation dateTruncation;
	/** The autoincrement. */
	private boolean autoincrement;
	/** The insertable. */
	private boolean insertable;
	/** The updatable. */
	private boolean updatable;
	/** The bean query data structure table. */
	private BeanQueryDataStructureTable beanQueryDataStructureTable;

	/**
	 * Gets the id.
	 * @return the id
	 */
	public int getId() {
		// Defaults to 0; no uniqueness among a table's fields is checked here.
		return id;
	}

	/**
	 * Sets the id.
	 * @param id the id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Gets the date truncation.
	 * @return the date truncation
	 */
	public DateTruncation getDateTruncation() {
		// May be null; no default truncation is set by this class.
		return dateTruncation;
	}

	/**
	 * Sets the date truncation.
	 * @param dateTruncation the date truncation
	 */
	public void setDateTruncation(DateTruncation dateTruncation) {
		this.dateTruncation = dateTruncation;
	}

	/**
	 * Gets the autoincrement.
	 * @return the autoincrement
	 */
	public boolean isAutoincrement() {
		// addFields reads this value and passes it to setAutoIncrement on the SQL field it builds.
		return autoincrement;
	}

	/**
	 * Sets the autoincrement.
	 * @param autoincrement the autoincrement
	 */
	public void setAutoincrement(boolean autoincrement) {
		this.autoincrement = autoincrement;
	}

	/**
	 * Gets the insertable.
	 * @return the insertable
	 */
	public boolean isInsertable() {
		return insertable;
	}

	/**
	 * Sets the insertable.
	 * @param insertable the insertable
	 */
	public void setInsertable(boolean insertable) {
		// The insertable and updatable flags are stored per field, separately from the table-level
		// flags, and nothing here combines the two.
		this.insertable = insertable;
	}

	/**
	 * Gets the updatable.
	 * @return the updatable
	 */
	public boolean isUpdatable() {
		return updatable;
	}

	/**
	 * Sets the updatable.
	 * @param updatable the updatable
	 */
	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}

	/**
	 * Gets the bean query data structure table.
	 * @return the bean query data structure table
	 */
	public BeanQueryDataStructureTable getBeanQueryDataStructureTable() {
		// Adding this field to a table's tableFieldList does not set this back reference; callers
		// set both. Serializing a field therefore also writes its table and, through it, the whole
		// table tree.
		return beanQueryDataStructureTable;
	}

	/**
	 * Sets the bean query data structure table.
	 * @param beanQueryDataStructureTable the bean query data structure table
	 */
	public void setBeanQueryDataStructureTable(BeanQueryDataStructureTable beanQueryDataStructureTable) {
		this.beanQueryDataStructureTable = beanQueryDataStructureTable;
	}
}
