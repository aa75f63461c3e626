/*
 * Bundles what a control or metric needs to grade a report: the field and aggregation to compare,
 * the Thresholds to compare them against, and the removeInfo flag; it is a plain bean whose
 * setters store the values as given.
 */
package com.jallavex.dashboard.value.util;

import com.jallavex.dashboard.value.data.FieldAgregation;

import java.io.Serializable;

/**
 * How a control or a metric applies its thresholds to a report: the field and aggregation
 * compared, the thresholds, and whether the rows of severity info are removed.
 */
public class ThresholdUsage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fieldName;
	private FieldAgregation agregation;
	/**
	 * Held by reference: the setter keeps the given Thresholds object, so later changes to that
	 * object are visible here.
	 */
	private Thresholds thresholds;
	private boolean removeInfo;

	/**
	 * @return the field name
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @param fieldName the new value
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * @return the agregation
	 */
	public FieldAgregation getAgregation() {
		return agregation;
	}

	/**
	 * @param agregation the new value
	 */
	public void setAgregation(FieldAgregation agregation) {
		this.agregation = agregation;
	}

	/**
	 * @return the thresholds
	 */
	public Thresholds getThresholds() {
		return thresholds;
	}

	/**
	 * @param thresholds the new value
	 */
	public void setThresholds(Thresholds thresholds) {
		this.thresholds = thresholds;
	}

	/**
	 * @return the remove info
	 */
	public boolean isRemoveInfo() {
		return removeInfo;
	}

	/**
	 * @param removeInfo the new value
	 */
	public void setRemoveInfo(boolean removeInfo) {
		this.removeInfo = removeInfo;
	}
}
