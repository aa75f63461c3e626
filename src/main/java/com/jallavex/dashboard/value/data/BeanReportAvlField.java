/*
 * Report field that, once linked to a query field, reports that field's name, data type,
 * description key and description map instead of its own inherited values; with no link, each
 * getter falls back to the superclass.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.util.DataType;

import java.util.Locale;
import java.util.Map;

/**
 * Report field taken from a query field: its name, data type and descriptions are those of the query field.
 */
public class BeanReportAvlField extends AbstractBeanReportAvlField {

	private BeanQuerySQLField field;
	/**
	 * false by default.
	 */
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

	@Override
	public String getName() {
		// While field is set, any name held by the superclass is ignored; clearing field to null
		// brings it back.
		return field == null ? super.getName() : field.getName();
	}

	@Override
	public DataType getDataType() {
		return field == null ? super.getDataType() : field.getDataType();
	}

	@Override
	public String getDescriptionKey() {
		return field == null ? super.getDescriptionKey() : field.getDescriptionKey();
	}

	@Override
	public Map<Locale, String> getDescriptionMap() {
		// Returns the query field's own map, so editing it changes that query field's
		// descriptions.
		return field == null ? super.getDescriptionMap() : field.getDescriptionMap();
	}
}
