/*
 * Describes one node of the executed task tree for display: its identity and texts, a per-Locale
 * description map, the TaskType, the execution type and status codes, four dates, a cron
 * expression with its time zone, and frequency and period settings with a conversion factor and a
 * BeanTimeUnit.ConvField. The Element constructor copies only the object ID and the name;
 * everything else must be set through setters. The class stores values and has no other logic.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.data.BeanTimeUnit;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.value.data.TaskType;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A node of the task tree that is executed: a task, a task group or the root, with its schedule
 * and status.
 */
public class Task implements Serializable {
	private static final long serialVersionUID = 1L;

	private int objectID;
	private String name;
	private String description;
	/**
	 * Initialised for both constructors, so getDescriptionMap returns an empty HashMap rather than
	 * null until setDescriptionMap replaces it. The map is returned by reference, so callers can
	 * add entries directly, and a HashMap accepts a null Locale key.
	 */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/**
	 * Null until set; the Element constructor does not derive it from the element.
	 */
	private TaskType taskType;
	/**
	 * executionType and status are raw int codes with no range check; a node where they are never
	 * set reads 0 for both.
	 */
	private int executionType;
	private int status;
	/**
	 * The four dates start null, and nothing orders startDate before endDate or relates
	 * plannedDate to them.
	 */
	private Date calculationDate;
	private Date plannedDate;
	private Date startDate;
	private Date endDate;
	/**
	 * The cron expression and time zone are kept as plain strings and are not parsed or validated
	 * here, so a malformed value is stored without error.
	 */
	private String cronExpression;
	private String timeZone;
	/**
	 * freq, period, freqConvFactor and freqConvField are stored independently; no method here
	 * combines them, and freqConvField stays null until set.
	 */
	private int freq;
	private int period;
	private String periodUnitDescription;
	private int freqConvFactor;
	private BeanTimeUnit.ConvField freqConvField;

	/**
	 * Creates an empty node.
	 */
	public Task() {
	}

	/**
	 * Creates the node of a task or of a task group.
	 * @param element the task or task group
	 */
	public Task(Element element) {
		// Reads the element twice, so a null element throws NullPointerException. No other field
		// is taken from the element, so description, dates and status keep their defaults.
		this.objectID = element.getObjectID();
		this.name = element.getName();
	}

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
	 * @return the description map
	 */
	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}

	/**
	 * @param descriptionMap the new value
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}

	/**
	 * @return the task type
	 */
	public TaskType getTaskType() {
		return taskType;
	}

	/**
	 * @param taskType the new value
	 */
	public void setTaskType(TaskType taskType) {
		this.taskType = taskType;
	}

	/**
	 * @return the execution type
	 */
	public int getExecutionType() {
		return executionType;
	}

	/**
	 * @param executionType the new value
	 */
	public void setExecutionType(int executionType) {
		this.executionType = executionType;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status the new value
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the calculation date
	 */
	public Date getCalculationDate() {
		return calculationDate;
	}

	/**
	 * @param calculationDate the new value
	 */
	public void setCalculationDate(Date calculationDate) {
		this.calculationDate = calculationDate;
	}

	/**
	 * @return the planned date
	 */
	public Date getPlannedDate() {
		return plannedDate;
	}

	/**
	 * @param plannedDate the new value
	 */
	public void setPlannedDate(Date plannedDate) {
		this.plannedDate = plannedDate;
	}

	/**
	 * @return the start date
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * @param startDate the new value
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return the end date
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @param endDate the new value
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * @return the cron expression
	 */
	public String getCronExpression() {
		return cronExpression;
	}

	/**
	 * @param cronExpression the new value
	 */
	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	/**
	 * @return the time zone
	 */
	public String getTimeZone() {
		return timeZone;
	}

	/**
	 * @param timeZone the new value
	 */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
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
	 * @return the period
	 */
	public int getPeriod() {
		return period;
	}

	/**
	 * @param period the new value
	 */
	public void setPeriod(int period) {
		this.period = period;
	}

	/**
	 * @return the period unit description
	 */
	public String getPeriodUnitDescription() {
		return periodUnitDescription;
	}

	/**
	 * @param periodUnitDescription the new value
	 */
	public void setPeriodUnitDescription(String periodUnitDescription) {
		this.periodUnitDescription = periodUnitDescription;
	}

	/**
	 * @return the freq conv factor
	 */
	public int getFreqConvFactor() {
		return freqConvFactor;
	}

	/**
	 * @param freqConvFactor the new value
	 */
	public void setFreqConvFactor(int freqConvFactor) {
		this.freqConvFactor = freqConvFactor;
	}

	/**
	 * @return the freq conv field
	 */
	public BeanTimeUnit.ConvField getFreqConvField() {
		return freqConvField;
	}

	/**
	 * @param freqConvField the new value
	 */
	public void setFreqConvField(BeanTimeUnit.ConvField freqConvField) {
		this.freqConvField = freqConvField;
	}
}
