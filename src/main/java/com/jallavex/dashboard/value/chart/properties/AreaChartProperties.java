package com.jallavex.dashboard.value.chart.properties;

import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Properties of the charts with a category axis and a value axis: area, bar, column, age and step
 * charts.
 */
public class AreaChartProperties extends AbstractChartProperties
		implements ExtentCalculation, AxisLabelMaxWidth, LabelMaxWidth, ShowThresholds, ShowValuesExtended, TimeAxis, Milestones {

	private static final long serialVersionUID = 1L;

	/** How the value axis extent is calculated. */
	private ChartExtent extentCalculation;

	/** The minimum of the value axis. */
	private Double extentMinOrdinate;

	/** The maximum of the value axis. */
	private Double extentMaxOrdinate;

	/** The number of intermediate values on the value axis. */
	private ChartNbIntermediateValues nbIntermediateValues;

	/** The maximum width of the axis labels. */
	private Integer axisLabelMaxWidth;

	/** The maximum width of the labels. */
	private Integer labelMaxWidth;

	/** True to show the threshold labels. */
	private Boolean showThresholdLabel;

	/** The name of the threshold type. */
	private String thresholdType;

	/** The thresholds, in the order of the threshold type. */
	private Thresholds thresholds;

	/** True to show the extended values. */
	private Boolean showValuesExtended;

	/** True if the time axis starts today. */
	private boolean startToday;

	/** True to show the milestones. */
	private boolean showMilestones;

	@Override
	public ChartExtent getExtentCalculation() {
		return extentCalculation;
	}

	@Override
	public void setExtentCalculation(ChartExtent extentCalculation) {
		this.extentCalculation = extentCalculation;
	}

	@Override
	public Double getExtentMinOrdinate() {
		return extentMinOrdinate;
	}

	@Override
	public void setExtentMinOrdinate(Double extentMinOrdinate) {
		this.extentMinOrdinate = extentMinOrdinate;
	}

	@Override
	public Double getExtentMaxOrdinate() {
		return extentMaxOrdinate;
	}

	@Override
	public void setExtentMaxOrdinate(Double extentMaxOrdinate) {
		this.extentMaxOrdinate = extentMaxOrdinate;
	}

	@Override
	public ChartNbIntermediateValues getNbIntermediateValues() {
		return nbIntermediateValues;
	}

	@Override
	public void setNbIntermediateValues(ChartNbIntermediateValues nbIntermediateValues) {
		this.nbIntermediateValues = nbIntermediateValues;
	}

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
	public Boolean getShowValuesExtended() {
		return showValuesExtended;
	}

	@Override
	public void setShowValuesExtended(Boolean showValuesExtended) {
		this.showValuesExtended = showValuesExtended;
	}

	@Override
	public boolean isStartToday() {
		return startToday;
	}

	@Override
	public void setStartToday(boolean startToday) {
		this.startToday = startToday;
	}

	@Override
	public boolean isShowMilestones() {
		return showMilestones;
	}

	@Override
	public void setShowMilestones(boolean showMilestones) {
		this.showMilestones = showMilestones;
	}
}
