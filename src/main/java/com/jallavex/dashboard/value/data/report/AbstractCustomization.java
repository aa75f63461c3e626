/*
 * Holds what a user has changed on one report: which report it is (an OID and a name), whether
 * columns and rows are swapped, display properties, a style (an OID and a name) and a list of
 * report filters. Subclasses add the layout details of a given report kind. Objects are filled
 * through the setters and read back through the getters. Because the class is Serializable, every
 * object placed in its fields must also be serializable at run time, or Java serialization fails
 * with NotSerializableException.
 */
package com.jallavex.dashboard.value.data.report;

import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.data.ReportFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's customization of a report: display properties, style and filter values that replace the
 * report's own when the user opens it.
 */
public abstract class AbstractCustomization implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so an unset OID reads as 0, not null; the name alongside it is stored
	 * separately and nothing keeps the two in step.
	 */
	private int reportOid;
	private String reportName;
	/**
	 * Defaults to false, meaning no swap, until a caller sets it.
	 */
	private boolean colRowInversion;
	private DisplayProperties displayProperties;
	/**
	 * Like reportOid, this defaults to 0 when no style is set, and styleName is not derived from
	 * it.
	 */
	private int styleOid;
	private String styleName;
	/**
	 * The only field given an initial value, so getFilterList returns an empty list, not null,
	 * until setFilterList replaces it (null included).
	 */
	private List<ReportFilter> filterList = new ArrayList<ReportFilter>();

	/**
	 * @return the report oid
	 */
	public int getReportOid() {
		return reportOid;
	}

	/**
	 * @param reportOid the new value
	 */
	public void setReportOid(int reportOid) {
		this.reportOid = reportOid;
	}

	/**
	 * @return the report name
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * @param reportName the new value
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/**
	 * @return the col row inversion
	 */
	public boolean getColRowInversion() {
		return colRowInversion;
	}

	/**
	 * @param colRowInversion the new value
	 */
	public void setColRowInversion(boolean colRowInversion) {
		this.colRowInversion = colRowInversion;
	}

	/**
	 * @return the display properties
	 */
	public DisplayProperties getDisplayProperties() {
		return displayProperties;
	}

	/**
	 * @param displayProperties the new value
	 */
	public void setDisplayProperties(DisplayProperties displayProperties) {
		this.displayProperties = displayProperties;
	}

	/**
	 * @return the style oid
	 */
	public int getStyleOid() {
		return styleOid;
	}

	/**
	 * @param styleOid the new value
	 */
	public void setStyleOid(int styleOid) {
		this.styleOid = styleOid;
	}

	/**
	 * @return the style name
	 */
	public String getStyleName() {
		return styleName;
	}

	/**
	 * @param styleName the new value
	 */
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	/**
	 * @return the filter list
	 */
	public List<ReportFilter> getFilterList() {
		// Returns the live list, so a caller that adds or removes filters on it changes this
		// customization directly.
		return filterList;
	}

	/**
	 * @param filterList the new value
	 */
	public void setFilterList(List<ReportFilter> filterList) {
		this.filterList = filterList;
	}
}
