/*
 * Carries the last computed result of one metric for display: its identity and texts, the
 * calculation date, the target and thresholds, the current and previous calculated values, the
 * report and task access levels, and the trend with its number of periods. It is a serializable
 * bean with no logic of its own. Perspective and StrategicObjective read calcValue from it and
 * pass it to ControlGroup.count to tally severities, so calcValue is the field that drives those
 * counts.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.util.Thresholds;

import java.io.Serializable;
import java.util.Date;

/**
 * The last result of a metric: its value, target, severities and trend (0 stable, 1 up, 2 down).
 */
public class MetricResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * objectID defaults to 0 when the result is built without setting it.
	 */
	private int objectID;
	private String name;
	private String description;
	private String analysisReportName;
	private Date calcDate;
	/**
	 * Typed as Object, unlike targetValue, which is a Double, so it holds whatever the producer
	 * stored. The value must itself be serializable for the whole result to serialize; otherwise
	 * Java serialization throws NotSerializableException.
	 */
	private Object calcTargetValue;
	private String calcThresholdName;
	/**
	 * Kept by reference. Nothing here ties it to calcThresholdName or checks that the two agree.
	 */
	private Thresholds calcThresholds;
	/**
	 * calcValue is the int that StrategicObjective.getSeverities and Perspective.getSeverities
	 * hand to ControlGroup.count. previousCalcValue sits beside it and is only stored and returned
	 * by this class.
	 */
	private int calcValue;
	private int previousCalcValue;
	private boolean customized;
	/**
	 * freq is a raw int stored as given; timeUnitDescription is separate text and is not derived
	 * from it.
	 */
	private int freq;
	/**
	 * metric and targetValue are boxed Doubles, so null can mark an absent number, while the int
	 * fields default to 0 when never set.
	 */
	private Double metric;
	private String metricFormat;
	private Double targetValue;
	/**
	 * Both access levels are raw ints with no range check; their meaning is up to the code that
	 * fills and reads them.
	 */
	private int reportAccessLevel;
	private int taskAccessLevel;
	private String reportName;
	private String reportDescription;
	private String timeUnitDescription;
	/**
	 * The setter accepts any int, not just 0, 1 or 2, and a result whose trend was never set reads
	 * as 0.
	 */
	private int trend;
	/**
	 * trendNbPer and trendTimeUnitDescription qualify the trend. Like the other fields, they are
	 * stored independently and never checked against each other.
	 */
	private int trendNbPer;
	private String trendTimeUnitDescription;

	/**
	 * @return the object i d
	 */
	public int getObjectID() {
		return objectID;
	}

	/**
	 * @param objectID the new value
	 */
	public void setObjectID(int objectID) {
		this.objectID = objectID;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the new value
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the new value
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the analysis report name
	 */
	public String getAnalysisReportName() {
		return analysisReportName;
	}

	/**
	 * @param analysisReportName the new value
	 */
	public void setAnalysisReportName(String analysisReportName) {
		this.analysisReportName = analysisReportName;
	}

	/**
	 * @return the calc date
	 */
	public Date getCalcDate() {
		return calcDate;
	}

	/**
	 * @param calcDate the new value
	 */
	public void setCalcDate(Date calcDate) {
		this.calcDate = calcDate;
	}

	/**
	 * @return the calc target value
	 */
	public Object getCalcTargetValue() {
		return calcTargetValue;
	}

	/**
	 * @param calcTargetValue the new value
	 */
	public void setCalcTargetValue(Object calcTargetValue) {
		this.calcTargetValue = calcTargetValue;
	}

	/**
	 * @return the calc threshold name
	 */
	public String getCalcThresholdName() {
		return calcThresholdName;
	}

	/**
	 * @param calcThresholdName the new value
	 */
	public void setCalcThresholdName(String calcThresholdName) {
		this.calcThresholdName = calcThresholdName;
	}

	/**
	 * @return the calc thresholds
	 */
	public Thresholds getCalcThresholds() {
		return calcThresholds;
	}

	/**
	 * @param calcThresholds the new value
	 */
	public void setCalcThresholds(Thresholds calcThresholds) {
		this.calcThresholds = calcThresholds;
	}

	/**
	 * @return the calc value
	 */
	public int getCalcValue() {
		return calcValue;
	}

	/**
	 * @param calcValue the new value
	 */
	public void setCalcValue(int calcValue) {
		this.calcValue = calcValue;
	}

	/**
	 * @return the previous calc value
	 */
	public int getPreviousCalcValue() {
		return previousCalcValue;
	}

	/**
	 * @param previousCalcValue the new value
	 */
	public void setPreviousCalcValue(int previousCalcValue) {
		this.previousCalcValue = previousCalcValue;
	}

	/**
	 * @return the customized
	 */
	public boolean isCustomized() {
		return customized;
	}

	/**
	 * @param customized the new value
	 */
	public void setCustomized(boolean customized) {
		this.customized = customized;
	}

	/**
	 * @return the freq
	 */
	public int getFreq() {
		return freq;
	}

	/**
	 * @param freq the new value
	 */
	public void setFreq(int freq) {
		this.freq = freq;
	}

	/**
	 * @return the metric
	 */
	public Double getMetric() {
		return metric;
	}

	/**
	 * @param metric the new value
	 */
	public void setMetric(Double metric) {
		this.metric = metric;
	}

	/**
	 * @return the metric format
	 */
	public String getMetricFormat() {
		return metricFormat;
	}

	/**
	 * @param metricFormat the new value
	 */
	public void setMetricFormat(String metricFormat) {
		this.metricFormat = metricFormat;
	}

	/**
	 * @return the target value
	 */
	public Double getTargetValue() {
		return targetValue;
	}

	/**
	 * @param targetValue the new value
	 */
	public void setTargetValue(Double targetValue) {
		this.targetValue = targetValue;
	}

	/**
	 * @return the report access level
	 */
	public int getReportAccessLevel() {
		return reportAccessLevel;
	}

	/**
	 * @param reportAccessLevel the new value
	 */
	public void setReportAccessLevel(int reportAccessLevel) {
		this.reportAccessLevel = reportAccessLevel;
	}

	/**
	 * @return the task access level
	 */
	public int getTaskAccessLevel() {
		return taskAccessLevel;
	}

	/**
	 * @param taskAccessLevel the new value
	 */
	public void setTaskAccessLevel(int taskAccessLevel) {
		this.taskAccessLevel = taskAccessLevel;
	}

	/**
	 * @return the report name
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * @param reportName the new value
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/**
	 * @return the report description
	 */
	public String getReportDescription() {
		return reportDescription;
	}

	/**
	 * @param reportDescription the new value
	 */
	public void setReportDescription(String reportDescription) {
		this.reportDescription = reportDescription;
	}

	/**
	 * @return the time unit description
	 */
	public String getTimeUnitDescription() {
		return timeUnitDescription;
	}

	/**
	 * @param timeUnitDescription the new value
	 */
	public void setTimeUnitDescription(String timeUnitDescription) {
		this.timeUnitDescription = timeUnitDescription;
	}

	/**
	 * @return the trend
	 */
	public int getTrend() {
		return trend;
	}

	/**
	 * @param trend the new value
	 */
	public void setTrend(int trend) {
		this.trend = trend;
	}

	/**
	 * @return the trend nb per
	 */
	public int getTrendNbPer() {
		return trendNbPer;
	}

	/**
	 * @param trendNbPer the new value
	 */
	public void setTrendNbPer(int trendNbPer) {
		this.trendNbPer = trendNbPer;
	}

	/**
	 * @return the trend time unit description
	 */
	public String getTrendTimeUnitDescription() {
		return trendTimeUnitDescription;
	}

	/**
	 * @param trendTimeUnitDescription the new value
	 */
	public void setTrendTimeUnitDescription(String trendTimeUnitDescription) {
		this.trendTimeUnitDescription = trendTimeUnitDescription;
	}
}
