/*
 * Extends ReportFilter with the ids of a block and a template, a source filter name, and a set of
 * linked fields.
 */
package com.jallavex.dashboard.value.data;

import java.util.HashSet;
import java.util.Set;

/**
 * Filter of a dashboard with the report filters it is linked to.
 */
public class DashBoardFilter extends ReportFilter {

	/**
	 * Boxed ids, null until set.
	 */
	private Integer blockId;
	private Integer templateId;
	private String srcFilterName;
	/**
	 * A HashSet despite its map name, so duplicates are dropped according to the elements' equals
	 * and hashCode; the getter returns the live set.
	 */
	private Set<BeanDashboardFilterLinkedField> reportFilterMap = new HashSet<BeanDashboardFilterLinkedField>();

	public Integer getBlockId() {
		return blockId;
	}

	public void setBlockId(Integer blockId) {
		this.blockId = blockId;
	}

	public Integer getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Integer templateId) {
		this.templateId = templateId;
	}

	public String getSrcFilterName() {
		return srcFilterName;
	}

	public void setSrcFilterName(String srcFilterName) {
		this.srcFilterName = srcFilterName;
	}

	public Set<BeanDashboardFilterLinkedField> getReportFilterMap() {
		return reportFilterMap;
	}

	public void setReportFilterMap(Set<BeanDashboardFilterLinkedField> reportFilterMap) {
		this.reportFilterMap = reportFilterMap;
	}
}
