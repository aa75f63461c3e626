/*
 * Extends the base report customization with the layout of a standard, list-like report: field
 * description keys with their descriptions, visibility flags per field, calculation lines at three
 * levels (global, per section keyed by String, per break keyed by Integer) and a sort list. All
 * fields start as null, unlike the inherited filter list, so a reader must handle an unset value
 * for each one. Values are stored and returned by reference, so changes made through a getter's
 * result reach this object.
 */
package com.jallavex.dashboard.value.data.report;

import com.jallavex.dashboard.value.data.BeanReportCalculationLine;
import com.jallavex.dashboard.value.data.BeanReportStdSortField;

import java.util.List;
import java.util.Map;

/**
 * Customization of a standard report: its fields' descriptions and visibility, calculation lines and
 * sort order.
 */
public class StdCustomization extends AbstractCustomization {
	private static final long serialVersionUID = 1L;

	/**
	 * Two separate lists; nothing here makes descriptions match descriptionKeys in size or order,
	 * so that pairing rests on the callers.
	 */
	private List<String> descriptionKeys;
	private List<String> descriptions;
	/**
	 * Boxed elements, so each flag may be null; unboxing a null entry throws a
	 * NullPointerException.
	 */
	private Boolean[] visibleFields;
	/**
	 * One flat list, whereas section and break lines below are grouped in maps by their keys.
	 */
	private List<BeanReportCalculationLine> globalLines;
	/**
	 * Keyed by String, while breakLines is keyed by Integer; the meaning of each key comes from
	 * the code that builds the report.
	 */
	private Map<String, List<BeanReportCalculationLine>> sectionLines;
	private Map<Integer, List<BeanReportCalculationLine>> breakLines;
	/**
	 * The order of the list is kept as given, so any sort priority follows list position as the
	 * caller set it.
	 */
	private List<BeanReportStdSortField> sortList;

	/**
	 * @return the description keys
	 */
	public List<String> getDescriptionKeys() {
		return descriptionKeys;
	}

	/**
	 * @param descriptionKeys the new value
	 */
	public void setDescriptionKeys(List<String> descriptionKeys) {
		this.descriptionKeys = descriptionKeys;
	}

	/**
	 * @return the descriptions
	 */
	public List<String> getDescriptions() {
		return descriptions;
	}

	/**
	 * @param descriptions the new value
	 */
	public void setDescriptions(List<String> descriptions) {
		this.descriptions = descriptions;
	}

	/**
	 * @return the visible fields
	 */
	public Boolean[] getVisibleFields() {
		return visibleFields;
	}

	/**
	 * @param visibleFields the new value
	 */
	public void setVisibleFields(Boolean[] visibleFields) {
		this.visibleFields = visibleFields;
	}

	/**
	 * @return the global lines
	 */
	public List<BeanReportCalculationLine> getGlobalLines() {
		return globalLines;
	}

	/**
	 * @param globalLines the new value
	 */
	public void setGlobalLines(List<BeanReportCalculationLine> globalLines) {
		this.globalLines = globalLines;
	}

	/**
	 * @return the section lines
	 */
	public Map<String, List<BeanReportCalculationLine>> getSectionLines() {
		return sectionLines;
	}

	/**
	 * @param sectionLines the new value
	 */
	public void setSectionLines(Map<String, List<BeanReportCalculationLine>> sectionLines) {
		this.sectionLines = sectionLines;
	}

	/**
	 * @return the break lines
	 */
	public Map<Integer, List<BeanReportCalculationLine>> getBreakLines() {
		return breakLines;
	}

	/**
	 * @param breakLines the new value
	 */
	public void setBreakLines(Map<Integer, List<BeanReportCalculationLine>> breakLines) {
		this.breakLines = breakLines;
	}

	/**
	 * @return the sort list
	 */
	public List<BeanReportStdSortField> getSortList() {
		return sortList;
	}

	/**
	 * @param sortList the new value
	 */
	public void setSortList(List<BeanReportStdSortField> sortList) {
		this.sortList = sortList;
	}
}
