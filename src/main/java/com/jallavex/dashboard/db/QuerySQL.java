/*
 * Carries a complete SQL statement with its ordered parameters, its result column descriptions, a
 * row limit and a prepared-statement flag. The parameter and field lists are created empty and
 * have no setters, so callers fill them through their getters. Equality compares all five parts,
 * while the hash uses only the text and the parameters.
 */
package com.jallavex.dashboard.db;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A SQL statement ready to run: its text, the values of its "?" parameters in order, the
 * description of its result columns, a row limit and whether a prepared statement must be used.
 * Its string form is the SQL text.
 */
public class QuerySQL implements Serializable {

	private static final long serialVersionUID = 1L;

	private String queryString;
	/**
	 * Values bind to the ? marks by position, so the list order must match their order in
	 * queryString.
	 */
	private List<Value> parameterList = new ArrayList<Value>();
	private List<FieldMetaData> fieldList = new ArrayList<FieldMetaData>();
	/**
	 * 0 on a new object until it is set.
	 */
	private int maxRows;
	private boolean usePreparedStatement;

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public List<Value> getParameterList() {
		return parameterList;
	}

	public List<FieldMetaData> getFieldList() {
		return fieldList;
	}

	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public boolean isUsePreparedStatement() {
		return usePreparedStatement;
	}

	public void setUsePreparedStatement(boolean usePreparedStatement) {
		this.usePreparedStatement = usePreparedStatement;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof QuerySQL)) {
			return false;
		}
		QuerySQL other = (QuerySQL) obj;
		// All five parts must match; eq handles a null query text, where a null text equals only
		// another null text.
		return eq(queryString, other.queryString) && parameterList.equals(other.parameterList)
				&& fieldList.equals(other.fieldList) && maxRows == other.maxRows
				&& usePreparedStatement == other.usePreparedStatement;
	}

	@Override
	public int hashCode() {
		// Uses a subset of what equals compares, so equal queries still hash alike while queries
		// that differ only in fields, limit or flag collide.
		return 31 * (queryString == null ? 0 : queryString.hashCode()) + parameterList.hashCode();
	}

	@Override
	public String toString() {
		// Only the text is given, without parameters; a query whose text was never set prints as
		// null.
		return queryString;
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
