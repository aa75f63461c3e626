/*
 * Document for a data-entry form, holding its field definitions, its rows, and four permission
 * flags: editable, insertable, updatable and deletable. The form-level updatable and deletable
 * flags sit beside the same flags on each FormRow, and nothing here combines them. Both lists are
 * null until set, unlike the pre-filled lists of other documents.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.data.BeanFormField;

import java.util.List;

/**
 * A form: its fields and rows, and what the user may do with them.
 */
public class FormDocument extends AbstractDocument {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; there is no check that each row has one cell per field.
	 */
	private List<BeanFormField> formFieldList;
	/**
	 * Null until set, and setFormRowList keeps the reference it receives.
	 */
	private List<FormRow> formRowList;
	/**
	 * All four flags default to false and are independent of each other.
	 */
	private boolean editable;
	private boolean insertable;
	private boolean updatable;
	private boolean deletable;

	/**
	 * @return the form field list
	 */
	public List<BeanFormField> getFormFieldList() {
		return formFieldList;
	}

	/**
	 * @param formFieldList the new value
	 */
	public void setFormFieldList(List<BeanFormField> formFieldList) {
		this.formFieldList = formFieldList;
	}

	/**
	 * @return the form row list
	 */
	public List<FormRow> getFormRowList() {
		return formRowList;
	}

	/**
	 * @param formRowList the new value
	 */
	public void setFormRowList(List<FormRow> formRowList) {
		this.formRowList = formRowList;
	}

	/**
	 * @return the editable
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * @param editable the new value
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * @return the insertable
	 */
	public boolean isInsertable() {
		return insertable;
	}

	/**
	 * @param insertable the new value
	 */
	public void setInsertable(boolean insertable) {
		this.insertable = insertable;
	}

	/**
	 * @return the updatable
	 */
	public boolean isUpdatable() {
		return updatable;
	}

	/**
	 * @param updatable the new value
	 */
	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}

	/**
	 * @return the deletable
	 */
	public boolean isDeletable() {
		return deletable;
	}

	/**
	 * @param deletable the new value
	 */
	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}
}
