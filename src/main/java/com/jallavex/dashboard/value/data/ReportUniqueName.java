/*
 * A pair of name accessors. This type does not check uniqueness, so implementers or callers must
 * enforce it.
 */
package com.jallavex.dashboard.value.data;

/**
 * Report item whose name must be unique inside its report (used fields, sections).
 */
public interface ReportUniqueName {

	String getName();

	void setName(String name);
}
