/*
 * Extends the base report customization with the layout of a cross-table: for the data area and
 * for each axis it holds a list of keys, an array of visibility flags, and, for the two axes,
 * calculation lines grouped in maps keyed by Integer. All these fields start as null and are
 * stored and returned by reference, with no copying and no checks. Because the getters are named
 * with a capital letter after "get" followed by another capital (getXAxisKeys),
 * java.beans.Introspector reports the properties as XAxisKeys and so on, not xAxisKeys, and
 * anything that binds by property name must use that spelling.
 */
package com.jallavex.dashboard.value.data.report;

import com.jallavex.dashboard.value.data.BeanReportCalculationLine;

import java.util.List;
import java.util.Map;

/**
 * Customization of a cross-table report: the data fields and both axes, with their keys, visibility
 * and calculation lines.
 */
public class CrossCustomization extends AbstractCustomization {
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here ties the length or order of dataKeys to dataVisibleFields; any pairing by index
	 * is kept by the callers that fill both.
	 */
	private List<String> dataKeys;
	/**
	 * Boxed Boolean elements, so an entry may be null as well as true or false; callers reading it
	 * must handle null before unboxing, or get a NullPointerException.
	 */
	private Boolean[] dataVisibleFields;
	private List<String> xAxisKeys;
	/**
	 * The meaning of the Integer keys is not set here; the map may be null, empty or hold any keys
	 * the caller put in.
	 */
	private Map<Integer, List<BeanReportCalculationLine>> xAxisLines;
	private Boolean[] xAxisVisibleFields;
	private List<String> yAxisKeys;
	private Map<Integer, List<BeanReportCalculationLine>> yAxisLines;
	private Boolean[] yAxisVisibleFields;

	/**
	 * @return the data keys
	 */
	public List<String> getDataKeys() {
		return dataKeys;
	}

	/**
	 * @param dataKeys the new value
	 */
	public void setDataKeys(List<String> dataKeys) {
		this.dataKeys = dataKeys;
	}

	/**
	 * @return the data visible fields
	 */
	public Boolean[] getDataVisibleFields() {
		// Returns the stored array itself, so writing into it changes this customization.
		return dataVisibleFields;
	}

	/**
	 * @param dataVisibleFields the new value
	 */
	public void setDataVisibleFields(Boolean[] dataVisibleFields) {
		this.dataVisibleFields = dataVisibleFields;
	}

	/**
	 * @return the x axis keys
	 */
	public List<String> getXAxisKeys() {
		// Same pattern for the x axis: keys, lines and visibility flags are three separate fields
		// with no consistency check between them.
		return xAxisKeys;
	}

	/**
	 * @param xAxisKeys the new value
	 */
	public void setXAxisKeys(List<String> xAxisKeys) {
		this.xAxisKeys = xAxisKeys;
	}

	/**
	 * @return the x axis lines
	 */
	public Map<Integer, List<BeanReportCalculationLine>> getXAxisLines() {
		return xAxisLines;
	}

	/**
	 * @param xAxisLines the new value
	 */
	public void setXAxisLines(Map<Integer, List<BeanReportCalculationLine>> xAxisLines) {
		this.xAxisLines = xAxisLines;
	}

	/**
	 * @return the x axis visible fields
	 */
	public Boolean[] getXAxisVisibleFields() {
		return xAxisVisibleFields;
	}

	/**
	 * @param xAxisVisibleFields the new value
	 */
	public void setXAxisVisibleFields(Boolean[] xAxisVisibleFields) {
		this.xAxisVisibleFields = xAxisVisibleFields;
	}

	/**
	 * @return the y axis keys
	 */
	public List<String> getYAxisKeys() {
		// The y-axis fields mirror the x-axis ones and follow the same rules: null until set,
		// shared by reference and unchecked.
		return yAxisKeys;
	}

	/**
	 * @param yAxisKeys the new value
	 */
	public void setYAxisKeys(List<String> yAxisKeys) {
		this.yAxisKeys = yAxisKeys;
	}

	/**
	 * @return the y axis lines
	 */
	public Map<Integer, List<BeanReportCalculationLine>> getYAxisLines() {
		return yAxisLines;
	}

	/**
	 * @param yAxisLines the new value
	 */
	public void setYAxisLines(Map<Integer, List<BeanReportCalculationLine>> yAxisLines) {
		this.yAxisLines = yAxisLines;
	}

	/**
	 * @return the y axis visible fields
	 */
	public Boolean[] getYAxisVisibleFields() {
		return yAxisVisibleFields;
	}

	/**
	 * @param yAxisVisibleFields the new value
	 */
	public void setYAxisVisibleFields(Boolean[] yAxisVisibleFields) {
		this.yAxisVisibleFields = yAxisVisibleFields;
	}
}
