/*
 * Holds the last result of a metric task for one user as plain mutable properties. These cover the
 * metric value and its format, the target, the calculated severity and the previous one, the
 * threshold type and thresholds used, the report ids, the frequency and trend settings, the access
 * levels and a customization flag. Each property has its own getter and setter, with no checks or
 * derived values, so the calls can come in any order. A new object holds only Java defaults until
 * it is filled.
 */
package com.jallavex.dashboard.dao.value;

import com.jallavex.dashboard.value.util.Thresholds;
import java.util.Date;

/**
 * The last result of a metric task as a user sees it in the metric panel.
 */
public class DbTaskMetricResultAccess extends AbstractDbI18nAccess {
	/** Serial version. */
	private static final long serialVersionUID = 1L;
	/** The metric value. */
	private Double metric;
	/** The format of the metric value. */
	private String metricFormat;
	/** The target value. */
	private Double targetValue;
	/** The calculation date. */
	private Date calcDate;
	/** The calculated severity. */
	private int calcValue;
	/** The previous calculated severity. */
	private int previousCalcValue;
	/** The target value at calculation time. */
	private Double calcTargetValue;
	/** The threshold type used by the calculation. */
	private String calcThresholdTypeName;
	/** The thresholds used by the calculation. */
	private Thresholds calcThresholds;
	/** The calculation report. */
	private int calculationReportOID;
	/** The analysis report (null for none). */
	private Integer analysisReportOID;
	/** The calculation frequency. */
	private int freq;
	/** The time unit of the frequency. */
	private int freqUnitOID;
	/** The trend (0, 1 or 2). */
	private int trend;
	/** The number of periods of the trend. */
	private int trendNbPer;
	/** The time unit of the trend. */
	private int trendTimeUnitOID;
	/** The access level to the reports. */
	private int reportAccessLevel;
	/** The access level to the task. */
	private int taskAccessLevel;
	/** The flag of a result customized by the user. */
	private boolean customized;

	/**
	 * Creates an empty object.
	 */
	public DbTaskMetricResultAccess() {
		// Only the superclass constructor runs, so until the setters are called every object
		// property, including the boxed numbers, is null, every int is 0 and customized is false.
		super();
	}

	/**
	 * Gets the metric value.
	 * @return the metric value
	 */
	public Double getMetric() {
		// The value is boxed, so null can mean there is no metric value; a caller that unboxes it
		// to double must check for null first or get a NullPointerException.
		return metric;
	}

	/**
	 * Sets the metric value.
	 * @param metric the metric value
	 */
	public void setMetric(Double metric) {
		this.metric = metric;
	}

	/**
	 * Gets the format of the metric value.
	 * @return the format of the metric value
	 */
	public String getMetricFormat() {
		// The format is returned as stored; the metric is never formatted in this class.
		return metricFormat;
	}

	/**
	 * Sets the format of the metric value.
	 * @param metricFormat the format of the metric value
	 */
	public void setMetricFormat(String metricFormat) {
		this.metricFormat = metricFormat;
	}

	/**
	 * Gets the target value.
	 * @return the target value
	 */
	public Double getTargetValue() {
		// Null when no target is set; this is the current target, kept apart from calcTargetValue,
		// which is the target the calculation used.
		return targetValue;
	}

	/**
	 * Sets the target value.
	 * @param targetValue the target value
	 */
	public void setTargetValue(Double targetValue) {
		this.targetValue = targetValue;
	}

	/**
	 * Gets the calculation date.
	 * @return the calculation date
	 */
	public Date getCalcDate() {
		// The stored Date object itself is returned, not a copy, so a caller that mutates it
		// changes this result's date.
		return calcDate;
	}

	/**
	 * Sets the calculation date.
	 * @param calcDate the calculation date
	 */
	public void setCalcDate(Date calcDate) {
		// Keeps a reference to the caller's Date, so later changes to that object show up here.
		this.calcDate = calcDate;
	}

	/**
	 * Gets the calculated severity.
	 * @return the calculated severity
	 */
	public int getCalcValue() {
		// Defaults to 0 when never set, and unlike the boxed properties it has no null state.
		return calcValue;
	}

	/**
	 * Sets the calculated severity.
	 * @param calcValue the calculated severity
	 */
	public void setCalcValue(int calcValue) {
		this.calcValue = calcValue;
	}

	/**
	 * Gets the previous calculated severity.
	 * @return the previous calculated severity
	 */
	public int getPreviousCalcValue() {
		// Kept beside calcValue so that the new and the prior severity can both be read from one
		// object; also 0 when never set.
		return previousCalcValue;
	}

	/**
	 * Sets the previous calculated severity.
	 * @param previousCalcValue the previous calculated severity
	 */
	public void setPreviousCalcValue(int previousCalcValue) {
		this.previousCalcValue = previousCalcValue;
	}

	/**
	 * Gets the target value at calculation time.
	 * @return the target value at calculation time
	 */
	public Double getCalcTargetValue() {
		// Null when never set; kept separate from targetValue so that the two can differ.
		return calcTargetValue;
	}

	/**
	 * Sets the target value at calculation time.
	 * @param calcTargetValue the target value at calculation time
	 */
	public void setCalcTargetValue(Double calcTargetValue) {
		this.calcTargetValue = calcTargetValue;
	}

	/**
	 * Gets the threshold type used by the calculation.
	 * @return the threshold type used by the calculation
	 */
	public String getCalcThresholdTypeName() {
		return calcThresholdTypeName;
	}

	/**
	 * Sets the threshold type used by the calculation.
	 * @param calcThresholdTypeName the threshold type used by the calculation
	 */
	public void setCalcThresholdTypeName(String calcThresholdTypeName) {
		this.calcThresholdTypeName = calcThresholdTypeName;
	}

	/**
	 * Gets the thresholds used by the calculation.
	 * @return the thresholds used by the calculation
	 */
	public Thresholds getCalcThresholds() {
		// The Thresholds object is shared by reference with whoever set it.
		return calcThresholds;
	}

	/**
	 * Sets the thresholds used by the calculation.
	 * @param calcThresholds the thresholds used by the calculation
	 */
	public void setCalcThresholds(Thresholds calcThresholds) {
		this.calcThresholds = calcThresholds;
	}

	/**
	 * Gets the calculation report.
	 * @return the calculation report
	 */
	public int getCalculationReportOID() {
		// An int with no null state, so an unset calculation report reads as 0, whereas the
		// analysis report uses null for none.
		return calculationReportOID;
	}

	/**
	 * Sets the calculation report.
	 * @param calculationReportOID the calculation report
	 */
	public void setCalculationReportOID(int calculationReportOID) {
		this.calculationReportOID = calculationReportOID;
	}

	/**
	 * Gets the analysis report (null for none).
	 * @return the analysis report (null for none)
	 */
	public Integer getAnalysisReportOID() {
		// Boxed so that null can mark that there is no analysis report; unboxing it without a
		// check throws on null.
		return analysisReportOID;
	}

	/**
	 * Sets the analysis report (null for none).
	 * @param analysisReportOID the analysis report (null for none)
	 */
	public void setAnalysisReportOID(Integer analysisReportOID) {
		this.analysisReportOID = analysisReportOID;
	}

	/**
	 * Gets the calculation frequency.
	 * @return the calculation frequency
	 */
	public int getFreq() {
		return freq;
	}

	/**
	 * Sets the calculation frequency.
	 * @param freq the calculation frequency
	 */
	public void setFreq(int freq) {
		// Stored without checks, so a zero or negative frequency is accepted here.
		this.freq = freq;
	}

	/**
	 * Gets the time unit of the frequency.
	 * @return the time unit of the frequency
	 */
	public int getFreqUnitOID() {
		return freqUnitOID;
	}

	/**
	 * Sets the time unit of the frequency.
	 * @param freqUnitOID the time unit of the frequency
	 */
	public void setFreqUnitOID(int freqUnitOID) {
		this.freqUnitOID = freqUnitOID;
	}

	/**
	 * Gets the trend (0, 1 or 2).
	 * @return the trend (0, 1 or 2)
	 */
	public int getTrend() {
		return trend;
	}

	/**
	 * Sets the trend (0, 1 or 2).
	 * @param trend the trend (0, 1 or 2)
	 */
	public void setTrend(int trend) {
		// Stored as given with no range check, so keeping the value to 0, 1 or 2 is up to the
		// caller.
		this.trend = trend;
	}

	/**
	 * Gets the number of periods of the trend.
	 * @return the number of periods of the trend
	 */
	public int getTrendNbPer() {
		return trendNbPer;
	}

	/**
	 * Sets the number of periods of the trend.
	 * @param trendNbPer the number of periods of the trend
	 */
	public void setTrendNbPer(int trendNbPer) {
		// Counted in the unit that trendTimeUnitOID gives.
		this.trendNbPer = trendNbPer;
	}

	/**
	 * Gets the time unit of the trend.
	 * @return the time unit of the trend
	 */
	public int getTrendTimeUnitOID() {
		return trendTimeUnitOID;
	}

	/**
	 * Sets the time unit of the trend.
	 * @param trendTimeUnitOID the time unit of the trend
	 */
	public void setTrendTimeUnitOID(int trendTimeUnitOID) {
		this.trendTimeUnitOID = trendTimeUnitOID;
	}

	/**
	 * Gets the access level to the reports.
	 * @return the access level to the reports
	 */
	public int getReportAccessLevel() {
		return reportAccessLevel;
	}

	/**
	 * Sets the access level to the reports.
	 * @param reportAccessLevel the access level to the reports
	 */
	public void setReportAccessLevel(int reportAccessLevel) {
		this.reportAccessLevel = reportAccessLevel;
	}

	/**
	 * Gets the access level to the task.
	 * @return the access level to the task
	 */
	public int getTaskAccessLevel() {
		// Kept apart from reportAccessLevel, so a user's right on the task and on its reports can
		// differ.
		return taskAccessLevel;
	}

	/**
	 * Sets the access level to the task.
	 * @param taskAccessLevel the access level to the task
	 */
	public void setTaskAccessLevel(int taskAccessLevel) {
		this.taskAccessLevel = taskAccessLevel;
	}

	/**
	 * Gets the flag of a result customized by the user.
	 * @return the flag of a result customized by the user
	 */
	public boolean isCustomized() {
		// A primitive, so it is false on a new object until it is set.
		return customized;
	}

	/**
	 * Sets the flag of a result customized by the user.
	 * @param customized the flag of a result customized by the user
	 */
	public void setCustomized(boolean customized) {
		this.customized = customized;
	}
}
