/*
 * Adds a percentage flag and a label width to the common chart properties, with no thresholds or
 * axis extent.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the charts showing a distribution: funnel and 3D pie.
 */
public class DistributionProperties extends AbstractChartProperties
		implements ShowPercent, LabelMaxWidth {

	private static final long serialVersionUID = 1L;

	/** True to show the percentages. */
	private Boolean showPercent;

	/** The maximum width of the labels. */
	private Integer labelMaxWidth;

	/**
	 * Boolean wrapper, so a null return means the flag was never stored, not false.
	 */
	@Override
	public Boolean getShowPercent() {
		return showPercent;
	}

	@Override
	public void setShowPercent(Boolean showPercent) {
		this.showPercent = showPercent;
	}

	@Override
	public Integer getLabelMaxWidth() {
		return labelMaxWidth;
	}

	@Override
	public void setLabelMaxWidth(Integer labelMaxWidth) {
		this.labelMaxWidth = labelMaxWidth;
	}
}
