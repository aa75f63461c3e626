/*
 * Base for documents that a batch export task produces and stores. It records the batch number, a
 * history date, the filter and task names, and the users the result is meant for. It adds no
 * behaviour of its own, and subclasses inherit these fields next to those of AbstractDocument.
 */
package com.jallavex.dashboard.value.structure;

import java.util.Date;
import java.util.List;

/**
 * A document that can be produced by a document export task and stored: the batch it belongs to,
 * its date, the filter it was computed with and the users it is for.
 */
public abstract class BatchDocument extends AbstractDocument {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0 until set.
	 */
	private int batchNumber;
	/**
	 * The Date is held by reference, so changes the caller makes to that object later show through
	 * the getter.
	 */
	private Date dateHisto;
	private String filterName;
	private String taskName;
	/**
	 * Unlike descriptionMap it has no initial list and is null until setUserList is called.
	 */
	private List<UserExecutionContext> userList;

	/**
	 * @return the batch number
	 */
	public int getBatchNumber() {
		return batchNumber;
	}

	/**
	 * @param batchNumber the new value
	 */
	public void setBatchNumber(int batchNumber) {
		this.batchNumber = batchNumber;
	}

	/**
	 * @return the date histo
	 */
	public Date getDateHisto() {
		return dateHisto;
	}

	/**
	 * @param dateHisto the new value
	 */
	public void setDateHisto(Date dateHisto) {
		this.dateHisto = dateHisto;
	}

	/**
	 * @return the filter name
	 */
	public String getFilterName() {
		return filterName;
	}

	/**
	 * @param filterName the new value
	 */
	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	/**
	 * @return the task name
	 */
	public String getTaskName() {
		return taskName;
	}

	/**
	 * @param taskName the new value
	 */
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * @return the user list
	 */
	public List<UserExecutionContext> getUserList() {
		return userList;
	}

	/**
	 * @param userList the new value
	 */
	public void setUserList(List<UserExecutionContext> userList) {
		this.userList = userList;
	}
}
