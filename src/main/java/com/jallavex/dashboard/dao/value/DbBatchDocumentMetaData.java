/*
 * Carries the fields that describe one stored batch document between storage and its callers, with
 * no behaviour beyond reading and writing each field. Every field keeps its Java default, 0 or
 * null, until it is set.
 */
package com.jallavex.dashboard.dao.value;

import java.util.Date;

/**
 * Meta data of a stored batch document: the task that made it, its batch number, the filter
 * applied, the file name and the date.
 */
public class DbBatchDocumentMetaData {
	/** The task that made the document. */
	private int taskOid;
	/** The batch number. */
	private int batchNum;
	/** The name of the filter applied. */
	private String filterName;
	/** The file name. */
	private String fileName;
	/** The date of the document. */
	private Date dateHisto;

	/**
	 * Creates an empty object.
	 */
	public DbBatchDocumentMetaData() {
		super();
	}

	/**
	 * Gets the task that made the document.
	 * @return the task that made the document
	 */
	public int getTaskOid() {
		// Both integer fields are primitives, so an unset task or batch reads as 0, never null.
		return taskOid;
	}

	/**
	 * Sets the task that made the document.
	 * @param taskOid the task that made the document
	 */
	public void setTaskOid(int taskOid) {
		this.taskOid = taskOid;
	}

	/**
	 * Gets the batch number.
	 * @return the batch number
	 */
	public int getBatchNum() {
		return batchNum;
	}

	/**
	 * Sets the batch number.
	 * @param batchNum the batch number
	 */
	public void setBatchNum(int batchNum) {
		this.batchNum = batchNum;
	}

	/**
	 * Gets the name of the filter applied.
	 * @return the name of the filter applied
	 */
	public String getFilterName() {
		return filterName;
	}

	/**
	 * Sets the name of the filter applied.
	 * @param filterName the name of the filter applied
	 */
	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	/**
	 * Gets the file name.
	 * @return the file name
	 */
	public String getFileName() {
		// No check is made on the form of the name; null and empty text are kept as given.
		return fileName;
	}

	/**
	 * Sets the file name.
	 * @param fileName the file name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Gets the date of the document.
	 * @return the date of the document
	 */
	public Date getDateHisto() {
		// Returns the Date instance held here, so changing it through its setters also changes the
		// stored date.
		return dateHisto;
	}

	/**
	 * Sets the date of the document.
	 * @param dateHisto the date of the document
	 */
	public void setDateHisto(Date dateHisto) {
		// Stores the reference as given, so a later change to the caller's Date object shows
		// through getDateHisto.
		this.dateHisto = dateHisto;
	}
}
