package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.chart.Cell;
import com.jallavex.dashboard.value.chart.CellHeader;
import com.jallavex.dashboard.value.chart.CellHeaderElt;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.ICellElt;
import com.jallavex.dashboard.value.chart.Table;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Makes the tables of reports' data and reads their rows, columns and cells as displayed.
 */
public class TableFactory {

	private TableFactory() {
	}

	/**
	 * @return a new table of a standard report with the number of columns
	 */
	public static Table getStdTable(TimeZone timeZone, Locale locale, int nbCols) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return a new table of a cross-table report with the number of columns
	 */
	public static Table getCrossTable(TimeZone timeZone, Locale locale, int nbCols) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return a copy of the table
	 */
	public static Table getCopy(Table table) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the row added at the end of the table
	 */
	public static ColRow addRow(Table table) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return true when the table has data rows
	 */
	public static boolean hasData(Table table) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return true when the table's columns and rows are inverted
	 */
	public static boolean getColRowInv(Table table) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * Inverts the table's columns and rows.
	 */
	public static void transpose(Table table) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the number of rows as displayed
	 */
	public static int getFinalNbRows(Table table) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the number of columns as displayed
	 */
	public static int getFinalNbCols(Table table) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the row at the index, as displayed
	 */
	public static ColRow getFinalRow(Table table, int index) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the column at the index, as displayed
	 */
	public static ColRow getFinalCol(Table table, int index) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the cell at the row and column, as displayed
	 */
	public static Cell getFinalCell(Table table, int row, int col) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the cell at the index of the row or column, as displayed
	 */
	public static Cell getFinalCell(ColRow colRow, int index) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the element of the cell at the index of the row or column, as displayed
	 */
	public static ICellElt getFinalCellElt(ColRow colRow, int index, int elt) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the number of elements of the cell
	 */
	public static int getNbCellElt(Cell cell) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the element of the cell at the index
	 */
	public static ICellElt getCellElt(Cell cell, int index) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the element of the header cell at the index
	 */
	public static CellHeaderElt getCellHeaderElt(CellHeader cell, int index) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * Sets the element of the header cell.
	 */
	public static void setCellHeaderElt(CellHeader cell, CellHeaderElt elt) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}
}
