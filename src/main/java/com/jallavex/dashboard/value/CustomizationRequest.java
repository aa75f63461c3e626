/*
 * Carries a report in abr, a customization and a name, with an action choosing between
 * customizing, saving a customization or deleting one.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.report.AbstractCustomization;

/**
 * Request opening or saving the user customization of a report.
 */
public class CustomizationRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		CUSTOMIZE,
		SAVE_CUSTOMIZE,
		DELETE_CUSTOMIZE
	}

	private Action action;
	private String name;
	/**
	 * Typed as AbstractBeanReport, so a report of any subclass can be sent.
	 */
	private AbstractBeanReport abr;
	private AbstractCustomization customization;

	@Override
	public int getType() {
		// Constant type code for this request class; each request class shown here returns a
		// different value.
		return 38;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AbstractBeanReport getAbr() {
		return abr;
	}

	public void setAbr(AbstractBeanReport abr) {
		this.abr = abr;
	}

	public AbstractCustomization getCustomization() {
		return customization;
	}

	public void setCustomization(AbstractCustomization customization) {
		this.customization = customization;
	}
}
