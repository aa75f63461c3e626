/*
 * Base for a query field resolved to SQL text, a column or a constant, carrying an aggregated
 * flag.
 */
package com.jallavex.dashboard.data.engine.ds;

public abstract class TempField {

	private boolean agregated;

	public boolean isAgregated() {
		return agregated;
	}

	public void setAgregated(boolean agregated) {
		this.agregated = agregated;
	}

	public abstract TempFieldType getType();

}
