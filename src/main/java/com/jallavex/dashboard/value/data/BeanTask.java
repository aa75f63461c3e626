/*
 * Core view of a task. It holds the owner entity, the task type, a cron expression with its time
 * zone, a frequency unit, an optional parent task and an optional task group, each reference given
 * by OID and by name. It tags itself with the TASK parameter type. Subclasses set the task type in
 * their constructors.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core view of a task.
 */
public class BeanTask extends Bean implements OwnerEntity {

	private int ownerEntOID;
	private String ownerEntityName;
	/**
	 * Null on a plain BeanTask; BeanTaskControl and the no-argument BeanTaskDataMart constructor
	 * set it on creation.
	 */
	private TaskType taskType;
	/**
	 * Stored as text as given; nothing here parses or checks it, and timeZone is likewise a plain
	 * string.
	 */
	private String cronExpression;
	private String timeZone;
	/**
	 * Plain int, so it reads 0 until set.
	 */
	private int freqUnitOID;
	private String freqUnitName;
	/**
	 * Boxed Integer so that it can be null, as is taskGrpOID; each name is stored separately from
	 * its OID.
	 */
	private Integer parentTaskOID;
	private String parentTaskName;
	private Integer taskGrpOID;
	private String taskGroupName;

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.TASK;
	}

	public int getOwnerEntOID() {
		return ownerEntOID;
	}

	public void setOwnerEntOID(int ownerEntOID) {
		this.ownerEntOID = ownerEntOID;
	}

	public String getOwnerEntityName() {
		return ownerEntityName;
	}

	public void setOwnerEntityName(String ownerEntityName) {
		this.ownerEntityName = ownerEntityName;
	}

	public TaskType getTaskType() {
		return taskType;
	}

	public void setTaskType(TaskType taskType) {
		this.taskType = taskType;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public int getFreqUnitOID() {
		return freqUnitOID;
	}

	public void setFreqUnitOID(int freqUnitOID) {
		this.freqUnitOID = freqUnitOID;
	}

	public String getFreqUnitName() {
		return freqUnitName;
	}

	public void setFreqUnitName(String freqUnitName) {
		this.freqUnitName = freqUnitName;
	}

	public Integer getParentTaskOID() {
		return parentTaskOID;
	}

	public void setParentTaskOID(Integer parentTaskOID) {
		this.parentTaskOID = parentTaskOID;
	}

	public String getParentTaskName() {
		return parentTaskName;
	}

	public void setParentTaskName(String parentTaskName) {
		this.parentTaskName = parentTaskName;
	}

	public Integer getTaskGrpOID() {
		return taskGrpOID;
	}

	public void setTaskGrpOID(Integer taskGrpOID) {
		this.taskGrpOID = taskGrpOID;
	}

	public String getTaskGroupName() {
		return taskGroupName;
	}

	public void setTaskGroupName(String taskGroupName) {
		this.taskGroupName = taskGroupName;
	}
}
