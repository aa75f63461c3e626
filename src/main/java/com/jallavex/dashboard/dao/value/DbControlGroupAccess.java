/*
 * Extends the shared identifier, name and description holder with the list of control results
 * shown for one control group.
 */
package com.jallavex.dashboard.dao.value;

import com.jallavex.dashboard.value.data.BeanTaskControlResultAccess;
import java.util.ArrayList;
import java.util.List;

/**
 * A control group as a user sees it in the control panel, with the results of its controls.
 */
public class DbControlGroupAccess extends AbstractDbI18nAccess {
	/** Serial version. */
	private static final long serialVersionUID = 1L;
	/** The results of the controls of the group. */
	private List<BeanTaskControlResultAccess> controlList = new ArrayList<BeanTaskControlResultAccess>();

	/**
	 * Creates an empty object.
	 */
	public DbControlGroupAccess() {
		super();
	}

	/**
	 * Gets the results of the controls of the group.
	 * @return the results of the controls of the group
	 */
	public List<BeanTaskControlResultAccess> getControlList() {
		// Returns the live list, which starts empty, so results are appended to it directly and
		// keep the order in which they are added.
		return controlList;
	}

	/**
	 * Sets the results of the controls of the group.
	 * @param controlList the results of the controls of the group
	 */
	public void setControlList(List<BeanTaskControlResultAccess> controlList) {
		// Replaces the list reference without copying; null here makes getControlList return null.
		this.controlList = controlList;
	}
}
