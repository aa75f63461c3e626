/*
 * Serializable holder for one OperationFinal. Its equality and hash code come entirely from that
 * operation, so two holders with equal operations count as the same key in hash-based collections.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.db.operation.OperationFinal;

import java.io.Serializable;

public class AIPreparedQuery implements Serializable{
	
	private static final long serialVersionUID = 2302134719750659171L;
	
	private OperationFinal operation;
	
	public OperationFinal getOperation() {
		return operation;
	}

	public void setOperation(OperationFinal operation) {
		this.operation = operation;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof AIPreparedQuery) {
			final AIPreparedQuery q = (AIPreparedQuery)obj;
			return getOperation().equals(q.getOperation());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return	operation.hashCode();
	}
}
