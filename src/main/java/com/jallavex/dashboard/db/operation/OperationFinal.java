/*
 * Wraps the top plan step with what a report run needs around it: the result column descriptions
 * and count, a row limit and the streaming choice. It is not itself an Operation, so only its
 * inner step can be given to AbstractOperator.getOperator. Equality covers every field, so the
 * same plan with another limit or streaming choice is a different value.
 */
package com.jallavex.dashboard.db.operation;

import com.jallavex.dashboard.value.util.FieldMetaData;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The plan to run for a report: its top operation, the description and count of the result
 * columns, the row limit and whether rows are streamed rather than read into memory.
 */
public class OperationFinal implements Serializable {

	private static final long serialVersionUID = 1L;

	private Operation operation;
	/**
	 * Unlike the list fields of the plan steps, this starts null, not empty; nothing here checks
	 * that its size matches nbCols.
	 */
	private List<FieldMetaData> fieldMetaDataList;
	private int nbCols;
	private int maxRows;
	private boolean streamed;

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public List<FieldMetaData> getFieldMetaDataList() {
		return fieldMetaDataList;
	}

	public void setFieldMetaDataList(List<FieldMetaData> fieldMetaDataList) {
		this.fieldMetaDataList = fieldMetaDataList;
	}

	public int getNbCols() {
		return nbCols;
	}

	public void setNbCols(int nbCols) {
		this.nbCols = nbCols;
	}

	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public boolean isStreamed() {
		return streamed;
	}

	public void setStreamed(boolean streamed) {
		this.streamed = streamed;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		OperationFinal other = (OperationFinal) obj;
		return Objects.equals(operation, other.operation)
				&& Objects.equals(fieldMetaDataList, other.fieldMetaDataList)
				&& nbCols == other.nbCols
				&& maxRows == other.maxRows
				&& streamed == other.streamed;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), operation, fieldMetaDataList, nbCols, maxRows, streamed);
	}
}
