/*
 * Bundles the steps whose rows fill the in-memory tables, the table and index definitions, and the
 * step that queries them. The factory builds an OperatorH2 from the whole step and, unlike the
 * other kinds, passes it no shared connection. Equality compares all four parts, the lists in
 * order.
 */
package com.jallavex.dashboard.db.operation;

import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Loads the rows of each operation of the list into the matching table of a private in-memory
 * database, creates the indexes, then runs the result operation on that database.
 */
public class OperationH2 extends Operation {

	private static final long serialVersionUID = 1L;

	/**
	 * The three lists start empty and are stored and returned without copying, so edits through
	 * the getters change this step and its hash.
	 */
	private List<Operation> operationList = new ArrayList<Operation>();
	private List<SQLTable> tableList = new ArrayList<SQLTable>();
	private List<SQLTableIndex> indexList = new ArrayList<SQLTableIndex>();
	private Operation result;

	@Override
	public OperationType getType() {
		return OperationType.H2;
	}

	public List<Operation> getOperationList() {
		return operationList;
	}

	public void setOperationList(List<Operation> operationList) {
		this.operationList = operationList;
	}

	public List<SQLTable> getTableList() {
		return tableList;
	}

	public void setTableList(List<SQLTable> tableList) {
		this.tableList = tableList;
	}

	public List<SQLTableIndex> getIndexList() {
		return indexList;
	}

	public void setIndexList(List<SQLTableIndex> indexList) {
		this.indexList = indexList;
	}

	public Operation getResult() {
		return result;
	}

	public void setResult(Operation result) {
		this.result = result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		OperationH2 other = (OperationH2) obj;
		return Objects.equals(operationList, other.operationList)
				&& Objects.equals(tableList, other.tableList)
				&& Objects.equals(indexList, other.indexList)
				&& Objects.equals(result, other.result);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), operationList, tableList, indexList, result);
	}
}
