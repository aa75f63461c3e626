package com.jallavex.dashboard.value.chart.properties;

import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Properties of the colour table chart.
 */
public class ColorTableChartProperties extends AbstractChartProperties
		implements ShowThresholds, LabelMaxWidth {

	private static final long serialVersionUID = 1L;

	/** True to show the threshold labels. */
	private Boolean showThresholdLabel;

	/** The name of the threshold type. */
	private String thresholdType;

	/** The thresholds, in the order of the threshold type. */
	private Thresholds thresholds;

	/** The maximum width of the labels. */
	private Integer labelMaxWidth;

	@Override
	public Boolean getShowThresholdLabel() {
		return showThresholdLabel;
	}

	@Override
	public void setShowThresholdLabel(Boolean showThresholdLabel) {
		this.showThresholdLabel = showThresholdLabel;
	}

	@Override
	public String getThresholdType() {
		return thresholdType;
	}

	@Override
	public void setThresholdType(String thresholdType) {
		this.thresholdType = thresholdType;
	}

	@Override
	public Thresholds getThresholds() {
		return thresholds;
	}

	@Override
	public void setThresholds(Thresholds thresholds) {
		this.thresholds = thresholds;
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
