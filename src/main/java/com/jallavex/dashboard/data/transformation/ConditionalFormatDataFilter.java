/*
 * Sets the format of every cell in each row and applies conditional formatting to it before
 * passing the row on, treating the values of the currently open sections as leading columns.
 * Sections are pushed on startSection and popped on endSection, so each row sees the values of its
 * enclosing sections in outer-to-inner order.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.helper.ClassElementHelper;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ConditionalFormatDataFilter extends DefaultDataFilter {
	private String[] formats;
	
	private List<List<ConditionalFormatDefinition>> conditionalFormatList;
	private ConditionalFormatHelper cfh;
	private ClassElementHelper ceh;
	private Stack<RowCell> sections = new Stack<RowCell>();


	@Override
	public void endSection(SectionParameter section)throws DashboardException {
		sections.pop();
		super.endSection(section);

	}

	@Override
	public void startRow(RowParameter row) throws DashboardException {
		// Position cpt counts over the combined list, so formats and conditionalFormatList need
		// one entry per open section plus one per row cell, and section cells are reformatted too.
		// A row background color is layered onto the class element after the conditional formats.
		int cpt = 0;
		List<RowCell> rowCells = new ArrayList<RowCell>();
		rowCells.addAll(sections);
		rowCells.addAll(row.getCells());
		for (RowCell rowCell : rowCells) {
			rowCell.setFormat(formats[cpt]);
			
			List<ConditionalFormatDefinition> def = conditionalFormatList.get(cpt);
			if (def != null && !def.isEmpty()) {
				cfh.update(def, rowCell,rowCells);
			}
			if (row.getBackgroundColor() != null) {
				rowCell.setClassElement(ceh.create(rowCell.getClassElement(),row.getBackgroundColor()));
			}
			cpt++;
		}
		super.startRow(row);
	}

	@Override
	public void startSection(SectionParameter section) throws DashboardException {
		RowCell rc = new RowCell(section.getValue(), section.getClassElement(), section.getFormat());
		sections.push(rc);
		super.startSection(section);
	}

	public List<List<ConditionalFormatDefinition>> getConditionalFormatList() {
		return conditionalFormatList;
	}

	public void setConditionalFormatList(List<List<ConditionalFormatDefinition>> conditionalFormatList) {
		this.conditionalFormatList = conditionalFormatList;
	}

	public ConditionalFormatHelper getConditionalFormatHelper() {
		return cfh;
	}

	/**
	 * The class element helper is taken from cfh here, so cfh must not be null.
	 */
	public void setConditionalFormatHelper(ConditionalFormatHelper cfh) {
		this.cfh = cfh;
		this.ceh = cfh.getClassElementHelper();
	}

	public String[] getFormats() {
		return formats;
	}

	public void setFormats(String[] formats) {
		this.formats = formats;
	}
}
