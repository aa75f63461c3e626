/*
 * Workspace entry of the user management tree, holding only a name and a description, both null
 * until set.
 */
package com.jallavex.dashboard.value.data;

/**
 * Workspace node of the user management tree.
 */
public class UserManagementWorkspace {

	private String workspaceName;
	private String description;

	public String getWorkspaceName() {
		return workspaceName;
	}

	public void setWorkspaceName(String workspaceName) {
		this.workspaceName = workspaceName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
