/*
 * Pairs a metric's object id with an access level as plain ints, both 0 until set; it has the same
 * shape as BeanWorkspaceControlLevel.
 */
package com.jallavex.dashboard.value.data;

/**
 * Access level of a workspace to a metric.
 */
public class BeanWorkspaceMetricLevel {

	private int objectID;
	private int accessLevel;

	public int getObjectID() {
		return objectID;
	}

	public void setObjectID(int objectID) {
		this.objectID = objectID;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}
}
