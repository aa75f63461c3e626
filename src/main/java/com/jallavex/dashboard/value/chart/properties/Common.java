package com.jallavex.dashboard.value.chart.properties;

/**
 * Settings common to every chart: enhanced look, interactivity and rotation.
 */
public interface Common {

	/**
	 * @return true to draw the chart with the enhanced look
	 */
	Boolean getEnhancedLook();

	/**
	 * @param enhancedLook true to draw the chart with the enhanced look
	 */
	void setEnhancedLook(Boolean enhancedLook);

	/**
	 * @return true if the chart is interactive (areas, tooltips)
	 */
	Boolean getInteractive();

	/**
	 * @param interactive true if the chart is interactive (areas, tooltips)
	 */
	void setInteractive(Boolean interactive);

	/**
	 * @return true to rotate the chart by a quarter turn
	 */
	Boolean getRotate();

	/**
	 * @param rotate true to rotate the chart by a quarter turn
	 */
	void setRotate(Boolean rotate);
}
