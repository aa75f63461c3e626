/*
 * Serializable holder of a control's name, an access level and a sort order; all three are set and
 * read without checks.
 */
package com.jallavex.dashboard.value.data;

/**
 * Control of a workspace with its access level.
 */
public class BeanWorkspaceControl implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Primitive ints default to 0 on a new instance, so an unset level or order cannot be told
	 * apart from an explicit 0.
	 */
	private int accessLevel;
	private int sortOrder;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
