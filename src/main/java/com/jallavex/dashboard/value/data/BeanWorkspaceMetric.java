/*
 * Serializable holder of a metric's name and access level.
 */
package com.jallavex.dashboard.value.data;

/**
 * Metric of a workspace with its access level.
 */
public class BeanWorkspaceMetric implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * A boxed Integer, unlike the int level in BeanWorkspaceControl: it is null until set, and
	 * unboxing it then throws NullPointerException.
	 */
	private Integer accessLevel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(Integer accessLevel) {
		this.accessLevel = accessLevel;
	}
}
