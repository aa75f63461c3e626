/*
 * Defines a form by its table name, two lists of form fields and three permission flags. The
 * available and used lists are independent ArrayLists, so a field may sit in both or in neither,
 * and nothing here moves fields between them. All flags start false, so a new definition allows no
 * insert, update or delete until it is set up.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a form: its table, its fields and what it allows.
 */
public class BeanFormDefinition extends BeanForm {
	/** The table name. */
	private String tableName;
	/** The avl fields. */
	private List<BeanFormField> avlFields = new ArrayList<BeanFormField>();
	/** The used fields. */
	private List<BeanFormField> usedFields = new ArrayList<BeanFormField>();
	/** The insert allowed. */
	private boolean insertAllowed;
	/** The update allowed. */
	private boolean updateAllowed;
	/** The delete allowed. */
	private boolean deleteAllowed;

	/**
	 * Gets the table name.
	 * @return the table name
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * Sets the table name.
	 * @param tableName the table name
	 */
	public void setTableName(String tableName) {
		// Kept as a plain string; nothing here checks it against the query.
		this.tableName = tableName;
	}

	/**
	 * Gets the avl fields.
	 * @return the avl fields
	 */
	public List<BeanFormField> getAvlFields() {
		// Returns the live list, so callers change this definition by adding to or removing from
		// it.
		return avlFields;
	}

	/**
	 * Sets the avl fields.
	 * @param avlFields the avl fields
	 */
	public void setAvlFields(List<BeanFormField> avlFields) {
		this.avlFields = avlFields;
	}

	/**
	 * Gets the used fields.
	 * @return the used fields
	 */
	public List<BeanFormField> getUsedFields() {
		// Also live and kept in insertion order; a field is not removed from avlFields when it is
		// added here.
		return usedFields;
	}

	/**
	 * Sets the used fields.
	 * @param usedFields the used fields
	 */
	public void setUsedFields(List<BeanFormField> usedFields) {
		this.usedFields = usedFields;
	}

	/**
	 * Gets the insert allowed.
	 * @return the insert allowed
	 */
	public boolean isInsertAllowed() {
		// False until set, and independent of the other two flags.
		return insertAllowed;
	}

	/**
	 * Sets the insert allowed.
	 * @param insertAllowed the insert allowed
	 */
	public void setInsertAllowed(boolean insertAllowed) {
		this.insertAllowed = insertAllowed;
	}

	/**
	 * Gets the update allowed.
	 * @return the update allowed
	 */
	public boolean isUpdateAllowed() {
		// Separate from the per-field sqlUpdate flags, which this value does not change.
		return updateAllowed;
	}

	/**
	 * Sets the update allowed.
	 * @param updateAllowed the update allowed
	 */
	public void setUpdateAllowed(boolean updateAllowed) {
		this.updateAllowed = updateAllowed;
	}

	/**
	 * Gets the delete allowed.
	 * @return the delete allowed
	 */
	public boolean isDeleteAllowed() {
		// False until set, so deletes stay off unless set on purpose.
		return deleteAllowed;
	}

	/**
	 * Sets the delete allowed.
	 * @param deleteAllowed the delete allowed
	 */
	public void setDeleteAllowed(boolean deleteAllowed) {
		this.deleteAllowed = deleteAllowed;
	}
}
