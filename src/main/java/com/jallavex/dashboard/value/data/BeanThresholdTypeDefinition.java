/*
 * Adds an icon name and a set of default thresholds to a threshold type; the Thresholds object is
 * created with the instance, so its getter is non-null unless set to null.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Threshold type: default thresholds and icon.
 */
public class BeanThresholdTypeDefinition extends BeanThresholdType {

	private String icon;
	private Thresholds thresholds = new Thresholds();

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Thresholds getThresholds() {
		return thresholds;
	}

	public void setThresholds(Thresholds thresholds) {
		this.thresholds = thresholds;
	}
}
