/*
 * Standard list report. It holds the used fields, sections, breaks, sort fields, calculation lines
 * for the whole report, extra header lines, a ranking and sentinel commands. Every list and both
 * objects are created eagerly, so the getters return non-null values until a setter is given null.
 * Setters replace by reference, and getters hand out the live objects.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard (list) report.
 */
public class BeanReportStd extends AbstractBeanReport {

	private List<BeanReportStdUsedField> fieldList = new ArrayList<BeanReportStdUsedField>();
	private List<BeanReportStdSection> sectionList = new ArrayList<BeanReportStdSection>();
	private List<BeanReportStdBreak> breakList = new ArrayList<BeanReportStdBreak>();
	private List<BeanReportStdSortField> sortFieldList = new ArrayList<BeanReportStdSortField>();
	/**
	 * These lines cover the whole report, whereas each BeanReportStdBreak keeps its own
	 * calculation lines for its group.
	 */
	private List<BeanReportCalculationLine> globalCalcLineList = new ArrayList<BeanReportCalculationLine>();
	/**
	 * A list of header rows: each inner list is one row of BeanReportStdHeader cells, and rows may
	 * hold different numbers of cells.
	 */
	private List<List<BeanReportStdHeader>> headerLineList = new ArrayList<List<BeanReportStdHeader>>();
	/**
	 * Created eagerly here, whereas BeanReportCrossTable leaves its ranking null until set.
	 */
	private BeanReportStdRanking ranking = new BeanReportStdRanking();
	/**
	 * Also created eagerly, so it is never null by default.
	 */
	private BeanSentinelCommands sentinelCommands = new BeanSentinelCommands();
	/**
	 * The three sizes are kept as text, not numbers, and are null until set.
	 */
	private String headerSize;
	private String bodySize;
	private String calculationLineSize;
	/**
	 * false by default, so headers are off until set.
	 */
	private boolean showHeaders;

	public List<BeanReportStdUsedField> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<BeanReportStdUsedField> fieldList) {
		this.fieldList = fieldList;
	}

	public List<BeanReportStdSection> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<BeanReportStdSection> sectionList) {
		this.sectionList = sectionList;
	}

	public List<BeanReportStdBreak> getBreakList() {
		return breakList;
	}

	public void setBreakList(List<BeanReportStdBreak> breakList) {
		this.breakList = breakList;
	}

	public List<BeanReportStdSortField> getSortFieldList() {
		return sortFieldList;
	}

	public void setSortFieldList(List<BeanReportStdSortField> sortFieldList) {
		this.sortFieldList = sortFieldList;
	}

	public List<BeanReportCalculationLine> getGlobalCalcLineList() {
		return globalCalcLineList;
	}

	public void setGlobalCalcLineList(List<BeanReportCalculationLine> globalCalcLineList) {
		this.globalCalcLineList = globalCalcLineList;
	}

	public List<List<BeanReportStdHeader>> getHeaderLineList() {
		return headerLineList;
	}

	public void setHeaderLineList(List<List<BeanReportStdHeader>> headerLineList) {
		this.headerLineList = headerLineList;
	}

	public BeanReportStdRanking getRanking() {
		return ranking;
	}

	public void setRanking(BeanReportStdRanking ranking) {
		this.ranking = ranking;
	}

	public BeanSentinelCommands getSentinelCommands() {
		return sentinelCommands;
	}

	public void setSentinelCommands(BeanSentinelCommands sentinelCommands) {
		this.sentinelCommands = sentinelCommands;
	}

	public String getHeaderSize() {
		return headerSize;
	}

	public void setHeaderSize(String headerSize) {
		this.headerSize = headerSize;
	}

	public String getBodySize() {
		return bodySize;
	}

	public void setBodySize(String bodySize) {
		this.bodySize = bodySize;
	}

	public String getCalculationLineSize() {
		return calculationLineSize;
	}

	public void setCalculationLineSize(String calculationLineSize) {
		this.calculationLineSize = calculationLineSize;
	}

	public boolean isShowHeaders() {
		return showHeaders;
	}

	public void setShowHeaders(boolean showHeaders) {
		this.showHeaders = showHeaders;
	}
}
