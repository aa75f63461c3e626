package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Folder of files with its description and physical root.
 */
public class FolderValue extends Bean {

	private String description;
	private String physicalRootFolder;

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
}
