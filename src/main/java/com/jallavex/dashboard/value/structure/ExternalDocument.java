/*
 * Document for an external session, which either opens a URL with filter values or starts a
 * plug-in named by a boot class. Both sets of fields sit side by side, and pluginMode only records
 * which route applies. The class does not clear one set when the other is chosen.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.data.ReportFilter;

import java.util.List;

/**
 * An external session: the URL to open with the filter values, or the plug-in to start.
 */
public class ExternalDocument extends AbstractDocument {
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as given; nothing here adds the filter values to it.
	 */
	private String url;
	/**
	 * Read-only for adds because of the wildcard type; null until set.
	 */
	private List<? extends ReportFilter> filterList;
	/**
	 * Defaults to false; bootClass and url can both hold values whichever mode is set.
	 */
	private boolean pluginMode;
	/**
	 * Class name held as a string; this class never loads it.
	 */
	private String bootClass;
	/**
	 * Defaults to false.
	 */
	private boolean autoValidateFilter;

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the new value
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the filter list
	 */
	public List<? extends ReportFilter> getFilterList() {
		return filterList;
	}

	/**
	 * @param filterList the new value
	 */
	public void setFilterList(List<? extends ReportFilter> filterList) {
		this.filterList = filterList;
	}

	/**
	 * @return the plugin mode
	 */
	public boolean isPluginMode() {
		return pluginMode;
	}

	/**
	 * @param pluginMode the new value
	 */
	public void setPluginMode(boolean pluginMode) {
		this.pluginMode = pluginMode;
	}

	/**
	 * @return the boot class
	 */
	public String getBootClass() {
		return bootClass;
	}

	/**
	 * @param bootClass the new value
	 */
	public void setBootClass(String bootClass) {
		this.bootClass = bootClass;
	}

	/**
	 * @return the auto validate filter
	 */
	public boolean isAutoValidateFilter() {
		return autoValidateFilter;
	}

	/**
	 * @param autoValidateFilter the new value
	 */
	public void setAutoValidateFilter(boolean autoValidateFilter) {
		this.autoValidateFilter = autoValidateFilter;
	}
}
