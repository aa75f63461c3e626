package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.ITaskWithThresholds;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Metric task: a value calculated on a report and compared to thresholds.
 */
public class BeanTaskMetric extends BeanTaskDefinition implements ITaskWithThresholds, Agregation {

	private FieldAgregation agregation;
	private int calculationReportOID;
	private String calculationReportName;
	private Integer analysisReportOID;
	private String analysisReportName;
	private String fieldName;
	private String queryFieldName;
	private DataType dataType;
	private Thresholds thresholds;
	private int thresholdTypeOID;
	private String thresholdTypeName;
	private String thresholdIcon;
	private Object targetValue;
	private int calcMode;
	private int calcExtent;
	private int storeDuration;
	private int storeDurationTimeUnitOID;
	private String storeDurationTimeUnitName;
	private int trendNbPer;
	private int trendTimeUnitOID;
	private String trendTimeUnitName;
	private int strategicObjectiveOID;
	private String strategicObjectiveName;
	private boolean removeInfoLines;
	private int sendMessage;
	private boolean[][] messagePolicy;

	/**
	 * Creates a metric.
	 */
	public BeanTaskMetric() {
		setTaskType(TaskType.TASK_TYPE_METRIC);
	}

	public FieldAgregation getAgregation() {
		return agregation;
	}

	public void setAgregation(FieldAgregation agregation) {
		this.agregation = agregation;
	}

	public int getCalculationReportOID() {
		return calculationReportOID;
	}

	public void setCalculationReportOID(int calculationReportOID) {
		this.calculationReportOID = calculationReportOID;
	}

	public String getCalculationReportName() {
		return calculationReportName;
	}

	public void setCalculationReportName(String calculationReportName) {
		this.calculationReportName = calculationReportName;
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

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getQueryFieldName() {
		return queryFieldName;
	}

	public void setQueryFieldName(String queryFieldName) {
		this.queryFieldName = queryFieldName;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public Thresholds getThresholds() {
		return thresholds;
	}

	public void setThresholds(Thresholds thresholds) {
		this.thresholds = thresholds;
	}

	public int getThresholdTypeOID() {
		return thresholdTypeOID;
	}

	public void setThresholdTypeOID(int thresholdTypeOID) {
		this.thresholdTypeOID = thresholdTypeOID;
	}

	public String getThresholdTypeName() {
		return thresholdTypeName;
	}

	public void setThresholdTypeName(String thresholdTypeName) {
		this.thresholdTypeName = thresholdTypeName;
	}

	public String getThresholdIcon() {
		return thresholdIcon;
	}

	public void setThresholdIcon(String thresholdIcon) {
		this.thresholdIcon = thresholdIcon;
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

	public boolean getRemoveInfoLines() {
		return removeInfoLines;
	}

	public void setRemoveInfoLines(boolean removeInfoLines) {
		this.removeInfoLines = removeInfoLines;
	}

	public int getSendMessage() {
		return sendMessage;
	}

	public void setSendMessage(int sendMessage) {
		this.sendMessage = sendMessage;
	}

	public boolean[][] getMessagePolicy() {
		return messagePolicy;
	}

	public void setMessagePolicy(boolean[][] messagePolicy) {
		this.messagePolicy = messagePolicy;
	}
}
