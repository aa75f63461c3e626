/*
 * Document listing the control groups that are shown on a control panel.
 */
package com.jallavex.dashboard.value.structure;

import java.util.ArrayList;
import java.util.List;

/**
 * The control panel: the control groups the user can see.
 */
public class ControlPanelDocument extends AbstractDocument {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, and setGroups replaces the reference rather than copying the
	 * contents.
	 */
	private List<ControlGroup> groups = new ArrayList<ControlGroup>();

	/**
	 * @return the groups
	 */
	public List<ControlGroup> getGroups() {
		return groups;
	}

	/**
	 * @param groups the new value
	 */
	public void setGroups(List<ControlGroup> groups) {
		this.groups = groups;
	}
}
