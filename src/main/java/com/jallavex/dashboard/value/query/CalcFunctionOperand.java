/*
 * Describes a call to a SQL function taken from a catalog, by OID and optional name, with its
 * arguments as a list of operand groups. Each group is an IOperandGroup whose elements supply one
 * ICalculatedOperand per parameter, so the call forms a tree that can nest further calculated
 * operands. A per-locale description map can be filled in by callers; toString gives a short
 * debugging form.
 */
package com.jallavex.dashboard.value.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A call of a catalog SQL function, known by its OID (and its name, used to move it between
 * repositories), on groups of operands matching the function's parameter groups.
 */
public class CalcFunctionOperand extends Operand {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int that reads as 0 until set; its getter and setter are spelled
	 * getSQLFunctionOID and setSQLFunctionOID to match the field.
	 */
	private int SQLFunctionOID;
	private String sqlFunctionName;
	private boolean agregated;
	/**
	 * Starts as an empty list, so toString and callers see [] rather than null unless
	 * setOperandGroups(null) is called.
	 */
	private List<IOperandGroup> operandGroups = new ArrayList<IOperandGroup>();
	/**
	 * Final and without a setter: callers add descriptions through the map returned by
	 * getDescriptionMap, and those entries stay with this operand.
	 */
	private final Map<Locale, String> descriptionMap = new HashMap<Locale, String>();

	@Override
	public String toString() {
		// Uses the name when set, otherwise the OID, followed by the list's toString; for example
		// OID 42 with no name and no groups gives "42[]".
		return (sqlFunctionName == null ? String.valueOf(SQLFunctionOID) : sqlFunctionName) + operandGroups;
	}

	public int getSQLFunctionOID() {
		return SQLFunctionOID;
	}

	public void setSQLFunctionOID(int SQLFunctionOID) {
		this.SQLFunctionOID = SQLFunctionOID;
	}

	public String getSqlFunctionName() {
		return sqlFunctionName;
	}

	public void setSqlFunctionName(String sqlFunctionName) {
		this.sqlFunctionName = sqlFunctionName;
	}

	public boolean isAgregated() {
		return agregated;
	}

	public void setAgregated(boolean agregated) {
		this.agregated = agregated;
	}

	public List<IOperandGroup> getOperandGroups() {
		return operandGroups;
	}

	public void setOperandGroups(List<IOperandGroup> operandGroups) {
		this.operandGroups = operandGroups;
	}

	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}
}
