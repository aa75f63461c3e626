/*
 * Gathers the criteria for listing tasks: the inherited owner criteria, several name criteria for
 * linked objects (dashboard, folder, parent task, pers field, query, report, task group, time
 * unit) and a set of task types. The fields are independent of one another and nothing here
 * enforces an order of calls or a combination. A caller fills in the criteria it needs through the
 * setters, and the code that builds the list reads them back through the getters.
 */
package com.jallavex.dashboard.value.data.filter;

import com.jallavex.dashboard.value.data.TaskType;

import java.util.Set;

/**
 * Filter of the tasks list.
 */
public class TaskFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	/**
	 * Every name criterion starts as null; nothing here decides whether null, an empty string or a
	 * pattern narrows the list, because that is up to the code reading the filter.
	 */
	private String dashboardName;
	private String folderName;
	private String parentTaskName;
	private String persFieldName;
	private String queryName;
	private String reportName;
	private String taskGroupName;
	private String timeUnitName;
	/**
	 * The set is stored by reference and starts as null, so an empty set and no set at all stay
	 * distinct for the reader. A caller that changes the set after passing it in also changes this
	 * filter.
	 */
	private Set<TaskType> taskTypeSet;

	/**
	 * @return the dashboard name
	 */
	public String getDashboardName() {
		return dashboardName;
	}

	/**
	 * @param dashboardName the new value
	 */
	public void setDashboardName(String dashboardName) {
		this.dashboardName = dashboardName;
	}

	/**
	 * @return the folder name
	 */
	public String getFolderName() {
		return folderName;
	}

	/**
	 * @param folderName the new value
	 */
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * @return the parent task name
	 */
	public String getParentTaskName() {
		return parentTaskName;
	}

	/**
	 * @param parentTaskName the new value
	 */
	public void setParentTaskName(String parentTaskName) {
		this.parentTaskName = parentTaskName;
	}

	/**
	 * @return the pers field name
	 */
	public String getPersFieldName() {
		return persFieldName;
	}

	/**
	 * @param persFieldName the new value
	 */
	public void setPersFieldName(String persFieldName) {
		this.persFieldName = persFieldName;
	}

	/**
	 * @return the query name
	 */
	public String getQueryName() {
		return queryName;
	}

	/**
	 * @param queryName the new value
	 */
	public void setQueryName(String queryName) {
		this.queryName = queryName;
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
	 * @return the task group name
	 */
	public String getTaskGroupName() {
		return taskGroupName;
	}

	/**
	 * @param taskGroupName the new value
	 */
	public void setTaskGroupName(String taskGroupName) {
		this.taskGroupName = taskGroupName;
	}

	/**
	 * @return the time unit name
	 */
	public String getTimeUnitName() {
		return timeUnitName;
	}

	/**
	 * @param timeUnitName the new value
	 */
	public void setTimeUnitName(String timeUnitName) {
		this.timeUnitName = timeUnitName;
	}

	/**
	 * @return the task type set
	 */
	public Set<TaskType> getTaskTypeSet() {
		return taskTypeSet;
	}

	/**
	 * @param taskTypeSet the new value
	 */
	public void setTaskTypeSet(Set<TaskType> taskTypeSet) {
		// The caller's set is kept as is, not copied, so later changes to it are seen here.
		this.taskTypeSet = taskTypeSet;
	}
}
