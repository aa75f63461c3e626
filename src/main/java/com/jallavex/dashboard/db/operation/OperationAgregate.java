/*
 * Holds an input step and the list of per-column aggregations that AbstractOperator turns into an
 * OperatorAgregate over the input's operator. Equality and hash cover the input tree and the
 * aggregation list in order, so two plans differing only in column order are distinct.
 */
package com.jallavex.dashboard.db.operation;

import com.jallavex.dashboard.db.operator.AgregationOnColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Groups the rows of its input on the columns without aggregation and aggregates the others; one
 * result column per entry of the aggregation list.
 */
public class OperationAgregate extends Operation {

	private static final long serialVersionUID = 1L;

	private Operation operation;
	/**
	 * Stored and returned without copying; adding entries after the plan is used as a hash key
	 * changes its hash.
	 */
	private List<AgregationOnColumn> agregationList = new ArrayList<AgregationOnColumn>();

	@Override
	public OperationType getType() {
		return OperationType.AGREGATE;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public List<AgregationOnColumn> getAgregationList() {
		return agregationList;
	}

	public void setAgregationList(List<AgregationOnColumn> agregationList) {
		this.agregationList = agregationList;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		OperationAgregate other = (OperationAgregate) obj;
		return Objects.equals(operation, other.operation)
				&& Objects.equals(agregationList, other.agregationList);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), operation, agregationList);
	}
}
