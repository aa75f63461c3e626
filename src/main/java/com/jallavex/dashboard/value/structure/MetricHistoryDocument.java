/*
 * Pairs a TableDocument holding a metric's history with the AreaChartProperties used to draw it.
 * Both are plain references that stay null until their setters are called, and neither is
 * validated or copied.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;

/**
 * The history of a metric, drawn as an area chart of its table.
 */
public class MetricHistoryDocument extends AbstractDocument {
	private static final long serialVersionUID = 1L;

	private TableDocument table;
	private AreaChartProperties displayProperties;

	/**
	 * @return the table
	 */
	public TableDocument getTable() {
		return table;
	}

	/**
	 * @param table the new value
	 */
	public void setTable(TableDocument table) {
		this.table = table;
	}

	/**
	 * @return the display properties
	 */
	public AreaChartProperties getDisplayProperties() {
		return displayProperties;
	}

	/**
	 * @param displayProperties the new value
	 */
	public void setDisplayProperties(AreaChartProperties displayProperties) {
		this.displayProperties = displayProperties;
	}
}
