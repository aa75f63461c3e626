/*
 * Holds the latest computed state of one control: its id, name and description, the date it was
 * computed, the named thresholds used, the resulting int value, and the report behind it.
 * ControlGroup.count reads calcValue, treating 0 to 2 as severities and any other value as
 * unknown. The two boolean flags are stored independently, and nothing here links customized to
 * customizable.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.util.Thresholds;

import java.io.Serializable;
import java.util.Date;

/**
 * The last result of a control: its severity and thresholds, and the report it is computed on.
 */
public class ControlResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0 until set.
	 */
	private int objectID;
	private String name;
	private String description;
	/**
	 * Held by reference, and null until a computation date is set.
	 */
	private Date calcDate;
	/**
	 * Stored separately from calcThresholds; nothing here checks that the name matches the object.
	 */
	private String calcThresholdName;
	/**
	 * Null until set; this class only carries the object and never evaluates it.
	 */
	private Thresholds calcThresholds;
	/**
	 * Read by ControlGroup.count: values 0, 1 and 2 fill their own slots, and anything else,
	 * including the default 0's alternatives such as -1, is counted as unknown.
	 */
	private int calcValue;
	/**
	 * Name and description of the report the control is computed on, kept as plain strings.
	 */
	private String reportName;
	private String reportDescription;
	/**
	 * Both flags default to false and are independent; setting customized does not require
	 * customizable.
	 */
	private boolean customizable;
	private boolean customized;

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
	 * @return the customizable
	 */
	public boolean isCustomizable() {
		return customizable;
	}

	/**
	 * @param customizable the new value
	 */
	public void setCustomizable(boolean customizable) {
		this.customizable = customizable;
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
}
