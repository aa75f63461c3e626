/*
 * Describes a column computed by a catalog function from an ordered list of parameters, each
 * pointing at another column, so calculated columns can nest. Equality compares the OID and the
 * parameter list in order, recursing through nested columns.
 */
package com.jallavex.dashboard.db.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A result column computed by a catalog SQL function (its OID) from parameter columns.
 */
public class ColumnCalculated extends Column {

	private static final long serialVersionUID = 1L;

	private int functionOid;
	/**
	 * The list is stored and returned as is, not copied; changing it after the column is used as a
	 * hash key changes its hash.
	 */
	private List<ColumnCalculatedParameter> parameterList = new ArrayList<ColumnCalculatedParameter>();

	public int getFunctionOid() {
		return functionOid;
	}

	public void setFunctionOid(int functionOid) {
		this.functionOid = functionOid;
	}

	public List<ColumnCalculatedParameter> getParameterList() {
		return parameterList;
	}

	public void setParameterList(List<ColumnCalculatedParameter> parameterList) {
		this.parameterList = parameterList;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		ColumnCalculated other = (ColumnCalculated) obj;
		return functionOid == other.functionOid
				&& Objects.equals(parameterList, other.parameterList);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), functionOid, parameterList);
	}
}
