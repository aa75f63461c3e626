/*
 * Holds the SQL text produced for a report, null until set, and reports REPORT as its session
 * parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * SQL text generated for a report.
 */
public class BeanReportSQLPreview extends Bean {

	private String sql;

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.REPORT;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
}
