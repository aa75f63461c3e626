/*
 * Holds one row of a form: the action requested on it, its visible cells and hidden key cells as
 * string lists, and per-row update and delete flags.
 */
package com.jallavex.dashboard.value.structure;

import java.io.Serializable;
import java.util.List;

/**
 * A row of a form: its visible cells and hidden key cells, and the action asked on it.
 */
public class FormRow implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, so a row can carry no requested action.
	 */
	private Action action;
	/**
	 * Visible and hidden cells are separate lists, and nothing here ties their lengths to each
	 * other or to the form's fields.
	 */
	private List<String> formCellList;
	private List<String> hiddenCellList;
	/**
	 * Per-row flags default to false and are stored apart from the form-level flags of the same
	 * names.
	 */
	private boolean updatable;
	private boolean deletable;

	/**
	 * Action asked on a row.
	 */
	public enum Action {
		/** Insert the row. */
		INSERT,
		/** Update the row. */
		UPDATE,
		/** Delete the row. */
		DELETE
	}

	/**
	 * @return the action
	 */
	public Action getAction() {
		return action;
	}

	/**
	 * @param action the new value
	 */
	public void setAction(Action action) {
		this.action = action;
	}

	/**
	 * @return the form cell list
	 */
	public List<String> getFormCellList() {
		return formCellList;
	}

	/**
	 * @param formCellList the new value
	 */
	public void setFormCellList(List<String> formCellList) {
		this.formCellList = formCellList;
	}

	/**
	 * @return the hidden cell list
	 */
	public List<String> getHiddenCellList() {
		return hiddenCellList;
	}

	/**
	 * @param hiddenCellList the new value
	 */
	public void setHiddenCellList(List<String> hiddenCellList) {
		this.hiddenCellList = hiddenCellList;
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
