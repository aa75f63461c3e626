/*
 * Brings back a task's batch history dates and filter names in two lists, each null until its
 * setter is called.
 */
package com.jallavex.dashboard.value;

import java.util.Date;
import java.util.List;

/**
 * Response to a batch file request.
 */
public class BatchFileResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<Date> dateHistoList;
	private List<String> filterNameList;

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show in the response.
	 */
	public List<Date> getDateHistoList() {
		return dateHistoList;
	}

	public void setDateHistoList(List<Date> dateHistoList) {
		this.dateHistoList = dateHistoList;
	}

	public List<String> getFilterNameList() {
		return filterNameList;
	}

	public void setFilterNameList(List<String> filterNameList) {
		this.filterNameList = filterNameList;
	}
}
