/*
 * A plain, changeable holder for one task run's identity, timing and status, with one getter and
 * one setter per field and no checks on the values. Until they are set, the object fields read
 * null and the status reads 0.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.value.data.TaskType;

import java.util.Date;

/**
 * One run of a task (for one entity): what ran, when, and with which status. Task execution
 * listeners receive it at the start and at the end of the run.
 */
public class TaskEvent {

	private String id;
	private String taskName;
	private String entityName;
	private TaskType taskType;
	private Date start;
	private Date end;
	/**
	 * A plain int whose codes are not defined here; an event whose status was never set reads 0.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public TaskType getTaskType() {
		return taskType;
	}

	public void setTaskType(TaskType taskType) {
		this.taskType = taskType;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
