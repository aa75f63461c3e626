/*
 * Holds a version value and a modification date, each with its own operator string, on top of the
 * inherited owner criteria. The two pairs are meant to be read together: the reader compares the
 * version with versionOperator and the date with dateOperator. Nothing here checks that an
 * operator is set when its value is, or the other way round.
 */
package com.jallavex.dashboard.value.data.filter;

import java.util.Date;

/**
 * Filter on the version and last modification date of parameters, each compared with an operator.
 */
public class VersionFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	private String version;
	/**
	 * A free string with no allowed set of values enforced here; an unexpected operator passes
	 * through unchanged.
	 */
	private String versionOperator;
	/**
	 * Date is mutable and the getter and setter share one instance with the caller, so changing
	 * the returned Date changes this filter's criterion as well.
	 */
	private Date dateModification;
	private String dateOperator;

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the new value
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the version operator
	 */
	public String getVersionOperator() {
		return versionOperator;
	}

	/**
	 * @param versionOperator the new value
	 */
	public void setVersionOperator(String versionOperator) {
		this.versionOperator = versionOperator;
	}

	/**
	 * @return the date modification
	 */
	public Date getDateModification() {
		return dateModification;
	}

	/**
	 * @param dateModification the new value
	 */
	public void setDateModification(Date dateModification) {
		this.dateModification = dateModification;
	}

	/**
	 * @return the date operator
	 */
	public String getDateOperator() {
		return dateOperator;
	}

	/**
	 * @param dateOperator the new value
	 */
	public void setDateOperator(String dateOperator) {
		this.dateOperator = dateOperator;
	}
}
