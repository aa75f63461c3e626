package com.jallavex.dashboard.value.chart.properties;

/**
 * Time chart that can show milestones.
 */
public interface Milestones {

	/**
	 * @return true to show the milestones
	 */
	boolean isShowMilestones();

	/**
	 * @param showMilestones true to show the milestones
	 */
	void setShowMilestones(boolean showMilestones);
}
