/*
 * Describes a task that renders a report or a dashboard into a named file in a folder, with the
 * source chosen by an int code. It adds plain fields to AbstractBeanTaskExecOn. The no-argument
 * constructor sets the document generation task type, while the other hands an existing definition
 * to the parent constructor and sets no type itself.
 */
package com.jallavex.dashboard.value.data;

/**
 * Document generation task: renders a report or a dashboard into a file.
 */
public class BeanTaskDocGeneration extends AbstractBeanTaskExecOn {

	/**
	 * The Integer report and dashboard ids below can each be null, and nothing here ties them to
	 * this source code.
	 */
	private int sourceType;
	private Integer reportOid;
	private String reportName;
	private Integer dashboardOid;
	private String dashboardName;
	private int folderOid;
	private String folderName;
	private String fileName;

	public BeanTaskDocGeneration() {
		setTaskType(TaskType.TASK_TYPE_DOC_GENERATION);
	}

	public BeanTaskDocGeneration(BeanTaskDefinition task) {
		super(task);
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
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

	public int getFolderOid() {
		return folderOid;
	}

	public void setFolderOid(int folderOid) {
		this.folderOid = folderOid;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
