/*
 * Named group holding an ordered list of workspace controls. It is Serializable, so a list passed
 * to the setter must itself be serializable for serialization to succeed.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Control group of a workspace.
 */
public class BeanWorkspaceControlGroup implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Starts empty, and the getter returns this same list, so callers fill it in place.
	 */
	private List<BeanWorkspaceControl> beanWorkspaceControlList = new ArrayList<BeanWorkspaceControl>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<BeanWorkspaceControl> getBeanWorkspaceControlList() {
		return beanWorkspaceControlList;
	}

	public void setBeanWorkspaceControlList(List<BeanWorkspaceControl> beanWorkspaceControlList) {
		this.beanWorkspaceControlList = beanWorkspaceControlList;
	}
}
