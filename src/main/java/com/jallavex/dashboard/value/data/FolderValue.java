/*
 * Describes a folder or file with a description and a physical root path, plus, for a directory,
 * the entries it contains, each itself a FolderValue, so a directory that was read forms a tree.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import java.util.ArrayList;
import java.util.List;

/**
 * Folder of files with its description and physical root.
 */
public class FolderValue extends Bean {

	private String description;
	private String physicalRootFolder;
	/** True for a directory. */
	private boolean directory;
	/** The files and directories of a directory that was read, by name. */
	private List<FolderValue> content = new ArrayList<FolderValue>();

	/**
	 * Always returns FOLDER, for files as well as directories.
	 */
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.FOLDER;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhysicalRootFolder() {
		return physicalRootFolder;
	}

	public void setPhysicalRootFolder(String physicalRootFolder) {
		this.physicalRootFolder = physicalRootFolder;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	/**
	 * Returns the live list; it starts empty, so a file entry and an unread directory both report
	 * no content.
	 */
	public List<FolderValue> getContent() {
		return content;
	}

	public void setContent(List<FolderValue> content) {
		this.content = content;
	}
}
