/*
 * Layers threshold display settings over the common chart properties: a label flag, a threshold
 * type name and a Thresholds object, all stored as given.
 */
package com.jallavex.dashboard.value.chart.properties;

import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Base of the properties of the charts that show thresholds.
 */
public abstract class AbstractThresholdChartProperties extends AbstractChartProperties implements ShowThresholds {

	private static final long serialVersionUID = 1L;

	/** True to show the threshold labels. */
	private Boolean showThresholdLabel;

	/** The name of the threshold type. */
	private String thresholdType;

	/** The thresholds, in the order of the threshold type. */
	private Thresholds thresholds;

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

	/**
	 * Returns the stored Thresholds reference itself, so changes made through it alter these
	 * properties, and its match with the threshold type name is not checked here.
	 */
	@Override
	public Thresholds getThresholds() {
		return thresholds;
	}

	@Override
	public void setThresholds(Thresholds thresholds) {
		this.thresholds = thresholds;
	}
}
