/*
 * Describes a document export task that points at a report or a dashboard. It records the field it
 * exports, a history limit given as a count or as a time span in a named unit, and a list of
 * filters. The no-argument constructor stamps the document export task type. The copy constructor
 * takes every common setting, task type included, from an existing definition.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Document export task: keeps the history of a report or a dashboard.
 */
public class BeanTaskDocExport extends BeanTaskDefinition {

	private String fieldName;
	private int dataType;
	/**
	 * Integer rather than int, so each id can be left null; nothing here enforces that exactly one
	 * of report and dashboard is set.
	 */
	private Integer reportOid;
	private String reportName;
	private Integer dashboardOid;
	private String dashboardName;
	private int fieldOID;
	/**
	 * Whether the history is limited, and by how many items or how long; the three values are
	 * stored independently and not checked against each other.
	 */
	private boolean limiteHistory;
	private int nbHistory;
	private int timeHistory;
	private String timeUnitName;
	/**
	 * Starts empty; the setter replaces it with the caller's own list instance.
	 */
	private List<TaskExpDocFilterList> filterList = new ArrayList<TaskExpDocFilterList>();

	public BeanTaskDocExport() {
		setTaskType(TaskType.TASK_TYPE_DOCUMENT_EXPORT);
	}

	public BeanTaskDocExport(BeanTaskDefinition task) {
		// Fields of this class keep their defaults (null, zero, false, empty filter list), and the
		// task type is not reset, so it is whatever src carried.
		super(task);
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public Integer getReportOid() {
		return reportOid;
	}

	public void setReportOid(Integer reportOid) {
		this.reportOid = reportOid;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public Integer getDashboardOid() {
		return dashboardOid;
	}

	public void setDashboardOid(Integer dashboardOid) {
		this.dashboardOid = dashboardOid;
	}

	public String getDashboardName() {
		return dashboardName;
	}

	public void setDashboardName(String dashboardName) {
		this.dashboardName = dashboardName;
	}

	public int getFieldOID() {
		return fieldOID;
	}

	public void setFieldOID(int fieldOID) {
		this.fieldOID = fieldOID;
	}

	public boolean isLimiteHistory() {
		return limiteHistory;
	}

	public void setLimiteHistory(boolean limiteHistory) {
		this.limiteHistory = limiteHistory;
	}

	public int getNbHistory() {
		return nbHistory;
	}

	public void setNbHistory(int nbHistory) {
		this.nbHistory = nbHistory;
	}

	public int getTimeHistory() {
		return timeHistory;
	}

	public void setTimeHistory(int timeHistory) {
		this.timeHistory = timeHistory;
	}

	public String getTimeUnitName() {
		return timeUnitName;
	}

	public void setTimeUnitName(String timeUnitName) {
		this.timeUnitName = timeUnitName;
	}

	public List<TaskExpDocFilterList> getFilterList() {
		return filterList;
	}

	public void setFilterList(List<TaskExpDocFilterList> filterList) {
		this.filterList = filterList;
	}
}
