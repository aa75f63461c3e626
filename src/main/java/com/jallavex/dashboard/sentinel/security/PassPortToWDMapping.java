package com.jallavex.dashboard.sentinel.security;

import com.jallavex.dashboard.interfaces.SessionType;

import java.util.Map;

/**
 * Mapping used in authorization of dashboard data objects.
 * 
 */
public class PassPortToWDMapping {

	/**
	 * Keys are node names, and each value is the type a session must also have to match.
	 */
	private Map<String, SessionType> mappedNodes;
	private String rightNameManage;
	private String rightNameViewDesign;

	/**
	 * @param rightNameManage rights used in order to set the WD workspace.
	 * @param rightNameViewDesign passport rights used to set the WD workspace.
	 * @param mappedNodes nodes with session types that will be set in WD workspace.
	 */
	public PassPortToWDMapping(String rightNameManage, String rightNameViewDesign, Map<String, SessionType> mappedNodes) {
		this.rightNameManage = rightNameManage;
		this.rightNameViewDesign = rightNameViewDesign;
		// The map is kept as passed and not copied, so later changes by the caller show through
		// getMappedNodes.
		this.mappedNodes = mappedNodes;
	}

	/**
	 * @return nodes with session types that will be set in WD workspace.
	 */
	public Map<String, SessionType> getMappedNodes() {
		return mappedNodes;
	}

	/**
	 * @return rights used in order to set the WD workspace.
	 */
	public String getRightNameManage() {
		return rightNameManage;
	}

	/**
	 * @return passport rights used to set the WD workspace.
	 */
	public String getRightNameViewDesign() {
		return rightNameViewDesign;
	}

}
