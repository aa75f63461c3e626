/*
 * Adds to a control result an int access level and a customized flag, which read 0 and false until
 * set.
 */
package com.jallavex.dashboard.value.data;

/**
 * Last result of a control with the access level of the reader.
 */
public class BeanTaskControlResultAccess extends BeanTaskControlResult {

	private int taskAccessLevel;
	private boolean customized;

	public int getTaskAccessLevel() {
		return taskAccessLevel;
	}

	public void setTaskAccessLevel(int taskAccessLevel) {
		this.taskAccessLevel = taskAccessLevel;
	}

	public boolean isCustomized() {
		return customized;
	}

	public void setCustomized(boolean customized) {
		this.customized = customized;
	}
}
