/*
 * Named strategic objective holding a list of workspace metrics, the innermost list under a
 * workspace perspective.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Strategic objective of a workspace.
 */
public class BeanWorkspaceStrategicObjective implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Starts empty, and the getter hands back this same list, so metrics are added in place rather
	 * than through the setter.
	 */
	private List<BeanWorkspaceMetric> beanWorkspaceMetricList = new ArrayList<BeanWorkspaceMetric>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<BeanWorkspaceMetric> getBeanWorkspaceMetricList() {
		return beanWorkspaceMetricList;
	}

	public void setBeanWorkspaceMetricList(List<BeanWorkspaceMetric> beanWorkspaceMetricList) {
		this.beanWorkspaceMetricList = beanWorkspaceMetricList;
	}
}
