/*
 * Document whose content is a single JSON string describing a chart for client-side drawing.
 */
package com.jallavex.dashboard.value.structure;

/**
 * A chart described for the browser to draw: its description is a JSON object with the type,
 * the categories, the series with their values, the colours and the thresholds.
 */
public class CanvasDocument extends AbstractDocument {
	private static final long serialVersionUID = 1L;

	/**
	 * Stored and returned as-is; this class never parses or checks the JSON.
	 */
	private String json;

	/**
	 * @return the description of the chart, as JSON
	 */
	public String getJson() {
		return json;
	}

	/**
	 * @param json the description of the chart, as JSON
	 */
	public void setJson(String json) {
		this.json = json;
	}
}
