/*
 * Serializable id-and-name pair for a session group; the id is 0 and the name null until set, and
 * it holds no children itself.
 */
package com.jallavex.dashboard.value.data;

/**
 * Session group node of a workspace tree.
 */
public class BeanWorkspaceSessionGroup implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private int objectID;
	private String name;

	public int getObjectID() {
		return objectID;
	}

	public void setObjectID(int objectID) {
		this.objectID = objectID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
