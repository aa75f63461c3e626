/*
 * Holds two comparison criteria, each a reference value paired with an operator string: one for a
 * modification date and one for a version string. Each setter stores its argument as given and
 * each getter returns it unchanged. Value and operator are set separately, so a filter can hold
 * one without the other. All four fields start null.
 */
package com.jallavex.dashboard.dao.filter;

import java.util.Date;

/**
 * Filter of a repository object list that also selects on the object version and on its last
 * modification date.
 */
public class DbVersionFilter extends DbDefaultFilter {
	/** The reference modification date. */
	private Date dateModification;
	/** The comparison operator applied to the modification date. */
	private String dateOperator;
	/** The reference version. */
	private String version;
	/** The comparison operator applied to the version. */
	private String versionOperator;

	/**
	 * Creates an empty filter.
	 */
	public DbVersionFilter() {
		// Leaves all four fields null.
		super();
	}

	/**
	 * Gets the reference modification date.
	 * @return the reference modification date
	 */
	public Date getDateModification() {
		// Returns the same Date object the setter stored; since java.util.Date is mutable, calling
		// setTime on it changes this filter's criterion.
		return dateModification;
	}

	/**
	 * Sets the reference modification date.
	 * @param dateModification the reference modification date
	 */
	public void setDateModification(Date dateModification) {
		this.dateModification = dateModification;
	}

	/**
	 * Gets the comparison operator applied to the modification date.
	 * @return the comparison operator applied to the modification date
	 */
	public String getDateOperator() {
		return dateOperator;
	}

	/**
	 * Sets the comparison operator applied to the modification date.
	 * @param dateOperator the comparison operator applied to the modification date
	 */
	public void setDateOperator(String dateOperator) {
		// Any string is accepted, null or empty included; nothing here checks it against a set of
		// operators.
		this.dateOperator = dateOperator;
	}

	/**
	 * Gets the reference version.
	 * @return the reference version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the reference version.
	 * @param version the reference version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Gets the comparison operator applied to the version.
	 * @return the comparison operator applied to the version
	 */
	public String getVersionOperator() {
		return versionOperator;
	}

	/**
	 * Sets the comparison operator applied to the version.
	 * @param versionOperator the comparison operator applied to the version
	 */
	public void setVersionOperator(String versionOperator) {
		this.versionOperator = versionOperator;
	}
}
