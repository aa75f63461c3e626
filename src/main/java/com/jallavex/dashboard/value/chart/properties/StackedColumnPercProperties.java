/*
 * Adds a single boxed percentage switch to the stacked chart settings; it stays null until set,
 * which is distinct from false.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the stacked column chart in percentages.
 */
public class StackedColumnPercProperties extends StackedChartProperties
		implements ShowPercent {

	private static final long serialVersionUID = 1L;

	/** True to show the percentages. */
	private Boolean showPercent;

	@Override
	public Boolean getShowPercent() {
		return showPercent;
	}

	@Override
	public void setShowPercent(Boolean showPercent) {
		this.showPercent = showPercent;
	}
}
