/*
 * Carries one user comment on a dashboard together with the ids and display names of the
 * dashboard, the task, the user and the execution context it belongs to. Each id and its name are
 * separate fields set separately, so nothing keeps a name in step with its oid. Every accessor
 * only reads or writes its field, and any check or lookup is left to the code that fills the bean.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment written by a user on a dashboard or on the result of a dashboard task.
 */
public class BeanDashboardComment implements Serializable {
	/**
	 * Fixed version for Java serialization of comments; it must change when the serialized fields
	 * stop being compatible.
	 */
	private static final long serialVersionUID = 1L;
	/** The exec mode. */
	private int execMode;
	/** The dashboard oid. */
	private int dashboardOid;
	/** The dashboard name. */
	private String dashboardName;
	/** The task oid. */
	private int taskOid;
	/** The task name. */
	private String taskName;
	/** The user oid. */
	private int userOid;
	/** The user name. */
	private String userName;
	/** The exec ctx oid. */
	private int execCtxOid;
	/** The exec ctx name. */
	private String execCtxName;
	/** The description. */
	private String description;
	/** The text of the comment. */
	private String comment;
	/** The date the comment was written. */
	private Date commentDate;
	/** The dashboard template (page) the comment is on. */
	private int num;

	/**
	 * Gets the exec mode.
	 * @return the exec mode
	 */
	public int getExecMode() {
		// Any int is accepted, since nothing here limits execMode to a known set of values.
		return execMode;
	}

	/**
	 * Sets the exec mode.
	 * @param execMode the exec mode
	 */
	public void setExecMode(int execMode) {
		this.execMode = execMode;
	}

	/**
	 * Gets the dashboard oid.
	 * @return the dashboard oid
	 */
	public int getDashboardOid() {
		// 0 until set; setting it leaves dashboardName unchanged, so both must be set together to
		// stay consistent.
		return dashboardOid;
	}

	/**
	 * Sets the dashboard oid.
	 * @param dashboardOid the dashboard oid
	 */
	public void setDashboardOid(int dashboardOid) {
		this.dashboardOid = dashboardOid;
	}

	/**
	 * Gets the dashboard name.
	 * @return the dashboard name
	 */
	public String getDashboardName() {
		return dashboardName;
	}

	/**
	 * Sets the dashboard name.
	 * @param dashboardName the dashboard name
	 */
	public void setDashboardName(String dashboardName) {
		this.dashboardName = dashboardName;
	}

	/**
	 * Gets the task oid.
	 * @return the task oid
	 */
	public int getTaskOid() {
		// 0 until set, which also stands for a comment with no task set.
		return taskOid;
	}

	/**
	 * Sets the task oid.
	 * @param taskOid the task oid
	 */
	public void setTaskOid(int taskOid) {
		this.taskOid = taskOid;
	}

	/**
	 * Gets the task name.
	 * @return the task name
	 */
	public String getTaskName() {
		return taskName;
	}

	/**
	 * Sets the task name.
	 * @param taskName the task name
	 */
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * Gets the user oid.
	 * @return the user oid
	 */
	public int getUserOid() {
		// Like the other oids, a plain int that defaults to 0 and is not tied to userName.
		return userOid;
	}

	/**
	 * Sets the user oid.
	 * @param userOid the user oid
	 */
	public void setUserOid(int userOid) {
		this.userOid = userOid;
	}

	/**
	 * Gets the user name.
	 * @return the user name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets the user name.
	 * @param userName the user name
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Gets the exec ctx oid.
	 * @return the exec ctx oid
	 */
	public int getExecCtxOid() {
		// Paired by convention with execCtxName, but the two setters are independent.
		return execCtxOid;
	}

	/**
	 * Sets the exec ctx oid.
	 * @param execCtxOid the exec ctx oid
	 */
	public void setExecCtxOid(int execCtxOid) {
		this.execCtxOid = execCtxOid;
	}

	/**
	 * Gets the exec ctx name.
	 * @return the exec ctx name
	 */
	public String getExecCtxName() {
		return execCtxName;
	}

	/**
	 * Sets the exec ctx name.
	 * @param execCtxName the exec ctx name
	 */
	public void setExecCtxName(String execCtxName) {
		this.execCtxName = execCtxName;
	}

	/**
	 * Gets the description.
	 * @return the description
	 */
	public String getDescription() {
		// Separate from the comment text field, so each can be set without affecting the other.
		return description;
	}

	/**
	 * Sets the description.
	 * @param description the description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the text of the comment
	 */
	public String getComment() {
		// Null until set; an empty string and null are kept apart.
		return comment;
	}

	/**
	 * @param comment the text of the comment
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the date the comment was written
	 */
	public Date getCommentDate() {
		// Returns the stored Date object itself, so calling setTime on the result changes this
		// comment's date as well.
		return commentDate;
	}

	/**
	 * @param commentDate the date the comment was written
	 */
	public void setCommentDate(Date commentDate) {
		// Keeps the caller's Date object, so changing it afterwards also changes the date held
		// here.
		this.commentDate = commentDate;
	}

	/**
	 * @return the dashboard template (page) the comment is on
	 */
	public int getNum() {
		// 0 until set, so a comment on the first page and one whose page was never set look the
		// same.
		return num;
	}

	/**
	 * @param num the dashboard template (page) the comment is on
	 */
	public void setNum(int num) {
		this.num = num;
	}
}
