/*
 * Names a task and an action that asks either for its history dates or for its filter names;
 * BatchFileResponse has one list for each of these answers.
 */
package com.jallavex.dashboard.value;

import java.util.Date;

/**
 * Request for the history dates or filters of the batch results of a task.
 */
public class BatchFileRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		DATE_HISTO_LIST,
		FILTER_LIST
	}

	private Action action;
	private String taskName;
	private Date dateHisto;

	@Override
	public int getType() {
		// Constant type code for this request class; each request class shown here returns a
		// different value.
		return 30;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public Date getDateHisto() {
		return dateHisto;
	}

	public void setDateHisto(Date dateHisto) {
		this.dateHisto = dateHisto;
	}
}
