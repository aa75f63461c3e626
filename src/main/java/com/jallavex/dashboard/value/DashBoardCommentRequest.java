/*
 * Carries an open, save or delete action on dashboard comments. It holds the dashboard and task
 * names, a history date, the comment bean itself and two Integer values, num and nbTempl. Fields
 * not set stay null, and the action field decides which of them the step reads.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.BeanDashboardComment;

import java.util.Date;

/**
 * Request opening, saving or deleting the comments of a dashboard.
 */
public class DashBoardCommentRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		OPEN,
		SAVE,
		DELETE
	}

	private Action action;
	private String dashboardName;
	private String taskName;
	private BeanDashboardComment dashBoardComment;
	private Date dateHisto;
	/**
	 * Integer wrappers, so either value may be null; num and nbTempl are passed through exactly as
	 * they were set.
	 */
	private Integer num;
	private Integer nbTempl;

	@Override
	public int getType() {
		// Constant type code for this request class; each request class shown here returns a
		// different value.
		return 34;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public String getDashboardName() {
		return dashboardName;
	}

	public void setDashboardName(String dashboardName) {
		this.dashboardName = dashboardName;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public BeanDashboardComment getDashBoardComment() {
		return dashBoardComment;
	}

	public void setDashBoardComment(BeanDashboardComment dashBoardComment) {
		this.dashBoardComment = dashBoardComment;
	}

	public Date getDateHisto() {
		return dateHisto;
	}

	public void setDateHisto(Date dateHisto) {
		this.dateHisto = dateHisto;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Integer getNbTempl() {
		return nbTempl;
	}

	public void setNbTempl(Integer nbTempl) {
		this.nbTempl = nbTempl;
	}
}
