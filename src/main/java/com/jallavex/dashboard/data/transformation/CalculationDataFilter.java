/*
 * Adds calculated rows to a stream of container, section, rupture and row events, then passes each
 * event on to the default filter. One helper covers the whole container, and two maps hold one
 * helper per section level and per rupture level. All of them are reset when a container starts,
 * and all receive every ended row. When a section, a rupture or the container ends, the matching
 * helper appends its rows to that parameter and is reset, so each helper only totals the rows
 * since its last reset.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.util.Map;
import java.util.Stack;

public class CalculationDataFilter extends DefaultDataFilter {

	/**
	 * Filler for section levels that are not currently open, so that calculated rows carry
	 * nbSections leading cells.
	 */
	private static final RowCell EMPTY_ROW_CELL = new RowCell(ValueNull.DEFAULT,null,null);
	private int nbSections;
	/**
	 * Value cells of the currently open sections, with the outermost at the bottom; startSection
	 * pushes them and endSection pops them.
	 */
	private Stack<RowCell> sectionStack = new Stack<RowCell>();
	private CalculationHelper global;
	private Map<Integer,CalculationHelper> sections;
	private Map<Integer,CalculationHelper> ruptures;
	public CalculationHelper getGlobal() {
		return global;
	}
	public void setGlobal(CalculationHelper global) {
		this.global = global;
	}
	public Map<Integer, CalculationHelper> getSections() {
		return sections;
	}
	public void setSections(Map<Integer, CalculationHelper> sections) {
		this.sections = sections;
	}
	public Map<Integer, CalculationHelper> getRuptures() {
		return ruptures;
	}
	public void setRuptures(Map<Integer, CalculationHelper> breaks) {
		this.ruptures = breaks;
	}
	
	@Override
	public void startContainer(ContainerParameter container) throws DashboardException {
		if (global != null) {
			global.resetCalculation();
		}
		if (sections != null) {
			for (CalculationHelper helper : sections.values()) {
				helper.resetCalculation();
			}
		}
		if (ruptures != null) {
			for (CalculationHelper helper : ruptures.values()) {
				helper.resetCalculation();
			}
		}
		super.startContainer(container);
	}
	@Override
	public void endContainer(ContainerParameter container)  throws DashboardException {
		if (global != null) {
			global.addCalculatedRows(container,getSectionStack());
			global.resetCalculation();
		}
		super.endContainer(container);
	}
	/**
	 * Returns a copy, so the helpers get a snapshot. For example, with nbSections 3 and one open
	 * section, the result is that section's cell followed by two EMPTY_ROW_CELL entries. If more
	 * sections are open than nbSections, nothing is trimmed.
	 */
	private Stack<RowCell> getSectionStack() {
		Stack<RowCell> stack = new Stack<RowCell>();
		stack.addAll(sectionStack);
		while (stack.size() < nbSections) {
			stack.add(EMPTY_ROW_CELL);
		}
		return stack;
	}
	@Override
	public void endRow(RowParameter row) throws DashboardException {
		if (global != null) {
			global.updateCalculation(row);
		}
		if (sections != null) {
			for (CalculationHelper helper : sections.values()) {
				helper.updateCalculation(row);
			}
		}
		if (ruptures != null) {
			for (CalculationHelper helper : ruptures.values()) {
				helper.updateCalculation(row);
			}
		}
		super.endRow(row);
	}
	@Override
	public void endRupture(RuptureParameter rupture) throws DashboardException {
		if (ruptures != null) {
			// Only the helper registered for this rupture level emits rows and is reset; the
			// helpers of other levels keep accumulating.
			CalculationHelper helper = ruptures.get(rupture.getRuptureLevel());
			if (helper != null) {
				helper.addCalculatedRows(rupture,getSectionStack());
				helper.resetCalculation();
			}
		}
		super.endRupture(rupture);
	}
	@Override
	public void endSection(SectionParameter section) throws DashboardException {
		if (sections != null) {
			CalculationHelper helper = sections.get(section.getSectionLevel());
			if (helper != null) {
				helper.addCalculatedRows(section,getSectionStack());
				helper.resetCalculation();
			}
		}
		// Popped after the helper has run, so the ending section's own value is still in the
		// snapshot; a matching startSection must have come first.
		sectionStack.pop();
		super.endSection(section);
	}
	@Override
	public void startSection(SectionParameter section)  throws DashboardException{
		RowCell rc = new RowCell(section.getValue(), section.getClassElement(), section.getFormat());
		sectionStack.push(rc);
		super.startSection(section);
	}
	public int getNbSections() {
		return nbSections;
	}
	public void setNbSections(int nbSections) {
		this.nbSections = nbSections;
	}

}
