package com.jallavex.dashboard.value.data;

/**
 * Script task: runs a script file on a world.
 */
public class BeanTaskScript extends BeanTaskDefinition {

	private String fieldName;
	private int execOn;
	private int fieldOID;
	private Operator fieldOperator;
	private String fieldValue;
	private int fileOID;
	private String fileName;
	private String folderName;
	private int worldOID;
	private String worldName;
	private int onError;

	public BeanTaskScript() {
		setTaskType(TaskType.TASK_TYPE_SCRIPT);
	}

	public BeanTaskScript(BeanTaskDefinition task) {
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

	public int getFileOID() {
		return fileOID;
	}

	public void setFileOID(int fileOID) {
		this.fileOID = fileOID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getWorldOID() {
		return worldOID;
	}

	public void setWorldOID(int worldOID) {
		this.worldOID = worldOID;
	}

	public String getWorldName() {
		return worldName;
	}

	public void setWorldName(String worldName) {
		this.worldName = worldName;
	}

	public int getOnError() {
		return onError;
	}

	public void setOnError(int onError) {
		this.onError = onError;
	}
}
