/*
 * Carries a SQL fragment with its ordered parameter values. Its value-based equality and hash let
 * identical expressions with identical parameters be found as one key and reused.
 */
package com.jallavex.dashboard.data.engine;

import com.jallavex.dashboard.db.value.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * A SQL fragment and the values of its "?" parameters, in order. Two fragments are equal when
 * their text and parameters are, so equal expressions can share one select column.
 */
public class SqlString {

	private String sql;
	/**
	 * Final and created empty, so parameters are added through getParameterList, in the same order
	 * as the ? marks in sql.
	 */
	private final List<Value> parameterList = new ArrayList<Value>();

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public List<Value> getParameterList() {
		return parameterList;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SqlString)) {
			return false;
		}
		SqlString other = (SqlString) obj;
		// The lists are compared element by element in order, so the same values in a different
		// order make the fragments unequal.
		return (sql == null ? other.sql == null : sql.equals(other.sql)) && parameterList.equals(other.parameterList);
	}

	@Override
	public int hashCode() {
		return 31 * (sql == null ? 0 : sql.hashCode()) + parameterList.hashCode();
	}

	@Override
	public String toString() {
		return sql + " " + parameterList;
	}
}
