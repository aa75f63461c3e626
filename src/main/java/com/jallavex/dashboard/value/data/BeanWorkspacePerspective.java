/*
 * Named perspective holding a list of strategic objectives, the middle level between a workspace
 * definition's perspective list and the metrics each objective holds.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Perspective of a workspace.
 */
public class BeanWorkspacePerspective implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Starts empty and is returned live by the getter, so objectives are added in place; passing
	 * null to the setter replaces the list, and the getter then returns null.
	 */
	private List<BeanWorkspaceStrategicObjective> beanWorkspaceStrategicObjectiveList = new ArrayList<BeanWorkspaceStrategicObjective>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<BeanWorkspaceStrategicObjective> getBeanWorkspaceStrategicObjectiveList() {
		return beanWorkspaceStrategicObjectiveList;
	}

	public void setBeanWorkspaceStrategicObjectiveList(List<BeanWorkspaceStrategicObjective> beanWorkspaceStrategicObjectiveList) {
		this.beanWorkspaceStrategicObjectiveList = beanWorkspaceStrategicObjectiveList;
	}
}
