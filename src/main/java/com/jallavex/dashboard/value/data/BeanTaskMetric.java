/*
 * Describes a metric task: a value calculated from an analysis report, with a target, a
 * calculation mode and extent, how long results are kept, and the number of periods used for the
 * trend. It also links to a strategic objective. It adds plain fields to
 * AbstractBeanTaskWithThresholds and stamps the metric task type in its constructor. Subclasses
 * reuse that constructor, so entity overrides and results carry the same type.
 */
package com.jallavex.dashboard.value.data;

/**
 * Metric task: a value calculated on a report and compared to thresholds.
 */
public class BeanTaskMetric extends AbstractBeanTaskWithThresholds {

	/**
	 * Integer so the report can be left null, while the other ids are int and default to 0.
	 */
	private Integer analysisReportOID;
	private String analysisReportName;
	/**
	 * An Object, so its runtime type is whatever the caller stored and must be checked by code
	 * that reads it.
	 */
	private Object targetValue;
	private int calcMode;
	private int calcExtent;
	/**
	 * Retention and trend are each a count plus a time unit given by id and display name; id and
	 * name are set separately and not kept in sync here.
	 */
	private int storeDuration;
	private int storeDurationTimeUnitOID;
	private String storeDurationTimeUnitName;
	private int trendNbPer;
	private int trendTimeUnitOID;
	private String trendTimeUnitName;
	private int strategicObjectiveOID;
	private String strategicObjectiveName;

	/**
	 * Creates a metric.
	 */
	public BeanTaskMetric() {
		// Runs for BeanTaskMetricEntity and BeanTaskMetricResult too, since neither declares a
		// constructor.
		setTaskType(TaskType.TASK_TYPE_METRIC);
	}

	public Integer getAnalysisReportOID() {
		return analysisReportOID;
	}

	public void setAnalysisReportOID(Integer analysisReportOID) {
		this.analysisReportOID = analysisReportOID;
	}

	public String getAnalysisReportName() {
		return analysisReportName;
	}

	public void setAnalysisReportName(String analysisReportName) {
		this.analysisReportName = analysisReportName;
	}

	public Object getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(Object targetValue) {
		this.targetValue = targetValue;
	}

	public int getCalcMode() {
		return calcMode;
	}

	public void setCalcMode(int calcMode) {
		this.calcMode = calcMode;
	}

	public int getCalcExtent() {
		return calcExtent;
	}

	public void setCalcExtent(int calcExtent) {
		this.calcExtent = calcExtent;
	}

	public int getStoreDuration() {
		return storeDuration;
	}

	public void setStoreDuration(int storeDuration) {
		this.storeDuration = storeDuration;
	}

	public int getStoreDurationTimeUnitOID() {
		return storeDurationTimeUnitOID;
	}

	public void setStoreDurationTimeUnitOID(int storeDurationTimeUnitOID) {
		this.storeDurationTimeUnitOID = storeDurationTimeUnitOID;
	}

	public String getStoreDurationTimeUnitName() {
		return storeDurationTimeUnitName;
	}

	public void setStoreDurationTimeUnitName(String storeDurationTimeUnitName) {
		this.storeDurationTimeUnitName = storeDurationTimeUnitName;
	}

	public int getTrendNbPer() {
		return trendNbPer;
	}

	public void setTrendNbPer(int trendNbPer) {
		this.trendNbPer = trendNbPer;
	}

	public int getTrendTimeUnitOID() {
		return trendTimeUnitOID;
	}

	public void setTrendTimeUnitOID(int trendTimeUnitOID) {
		this.trendTimeUnitOID = trendTimeUnitOID;
	}

	public String getTrendTimeUnitName() {
		return trendTimeUnitName;
	}

	public void setTrendTimeUnitName(String trendTimeUnitName) {
		this.trendTimeUnitName = trendTimeUnitName;
	}

	public int getStrategicObjectiveOID() {
		return strategicObjectiveOID;
	}

	public void setStrategicObjectiveOID(int strategicObjectiveOID) {
		this.strategicObjectiveOID = strategicObjectiveOID;
	}

	public String getStrategicObjectiveName() {
		return strategicObjectiveName;
	}

	public void setStrategicObjectiveName(String strategicObjectiveName) {
		this.strategicObjectiveName = strategicObjectiveName;
	}
}
