/*
 * Cross-table report. The column and row header fields are trees, so header fields can be nested
 * under one another. The cell values come from a flat list of data fields. Sections, an optional
 * ranking and the top-left label cell complete the layout.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.tree.DefaultMutableTreeNode;
import com.jallavex.dashboard.value.tree.TreeNode;
import java.util.ArrayList;
import java.util.List;

/**
 * Cross-table report.
 */
public class BeanReportCrossTable extends AbstractBeanReport {

	/**
	 * Both header trees start as empty root nodes rather than null.
	 */
	private TreeNode<BeanReportCrossTableUsedField> colFieldList = new DefaultMutableTreeNode<BeanReportCrossTableUsedField>();
	private TreeNode<BeanReportCrossTableUsedField> rowFieldList = new DefaultMutableTreeNode<BeanReportCrossTableUsedField>();
	/**
	 * Starts empty; each entry describes one cell value and how it is aggregated.
	 */
	private List<BeanReportDataUsedField> dataFieldList = new ArrayList<BeanReportDataUsedField>();
	private List<BeanReportSection> sectionList = new ArrayList<BeanReportSection>();
	/**
	 * null by default, unlike BeanReportStd, which creates its ranking eagerly.
	 */
	private BeanReportStdRanking ranking;
	/**
	 * null until set.
	 */
	private CrossTableLabel firstCell;

	public TreeNode<BeanReportCrossTableUsedField> getColFieldList() {
		return colFieldList;
	}

	public void setColFieldList(TreeNode<BeanReportCrossTableUsedField> colFieldList) {
		this.colFieldList = colFieldList;
	}

	public TreeNode<BeanReportCrossTableUsedField> getRowFieldList() {
		return rowFieldList;
	}

	public void setRowFieldList(TreeNode<BeanReportCrossTableUsedField> rowFieldList) {
		this.rowFieldList = rowFieldList;
	}

	public List<BeanReportDataUsedField> getDataFieldList() {
		return dataFieldList;
	}

	public void setDataFieldList(List<BeanReportDataUsedField> dataFieldList) {
		this.dataFieldList = dataFieldList;
	}

	public List<BeanReportSection> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<BeanReportSection> sectionList) {
		this.sectionList = sectionList;
	}

	public BeanReportStdRanking getRanking() {
		return ranking;
	}

	public void setRanking(BeanReportStdRanking ranking) {
		this.ranking = ranking;
	}

	public CrossTableLabel getFirstCell() {
		return firstCell;
	}

	public void setFirstCell(CrossTableLabel firstCell) {
		this.firstCell = firstCell;
	}
}
