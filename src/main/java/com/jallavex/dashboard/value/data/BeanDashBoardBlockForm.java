/*
 * Adds to a dashboard block the form it shows. The form's OID field is simply named oid, and it is
 * stored next to a separate copy of the form name.
 */
package com.jallavex.dashboard.value.data;

/**
 * A dashboard block showing a form.
 */
public class BeanDashBoardBlockForm extends BeanDashBoardBlock {
	/** The oid. */
	private int oid;
	/** The form name. */
	private String formName;

	/**
	 * Gets the oid.
	 * @return the oid
	 */
	public int getOid() {
		return oid;
	}

	/**
	 * Sets the oid.
	 * @param oid the oid
	 */
	public void setOid(int oid) {
		this.oid = oid;
	}

	/**
	 * Gets the form name.
	 * @return the form name
	 */
	public String getFormName() {
		return formName;
	}

	/**
	 * Sets the form name.
	 * @param formName the form name
	 */
	public void setFormName(String formName) {
		this.formName = formName;
	}
}
