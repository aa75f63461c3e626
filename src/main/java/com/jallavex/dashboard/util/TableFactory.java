/*
 * Builds report tables and reads them in display order. Each cell sits in two lists at once, its
 * row and its column, and keeps a link to its row; addRow and transpose keep both lists and the
 * links in step. Readers use the getFinal methods, which map a displayed index to a stored one
 * through the finalColRowNum of a list's type, or use the index unchanged when that array is null.
 * Cell elements are either values held in an array or header levels chained through getParent.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.chart.Cell;
import com.jallavex.dashboard.value.chart.CellHeader;
import com.jallavex.dashboard.value.chart.CellHeaderElt;
import com.jallavex.dashboard.value.chart.CellValue;
import com.jallavex.dashboard.value.chart.CellValueElt;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.ColRowList;
import com.jallavex.dashboard.value.chart.ICellElt;
import com.jallavex.dashboard.value.chart.Table;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.SerializationUtils;

/**
 * Makes the tables of reports' data and reads their rows, columns and cells as displayed.
 * <p>
 * A table keeps its cells in its rows, each column listing the same cells. The first row holds
 * header cells; in a cross table the first cell of every row is a header too. The type of the
 * columns list may give the displayed columns (finalColRowNum), and that of the rows list the
 * displayed rows. Transposing swaps the two lists.
 */
public class TableFactory {

	private TableFactory() {
	}

	/**
	 * @return a new table of a standard report with the number of columns
	 */
	public static Table getStdTable(TimeZone timeZone, Locale locale, int nbCols) {
		return getTable(timeZone, locale, nbCols, 0);
	}

	/**
	 * @return a new table of a cross-table report with the number of columns
	 */
	public static Table getCrossTable(TimeZone timeZone, Locale locale, int nbCols) {
		return getTable(timeZone, locale, nbCols, 1);
	}

	private static Table getTable(TimeZone timeZone, Locale locale, int nbCols, int reportType) {
		final Table table = new Table();
		table.setTimeZone(timeZone);
		table.setLocale(locale);
		table.setReportType(reportType);
		// Columns start empty and take the rows list's type as their cell type, so a column's
		// cells are indexed through the rows' display order.
		for (int i = 0; i < nbCols; i++) {
			final ColRow col = new ColRow();
			col.setCellType(table.getRows().getColRowType());
			table.getCols().add(col);
		}
		return table;
	}

	/**
	 * @return a copy of the table
	 */
	public static Table getCopy(Table table) {
		// Makes a deep copy through Java serialization, so the copy's cells link to the copy's
		// rows.
		return (Table) SerializationUtils.clone(table);
	}

	/**
	 * @return the row added at the end of the table
	 */
	public static ColRow addRow(Table table) {
		final ColRow row = new ColRow();
		row.setCellType(table.getCols().getColRowType());
		// Only the first row added is all headers. In a cross table (report type 1), the cell in
		// column 0 is a header in every row: with three columns, row 0 is three headers and row 1
		// is header, value, value.
		final boolean header = table.getRows().isEmpty();
		for (int j = 0; j < table.getCols().size(); j++) {
			final Cell cell;
			if (header || (j == 0 && table.getReportType() == 1)) {
				cell = new CellHeader();
			} else {
				cell = new CellValue();
			}
			cell.setRow(row);
			// The same cell goes into the row and into column j, which lets transpose swap the
			// lists without moving any cells.
			row.add(cell);
			table.getCols().get(j).add(cell);
		}
		table.getRows().add(row);
		return row;
	}

	/**
	 * @return true when the table has data rows
	 */
	public static boolean hasData(Table table) {
		if (table == null) {
			return false;
		}
		// The header line holds no data, so data needs more than one row: a table with only its
		// header row counts as empty. When the table is inverted, that line is a column, so the
		// column count is used.
		if (getColRowInv(table)) {
			return getFinalNbCols(table) > 1;
		}
		return getFinalNbRows(table) > 1;
	}

	/**
	 * @return true when the table's columns and rows are inverted
	 */
	public static boolean getColRowInv(Table table) {
		return table.isColRowInv();
	}

	/**
	 * Inverts the table's columns and rows.
	 */
	public static void transpose(Table table) {
		final ColRowList rows = table.getCols();
		final ColRowList cols = table.getRows();
		table.setRows(rows);
		table.setCols(cols);
		// After the swap, cells belong to the former columns, so each cell's row link is reset.
		// Cell types swap as well, so each list still indexes its cells through the other list's
		// display order.
		for (ColRow row : rows) {
			row.setCellType(cols.getColRowType());
			for (int j = 0; j < row.size(); j++) {
				row.get(j).setRow(row);
			}
		}
		for (ColRow col : cols) {
			col.setCellType(rows.getColRowType());
		}
		// Two calls restore both the original layout and the flag.
		table.setColRowInv(!table.isColRowInv());
	}

	/**
	 * @return the number of rows as displayed
	 */
	public static int getFinalNbRows(Table table) {
		return getFinalSize(table.getRows());
	}

	/**
	 * @return the number of columns as displayed
	 */
	public static int getFinalNbCols(Table table) {
		return getFinalSize(table.getCols());
	}

	private static int getFinalSize(ColRowList list) {
		// With finalColRowNum {2, 0} the list shows two entries: displayed index 0 is stored entry
		// 2 and index 1 is stored entry 0. Entries missing from the array are hidden.
		final int[] num = list.getColRowType().getFinalColRowNum();
		return num == null ? list.size() : num.length;
	}

	private static ColRow getFinal(ColRowList list, int index) {
		final int[] num = list.getColRowType().getFinalColRowNum();
		return list.get(num == null ? index : num[index]);
	}

	/**
	 * @return the row at the index, as displayed
	 */
	public static ColRow getFinalRow(Table table, int index) {
		return getFinal(table.getRows(), index);
	}

	/**
	 * @return the column at the index, as displayed
	 */
	public static ColRow getFinalCol(Table table, int index) {
		return getFinal(table.getCols(), index);
	}

	/**
	 * @param table the table
	 * @param col the column, as displayed
	 * @param row the row, as displayed
	 * @return the cell at the column and row, as displayed
	 */
	public static Cell getFinalCell(Table table, int col, int row) {
		return getFinalCell(getFinalRow(table, row), col);
	}

	/**
	 * @return the cell at the index of the row or column, as displayed
	 */
	public static Cell getFinalCell(ColRow colRow, int index) {
		int[] num = null;
		// A row or column without a cell type is read in stored order.
		if (colRow.getCellType() != null) {
			num = colRow.getCellType().getFinalColRowNum();
		}
		return colRow.get(num == null ? index : num[index]);
	}

	/**
	 * @return the element of the cell at the index of the row or column, as displayed
	 */
	public static ICellElt getFinalCellElt(ColRow colRow, int index, int elt) {
		return getCellElt(getFinalCell(colRow, index), elt);
	}

	/**
	 * @return the number of elements of the cell: the values of a value cell, the levels of a
	 *         header cell
	 */
	public static int getNbCellElt(Cell cell) {
		int nb = 0;
		if (cell instanceof CellValue) {
			final CellValueElt[] elts = ((CellValue) cell).getCellValueElt();
			nb = elts == null ? 0 : elts.length;
		} else if (cell instanceof CellHeader) {
			// Counts the header's level chain: an element whose parent has a parent gives 3. A
			// value cell with no array, or a cell of another kind, gives 0.
			for (CellHeaderElt e = ((CellHeader) cell).getCellHeaderElt(); e != null; e = e.getParent()) {
				nb++;
			}
		}
		return nb;
	}

	/**
	 * @return the element of the cell at the index (for a header, the index counts the levels up
	 *         from the cell's own element), null if there is none
	 */
	public static ICellElt getCellElt(Cell cell, int index) {
		if (cell instanceof CellHeader) {
			return getCellHeaderElt((CellHeader) cell, index);
		}
		if (cell instanceof CellValue) {
			final CellValueElt[] elts = ((CellValue) cell).getCellValueElt();
			// An index past the end of the values gives null rather than an error.
			if (elts != null && index < elts.length) {
				return elts[index];
			}
		}
		return null;
	}

	/**
	 * @return the element of the header cell at the index, counted up from the cell's own element;
	 *         null if there is none
	 */
	public static CellHeaderElt getCellHeaderElt(CellHeader cell, int index) {
		CellHeaderElt elt = cell.getCellHeaderElt();
		// Stops early at the top of the chain, so an index beyond the last level gives null.
		for (int i = 0; i < index && elt != null; i++) {
			elt = elt.getParent();
		}
		return elt;
	}

	/**
	 * Sets the element of the header cell.
	 */
	public static void setCellHeaderElt(CellHeader cell, CellHeaderElt elt) {
		cell.setCellHeaderElt(elt);
		// The element's back-link is set only when it has none, so an element already linked to
		// another cell keeps that link. A null element just clears the cell's element.
		if (elt != null && elt.getCell() == null) {
			elt.setCell(cell);
		}
	}
}
