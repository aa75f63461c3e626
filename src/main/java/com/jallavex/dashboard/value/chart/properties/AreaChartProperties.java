/*
 * Adds label widths, extended values and time-axis flags on top of the extent and threshold
 * properties. The bar-in-rows, line, 3D line and bar-line properties build on it. The width and
 * extended-value settings are nullable wrappers, while the two time-axis flags are primitives that
 * default to false.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the charts with a category axis and a value axis: area, bar, column, age and step
 * charts.
 */
public class AreaChartProperties extends AbstractExtentChartProperties
		implements AxisLabelMaxWidth, LabelMaxWidth, ShowValuesExtended, TimeAxis, Milestones {

	private static final long serialVersionUID = 1L;

	/** The maximum width of the axis labels. */
	private Integer axisLabelMaxWidth;

	/** The maximum width of the labels. */
	private Integer labelMaxWidth;

	/** True to show the extended values. */
	private Boolean showValuesExtended;

	/** True if the time axis starts today. */
	private boolean startToday;

	/** True to show the milestones. */
	private boolean showMilestones;

	@Override
	public Integer getAxisLabelMaxWidth() {
		return axisLabelMaxWidth;
	}

	@Override
	public void setAxisLabelMaxWidth(Integer axisLabelMaxWidth) {
		this.axisLabelMaxWidth = axisLabelMaxWidth;
	}

	@Override
	public Integer getLabelMaxWidth() {
		return labelMaxWidth;
	}

	@Override
	public void setLabelMaxWidth(Integer labelMaxWidth) {
		this.labelMaxWidth = labelMaxWidth;
	}

	@Override
	public Boolean getShowValuesExtended() {
		return showValuesExtended;
	}

	@Override
	public void setShowValuesExtended(Boolean showValuesExtended) {
		this.showValuesExtended = showValuesExtended;
	}

	/**
	 * Primitive, so an unset value reads as false rather than null, unlike the Boolean settings
	 * above.
	 */
	@Override
	public boolean isStartToday() {
		return startToday;
	}

	@Override
	public void setStartToday(boolean startToday) {
		this.startToday = startToday;
	}

	/**
	 * Same accessor pair as in GanttChartProperties, where it implements Milestones on its own
	 * without sharing this code.
	 */
	@Override
	public boolean isShowMilestones() {
		return showMilestones;
	}

	@Override
	public void setShowMilestones(boolean showMilestones) {
		this.showMilestones = showMilestones;
	}
}
