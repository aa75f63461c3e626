/*
 * Brings back a report wrapped as a SecurityAdapter element together with its user customization;
 * both stay null until set.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.data.report.AbstractCustomization;

/**
 * Response holding a report and its user customization.
 */
public class CustomizationResponse extends Response {

	private static final long serialVersionUID = 1L;

	private SecurityAdapter element;
	/**
	 * Declared with the abstract customization type, so any subclass of it can travel here.
	 */
	private AbstractCustomization customization;

	public SecurityAdapter getElement() {
		return element;
	}

	public void setElement(SecurityAdapter element) {
		this.element = element;
	}

	public AbstractCustomization getCustomization() {
		return customization;
	}

	public void setCustomization(AbstractCustomization customization) {
		this.customization = customization;
	}
}
