package com.jallavex.dashboard.value.data;

/**
 * Document generation task: renders a report or a dashboard into a file.
 */
public class BeanTaskDocGeneration extends BeanTaskDefinition {

	private String fieldName;
	private int execOn;
	private int fieldOID;
	private Operator fieldOperator;
	private String fieldValue;
	private int sourceType;
	private int reportOid;
	private String reportName;
	private int dashboardOid;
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

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getExecOn() {
		return execOn;
	}

	public void setExecOn(int execOn) {
		this.execOn = execOn;
	}

	public int getFieldOID() {
		return fieldOID;
	}

	public void setFieldOID(int fieldOID) {
		this.fieldOID = fieldOID;
	}

	public Operator getFieldOperator() {
		return fieldOperator;
	}

	public void setFieldOperator(Operator fieldOperator) {
		this.fieldOperator = fieldOperator;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getReportOid() {
		return reportOid;
	}

	public void setReportOid(int reportOid) {
		this.reportOid = reportOid;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public int getDashboardOid() {
		return dashboardOid;
	}

	public void setDashboardOid(int dashboardOid) {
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
