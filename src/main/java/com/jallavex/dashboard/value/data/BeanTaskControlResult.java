/*
 * Extends a control with a calculated result: the current and previous calculated values, a set of
 * calculated thresholds, and a threshold type given by OID and name.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Last result of a control for a user.
 */
public class BeanTaskControlResult extends BeanTaskControl {

	/**
	 * Both values start at -1 rather than 0, so a result that was never set reads -1.
	 */
	private int calcValue = -1;
	private int previousCalcValue = -1;
	private Thresholds calcThresholds;
	private int calcThresholdTypeOID;
	private String calcThresholdTypeName;

	public int getCalcValue() {
		return calcValue;
	}

	public void setCalcValue(int calcValue) {
		this.calcValue = calcValue;
	}

	public int getPreviousCalcValue() {
		return previousCalcValue;
	}

	public void setPreviousCalcValue(int previousCalcValue) {
		this.previousCalcValue = previousCalcValue;
	}

	public Thresholds getCalcThresholds() {
		return calcThresholds;
	}

	public void setCalcThresholds(Thresholds calcThresholds) {
		this.calcThresholds = calcThresholds;
	}

	public int getCalcThresholdTypeOID() {
		return calcThresholdTypeOID;
	}

	public void setCalcThresholdTypeOID(int calcThresholdTypeOID) {
		this.calcThresholdTypeOID = calcThresholdTypeOID;
	}

	public String getCalcThresholdTypeName() {
		return calcThresholdTypeName;
	}

	public void setCalcThresholdTypeName(String calcThresholdTypeName) {
		this.calcThresholdTypeName = calcThresholdTypeName;
	}
}
