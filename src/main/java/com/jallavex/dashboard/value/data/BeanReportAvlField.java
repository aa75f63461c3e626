package com.jallavex.dashboard.value.data;

/**
 * Report field taken from a query field.
 */
public class BeanReportAvlField extends AbstractBeanReportAvlField {

	private BeanQuerySQLField field;
	private boolean agregated;

	public BeanQuerySQLField getField() {
		return field;
	}

	public void setField(BeanQuerySQLField field) {
		this.field = field;
	}

	public boolean isAgregated() {
		return agregated;
	}

	public void setAgregated(boolean agregated) {
		this.agregated = agregated;
	}
}
