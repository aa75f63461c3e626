/*
 * Adds a read-only flag and a driver name to the inherited owner criteria for listing worlds; both
 * start as null and are kept as set.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the worlds list.
 */
public class WorldFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Boolean, so null remains distinct from false for the reader.
	 */
	private Boolean readOnly;
	private String driverName;

	/**
	 * @return the read only
	 */
	public Boolean getReadOnly() {
		return readOnly;
	}

	/**
	 * @param readOnly the new value
	 */
	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * @return the driver name
	 */
	public String getDriverName() {
		return driverName;
	}

	/**
	 * @param driverName the new value
	 */
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
}
