/*
 * Describes a task that runs a script file, named with its folder, against a world, with an int
 * code for what to do on error. It adds plain fields to AbstractBeanTaskExecOn. The no-argument
 * constructor sets the script task type, while the copy constructor passes an existing definition
 * to the parent and sets no type.
 */
package com.jallavex.dashboard.value.data;

/**
 * Script task: runs a script file on a world.
 */
public class BeanTaskScript extends AbstractBeanTaskExecOn {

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
