/*
 * Accumulates column calculations over data rows and lays their results out as extra rows of
 * nbRows by nbCols cells. updateCalculation feeds each data row's cell at decal plus the
 * calculation's column into that calculation, and resetCalculation clears them. addCalculatedRows
 * or getCalculatedRows builds the output grid from the current results plus fixed labels.
 * addCalculatedRows also applies conditional formats and the previous-column helpers before
 * attaching the rows to the parameter.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.AbstractRowParameter;
import com.jallavex.dashboard.data.transformation.parameter.CalculatedRowParameter;
import com.jallavex.dashboard.data.transformation.parameter.CalculationParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.ClassElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CalculationHelper  {

	/**
	 * Offset added to each calculation's column index when updateCalculation reads cells from a
	 * data row; the output grid uses the column index without it.
	 */
	private int decal;
	private int nbCols;
	private int nbRows;
	private List<List<ConditionalFormatDefinition>> conditionalFormatList;
	private ClassElement defaultClassElement;
	private List<CalculationDefinition> calculationList;
	/**
	 * Subset of calculationList whose results get conditional formatting; it is rebuilt each time
	 * setCalculationList is called.
	 */
	private final List<CalculationDefinition> calculationWithCdtFmtList = new ArrayList<CalculationDefinition>();
	private List<LabelDefinition> labelList;
	private List<PrevColumnCalculationHelper> prevColCalcList;
	private String defaultFormat = "{0}";
	public List<PrevColumnCalculationHelper> getPrevColCalcList() {
		return prevColCalcList;
	}
	public void setPrevColCalcList(List<PrevColumnCalculationHelper> prevColCalcList) {
		this.prevColCalcList = prevColCalcList;
	}
	public int getDecal() {
		return decal;
	}
	public void setDecal(int decal) {
		this.decal = decal;
	}
	public int getNbRows() {
		return nbRows;
	}
	public void setNbRows(int nbRows) {
		this.nbRows = nbRows;
	}
	public int getNbCols() {
		return nbCols;
	}
	public void setNbCols(int nbCols) {
		this.nbCols = nbCols;
	}
	public List<LabelDefinition> getLabelList() {
		return labelList;
	}
	public void setLabelList(List<LabelDefinition> labelList) {
		this.labelList = labelList;
	}
	public List<CalculationDefinition> getCalculationList() {
		return calculationList;
	}
	public void setCalculationList(List<CalculationDefinition> calculationList) {
		this.calculationList = calculationList;	
		calculationWithCdtFmtList.clear();
		if (calculationList != null && calculationWithCdtFmtList.isEmpty()) {
			for (CalculationDefinition def : calculationList) {
				if (def.isApplyConditionalFormat()) {
					calculationWithCdtFmtList.add(def);
				}
			}
		}

	}
	/**
	 * Does nothing when no calculation list is set. A calculation's conditional format is looked
	 * up at nbSections plus its column, because the row it is checked against is the section cells
	 * followed by the calculated row's cells. For example, with 2 section cells, a calculation in
	 * column 3 uses entry 5 of conditionalFormatList and cell 5 of that combined list.
	 */
	public void addCalculatedRows(CalculationParameter parameter, Stack<RowCell> sections) {
		if (calculationList == null) {
			return;
		}
		CalculatedRowParameter[] rows = new CalculatedRowParameter[nbRows];
		for (int i = 0 ; i < nbRows ; i++) {
			rows[i] = new CalculatedRowParameter(nbCols, defaultClassElement, defaultFormat);
		}
		addOnRows(rows);

		int nbSections = sections == null ? 0 : sections.size();

		for (CalculationDefinition calculation : calculationWithCdtFmtList) {
			List<RowCell> rowCells = new ArrayList<RowCell>();
			rowCells.addAll(sections);
			rowCells.addAll(rows[calculation.getRow()].getCells());
			List<ConditionalFormatDefinition> def = conditionalFormatList.get(nbSections + calculation.getCol());
			if (def != null && !def.isEmpty()) {
				RowCell cell = rowCells.get(nbSections + calculation.getCol());
				cfh.update(def, cell,rowCells);
			}
		}

		// The previous-column helpers see each row in row order, after its values and formats are
		// final and before the row is handed to the parameter.
		for (CalculatedRowParameter row : rows) {
			if (prevColCalcList != null) {
				for (PrevColumnCalculationHelper h : prevColCalcList) {
					h.updateCalculation(row);
				}
			}
			parameter.addCalculatedRow(row);
		}
	}

	/**
	 * Returns null when no calculation list is set. Otherwise every cell starts as a string-typed
	 * null, and only the positions named by calculations or labels get a value.
	 */
	public RowParameter[] getCalculatedRows() {
		if (calculationList == null) {
			return null;
		}
		RowParameter[] rows = new RowParameter[nbRows];
		for (int i = 0 ; i < nbRows ; i++) {
			rows[i] = new RowParameter();
			List<RowCell> list = rows[i].getCells();
			for (int col = 0 ; col < nbCols ; col++) {
				list.add(new RowCell(ValueNull.STRING,defaultClassElement,defaultFormat));
			}
		}
		addOnRows(rows);
		return rows;
	}
	/**
	 * Labels are written after calculations, so a label at the same row and column replaces the
	 * calculation's value, class element and format. Any cell still without a class element after
	 * that gets the default one.
	 */
	private void addOnRows(AbstractRowParameter[] rows) {
		for (CalculationDefinition calculation : calculationList) {
			Value value = calculation.getCalculation().getValue();
			List<RowCell> list = rows[calculation.getRow()].getCells();
			RowCell rc = list.get(calculation.getCol());
			rc.setValue(value);
			rc.setClassElement(calculation.getClassElement());
			rc.setFormat(calculation.getFormat());
		}
		for (LabelDefinition label : labelList) {
			List<RowCell> list = rows[label.getRow()].getCells();
			RowCell rc = list.get(label.getCol());
			rc.setValue(label.getValue());
			rc.setClassElement(label.getClassElement());
			rc.setFormat(label.getFormat());
		}
		for (AbstractRowParameter row : rows) {
			for (RowCell cell : row.getCells()) {
				if (cell.getClassElement() == null) {
					cell.setClassElement(defaultClassElement);
				}
			}
		}

	}
	/**
	 * Uses the raw cell value for calculations flagged to work on raw data and the displayed value
	 * otherwise. A null value is skipped, not added.
	 */
	public void updateCalculation(RowParameter row) throws DashboardException {
		if (calculationList != null) {
			List<RowCell> list = row.getCells();
			for (CalculationDefinition calculation : calculationList) {
				RowCell cell = list.get(decal + calculation.getCol());
				Value value;
				if (calculation.isCalculationOnRawData()) {
					value = cell.getRawValue();
				} else {
					value = cell.getValue();
				}
				if (value != null) {
					calculation.getCalculation().addValue(value);
				}
			}
		}
	}
	public void resetCalculation() {
		if (calculationList != null) {
			for (CalculationDefinition calculation : calculationList) {
				calculation.getCalculation().reset();
			}
		}
	}
	public ClassElement getDefaultClassElement() {
		return defaultClassElement;
	}
	public void setDefaultClassElement(ClassElement defaultClassElement) {
		this.defaultClassElement = defaultClassElement;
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
	private ConditionalFormatHelper cfh;
	public void setConditionalFormatHelper(ConditionalFormatHelper cfh) {
		this.cfh = cfh;
	}

}
