/*
 * Carries what a threshold task evaluates: which report (by OID and name) and which field, under
 * which aggregation and data type, compared with which Thresholds. It also holds how the result is
 * shown (threshold type, icon, info lines) and when a message is sent. It fulfils the Agregation
 * interface through its aggregation getter. All values are stored as set; the only non-default
 * starting state is the message policy matrix, built anew for each instance.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.ITaskWithThresholds;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Base of the tasks that compare an aggregate of a report field to thresholds: controls and
 * metrics.
 */
public abstract class AbstractBeanTaskWithThresholds extends BeanTaskDefinition implements ITaskWithThresholds, Agregation {

	private FieldAgregation agregation;
	/**
	 * Kept alongside the report name below; the two are set separately, and nothing here keeps
	 * them in step.
	 */
	private int calculationReportOID;
	private String calculationReportName;
	private String fieldName;
	private String queryFieldName;
	private DataType dataType;
	private Thresholds thresholds;
	private int thresholdTypeOID;
	private String thresholdTypeName;
	private String thresholdIcon;
	private boolean removeInfoLines;
	/**
	 * An integer code rather than a flag, stored unchecked; it is separate from the per-change
	 * matrix below.
	 */
	private int sendMessage;
	/** Whether to send a message, by [previous][current] severity: at first on every change. */
	private boolean[][] messagePolicy = { { false, true, true }, { true, false, true }, { true, true, false } };

	/**
	 * Satisfies Agregation; it returns null until an aggregation has been set.
	 */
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

	/**
	 * Returns the matrix itself, not a copy, so a caller writing into it changes this task's
	 * policy. For example, setting [0][1] to false stops messages when severity moves from index 0
	 * to index 1.
	 */
	public boolean[][] getMessagePolicy() {
		return messagePolicy;
	}

	/**
	 * Stores the array by reference with no check of its shape. The default it replaces is 3 by 3,
	 * true everywhere except the diagonal, so an unchanged severity sends nothing.
	 */
	public void setMessagePolicy(boolean[][] messagePolicy) {
		this.messagePolicy = messagePolicy;
	}
}
