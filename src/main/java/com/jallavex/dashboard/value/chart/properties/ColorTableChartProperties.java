/*
 * Adds only a label width to the threshold chart properties, so colour tables carry thresholds but
 * no axis extent.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the colour table chart.
 */
public class ColorTableChartProperties extends AbstractThresholdChartProperties
		implements LabelMaxWidth {

	private static final long serialVersionUID = 1L;

	/** The maximum width of the labels. */
	private Integer labelMaxWidth;

	@Override
	public Integer getLabelMaxWidth() {
		return labelMaxWidth;
	}

	@Override
	public void setLabelMaxWidth(Integer labelMaxWidth) {
		this.labelMaxWidth = labelMaxWidth;
	}
}
