package com.jallavex.dashboard.value.chart.properties;

import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Chart that shows thresholds.
 */
public interface ShowThresholds {

	/**
	 * @return true to show the threshold labels
	 */
	Boolean getShowThresholdLabel();

	/**
	 * @param showThresholdLabel true to show the threshold labels
	 */
	void setShowThresholdLabel(Boolean showThresholdLabel);

	/**
	 * @return the name of the threshold type
	 */
	String getThresholdType();

	/**
	 * @param thresholdType the name of the threshold type
	 */
	void setThresholdType(String thresholdType);

	/**
	 * @return the thresholds, in the order of the threshold type
	 */
	Thresholds getThresholds();

	/**
	 * @param thresholds the thresholds, in the order of the threshold type
	 */
	void setThresholds(Thresholds thresholds);
}
