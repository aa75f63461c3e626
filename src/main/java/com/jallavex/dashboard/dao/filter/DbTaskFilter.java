/*
 * Holds optional task selection criteria on top of those inherited from DbOwnerEntityFilter: seven
 * single object ids, two arrays of ids and a set of TaskType values. Every setter stores its
 * argument as given, with no copying or checks, and every getter returns the stored value, so the
 * arrays and the set are shared with the caller. All ten fields start null.
 */
package com.jallavex.dashboard.dao.filter;

import com.jallavex.dashboard.value.data.TaskType;
import java.util.Set;

/**
 * Filter of the task list.
 */
public class DbTaskFilter extends DbOwnerEntityFilter {
	/** The dashboard the selected objects refer to. */
	private Integer dashboardOid;
	/** The folder the selected objects refer to. */
	private Integer folderOid;
	/** The parent task the selected objects refer to. */
	private Integer[] parentTaskOid;
	/** The query the selected objects refer to. */
	private Integer queryOid;
	/** The report the selected objects refer to. */
	private Integer reportOid;
	/** The task grp the selected objects refer to. */
	private Integer[] taskGrpOid;
	/** The time unit the selected objects refer to. */
	private Integer timeUnitOid;
	/** The world the selected objects refer to. */
	private Integer worldOid;
	/** The pers field the selected objects refer to. */
	private Integer persFieldOid;
	/** The task type set. */
	private Set<TaskType> taskTypeSet;

	/**
	 * Creates an empty filter.
	 */
	public DbTaskFilter() {
		// All ten fields start null, so a new filter holds no task criteria of its own.
		super();
	}

	/**
	 * Gets the dashboard the selected objects refer to.
	 * @return the dashboard the selected objects refer to
	 */
	public Integer getDashboardOid() {
		// Returns null until setDashboardOid is called; unboxing that null into an int throws
		// NullPointerException.
		return dashboardOid;
	}

	/**
	 * Sets the dashboard the selected objects refer to.
	 * @param dashboardOid the dashboard the selected objects refer to
	 */
	public void setDashboardOid(Integer dashboardOid) {
		this.dashboardOid = dashboardOid;
	}

	/**
	 * Gets the folder the selected objects refer to.
	 * @return the folder the selected objects refer to
	 */
	public Integer getFolderOid() {
		return folderOid;
	}

	/**
	 * Sets the folder the selected objects refer to.
	 * @param folderOid the folder the selected objects refer to
	 */
	public void setFolderOid(Integer folderOid) {
		this.folderOid = folderOid;
	}

	/**
	 * Gets the parent task the selected objects refer to.
	 * @return the parent task the selected objects refer to
	 */
	public Integer[] getParentTaskOid() {
		// Returns the same array the setter received, not a copy, so changes made through either
		// reference show up in both.
		return parentTaskOid;
	}

	/**
	 * Sets the parent task the selected objects refer to.
	 * @param parentTaskOid the parent task the selected objects refer to
	 */
	public void setParentTaskOid(Integer[] parentTaskOid) {
		// Keeps the caller's array reference: after setParentTaskOid(ids), assigning ids[0] = 5
		// also changes what getParentTaskOid returns. Null and an empty array are stored as two
		// different values.
		this.parentTaskOid = parentTaskOid;
	}

	/**
	 * Gets the query the selected objects refer to.
	 * @return the query the selected objects refer to
	 */
	public Integer getQueryOid() {
		return queryOid;
	}

	/**
	 * Sets the query the selected objects refer to.
	 * @param queryOid the query the selected objects refer to
	 */
	public void setQueryOid(Integer queryOid) {
		this.queryOid = queryOid;
	}

	/**
	 * Gets the report the selected objects refer to.
	 * @return the report the selected objects refer to
	 */
	public Integer getReportOid() {
		return reportOid;
	}

	/**
	 * Sets the report the selected objects refer to.
	 * @param reportOid the report the selected objects refer to
	 */
	public void setReportOid(Integer reportOid) {
		this.reportOid = reportOid;
	}

	/**
	 * Gets the task grp the selected objects refer to.
	 * @return the task grp the selected objects refer to
	 */
	public Integer[] getTaskGrpOid() {
		// Returns the stored array itself; it may be null, empty or contain null elements, since
		// the setter checks none of these.
		return taskGrpOid;
	}

	/**
	 * Sets the task grp the selected objects refer to.
	 * @param taskGrpOid the task grp the selected objects refer to
	 */
	public void setTaskGrpOid(Integer[] taskGrpOid) {
		// Stores the reference as given, like setParentTaskOid, so the caller keeps sharing the
		// array with this filter.
		this.taskGrpOid = taskGrpOid;
	}

	/**
	 * Gets the time unit the selected objects refer to.
	 * @return the time unit the selected objects refer to
	 */
	public Integer getTimeUnitOid() {
		return timeUnitOid;
	}

	/**
	 * Sets the time unit the selected objects refer to.
	 * @param timeUnitOid the time unit the selected objects refer to
	 */
	public void setTimeUnitOid(Integer timeUnitOid) {
		this.timeUnitOid = timeUnitOid;
	}

	/**
	 * Gets the world the selected objects refer to.
	 * @return the world the selected objects refer to
	 */
	public Integer getWorldOid() {
		return worldOid;
	}

	/**
	 * Sets the world the selected objects refer to.
	 * @param worldOid the world the selected objects refer to
	 */
	public void setWorldOid(Integer worldOid) {
		// No range check: zero or a negative id is stored as given.
		this.worldOid = worldOid;
	}

	/**
	 * Gets the pers field the selected objects refer to.
	 * @return the pers field the selected objects refer to
	 */
	public Integer getPersFieldOid() {
		return persFieldOid;
	}

	/**
	 * Sets the pers field the selected objects refer to.
	 * @param persFieldOid the pers field the selected objects refer to
	 */
	public void setPersFieldOid(Integer persFieldOid) {
		this.persFieldOid = persFieldOid;
	}

	/**
	 * Gets the task type set.
	 * @return the task type set
	 */
	public Set<TaskType> getTaskTypeSet() {
		// Returns the set object the setter received; adding or removing TaskType values through
		// it changes the filter's content, and it may be null.
		return taskTypeSet;
	}

	/**
	 * Sets the task type set.
	 * @param taskTypeSet the task type set
	 */
	public void setTaskTypeSet(Set<TaskType> taskTypeSet) {
		// Stores the caller's Set reference as is; a null set and an empty set remain distinct
		// values here.
		this.taskTypeSet = taskTypeSet;
	}
}
