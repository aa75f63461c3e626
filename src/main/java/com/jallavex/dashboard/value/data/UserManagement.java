/*
 * Bean behind the user management screen, holding a tree of users and three flags for access to
 * entities, users and workspaces. It reports USER_MANAGEMENT as its session parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.tree.TreeNode;

/**
 * Connected users, entities and workspaces shown by the user management screen.
 */
public class UserManagement extends Bean {

	/**
	 * Nodes are typed as Object, so they may hold values of any class. Readers must check each
	 * node's type before casting it.
	 */
	private TreeNode<Object> users;
	private boolean entityAccess;
	private boolean userAccess;
	private boolean workspaceAccess;

	/**
	 * Returns a fixed constant that does not depend on the instance's state.
	 */
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.USER_MANAGEMENT;
	}

	public TreeNode<Object> getUsers() {
		return users;
	}

	public void setUsers(TreeNode<Object> users) {
		this.users = users;
	}

	public boolean isEntityAccess() {
		return entityAccess;
	}

	public void setEntityAccess(boolean entityAccess) {
		this.entityAccess = entityAccess;
	}

	public boolean isUserAccess() {
		return userAccess;
	}

	public void setUserAccess(boolean userAccess) {
		this.userAccess = userAccess;
	}

	public boolean isWorkspaceAccess() {
		return workspaceAccess;
	}

	public void setWorkspaceAccess(boolean workspaceAccess) {
		this.workspaceAccess = workspaceAccess;
	}
}
