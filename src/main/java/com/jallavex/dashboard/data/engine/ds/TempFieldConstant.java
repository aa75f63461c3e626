/*
 * Holds a query field that is a constant Value with its data type. It always reports CONSTANT and
 * never aggregated, whatever setAgregated stored, and prints as the constant once one is set.
 */
package com.jallavex.dashboard.data.engine.ds;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.value.util.DataType;

public class TempFieldConstant extends TempField {

	private Value constant;
	private DataType datatype;

	public DataType getDatatype() {
		return datatype;
	}

	public void setDatatype(DataType datatype) {
		this.datatype = datatype;
	}

	@Override
	public boolean isAgregated() {
		return false;
	}

	@Override
	public TempFieldType getType() {
		return TempFieldType.CONSTANT;
	}

	public Value getConstant() {
		return constant;
	}

	public void setConstant(Value constant) {
		this.constant = constant;
	}

	@Override
	public String toString() {
		return constant == null ? super.toString() : constant.toString();
	}
}
