/*
 * Defines an external session as a URL and a boot class, two flags, and the ordered parameters it
 * takes. Both the URL and the boot class can be set at once, and nothing here decides which one
 * applies. The parameter list starts empty and is handed out live.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of an external session: its URL or boot class and its parameters.
 */
public class BeanExtSessionDefinition extends BeanExtSession {
	/** The url. */
	private String url;
	/** The boot class. */
	private String bootClass;
	/** The plugin mode. */
	private boolean pluginMode;
	/** The auto validate filter. */
	private boolean autoValidateFilter;
	/** The parameter list. */
	private List<BeanExtSessionParameter> parameterList = new ArrayList<BeanExtSessionParameter>();

	/**
	 * Gets the url.
	 * @return the url
	 */
	public String getUrl() {
		// Null until set; it is returned exactly as stored, with no parsing or checking.
		return url;
	}

	/**
	 * Sets the url.
	 * @param url the url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Gets the boot class.
	 * @return the boot class
	 */
	public String getBootClass() {
		// A class name kept as a string; nothing here loads or checks it.
		return bootClass;
	}

	/**
	 * Sets the boot class.
	 * @param bootClass the boot class
	 */
	public void setBootClass(String bootClass) {
		this.bootClass = bootClass;
	}

	/**
	 * Gets the plugin mode.
	 * @return the plugin mode
	 */
	public boolean isPluginMode() {
		// False until set, and set independently of the URL and the boot class.
		return pluginMode;
	}

	/**
	 * Sets the plugin mode.
	 * @param pluginMode the plugin mode
	 */
	public void setPluginMode(boolean pluginMode) {
		this.pluginMode = pluginMode;
	}

	/**
	 * Gets the auto validate filter.
	 * @return the auto validate filter
	 */
	public boolean isAutoValidateFilter() {
		return autoValidateFilter;
	}

	/**
	 * Sets the auto validate filter.
	 * @param autoValidateFilter the auto validate filter
	 */
	public void setAutoValidateFilter(boolean autoValidateFilter) {
		this.autoValidateFilter = autoValidateFilter;
	}

	/**
	 * Gets the parameter list.
	 * @return the parameter list
	 */
	public List<BeanExtSessionParameter> getParameterList() {
		// Returns the live list, in insertion order, so parameters added through it belong to this
		// definition.
		return parameterList;
	}

	/**
	 * Sets the parameter list.
	 * @param parameterList the parameter list
	 */
	public void setParameterList(List<BeanExtSessionParameter> parameterList) {
		// Keeps the caller's list, so null replaces the empty default.
		this.parameterList = parameterList;
	}
}
