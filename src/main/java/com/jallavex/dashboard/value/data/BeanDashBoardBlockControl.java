/*
 * Adds to a dashboard block the control it shows, referenced by OID and by name. The two are
 * stored separately and only as copies, so renaming the control elsewhere does not update
 * controlName here.
 */
package com.jallavex.dashboard.value.data;

/**
 * A dashboard block showing a control.
 */
public class BeanDashBoardBlockControl extends BeanDashBoardBlock {
	/** The control oid. */
	private int controlOid;
	/** The control name. */
	private String controlName;

	/**
	 * Gets the control oid.
	 * @return the control oid
	 */
	public int getControlOid() {
		return controlOid;
	}

	/**
	 * Sets the control oid.
	 * @param controlOid the control oid
	 */
	public void setControlOid(int controlOid) {
		this.controlOid = controlOid;
	}

	/**
	 * Gets the control name.
	 * @return the control name
	 */
	public String getControlName() {
		return controlName;
	}

	/**
	 * Sets the control name.
	 * @param controlName the control name
	 */
	public void setControlName(String controlName) {
		this.controlName = controlName;
	}
}
