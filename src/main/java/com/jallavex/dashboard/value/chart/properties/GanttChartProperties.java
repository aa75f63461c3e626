/*
 * Builds the Gantt properties directly on the common chart properties, with no thresholds or
 * extent. It adds a stroke type, milestones, a today-based time axis and a label width.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the Gantt view chart.
 */
public class GanttChartProperties extends AbstractChartProperties
		implements StrokeType, Milestones, TimeAxis, LabelMaxWidth {

	private static final long serialVersionUID = 1L;

	/** The name of the stroke type. */
	private String strokeTypeName;

	/** True to show the milestones. */
	private boolean showMilestones;

	/** True if the time axis starts today. */
	private boolean startToday;

	/** The maximum width of the labels. */
	private Integer labelMaxWidth;

	@Override
	public String getStrokeTypeName() {
		return strokeTypeName;
	}

	@Override
	public void setStrokeTypeName(String strokeTypeName) {
		this.strokeTypeName = strokeTypeName;
	}

	/**
	 * Primitive flag defaulting to false, matching AreaChartProperties without sharing its code.
	 */
	@Override
	public boolean isShowMilestones() {
		return showMilestones;
	}

	@Override
	public void setShowMilestones(boolean showMilestones) {
		this.showMilestones = showMilestones;
	}

	/**
	 * Also a primitive defaulting to false; here only strokeTypeName and labelMaxWidth can be
	 * null.
	 */
	@Override
	public boolean isStartToday() {
		return startToday;
	}

	@Override
	public void setStartToday(boolean startToday) {
		this.startToday = startToday;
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
