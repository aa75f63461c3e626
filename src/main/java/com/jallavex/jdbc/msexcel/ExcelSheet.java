package com.jallavex.jdbc.msexcel;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * The table found in a spreadsheet: where it lies in the sheet, whether its first row holds the
 * titles, and the name and SQL type (java.sql.Types) of each column. It is made by a
 * {@link Builder} that analyzes the sheet.
 */
public class ExcelSheet {

	private final boolean firstRowTitle;
	private final int firstRow;
	private final int lastRow;
	private final int firstCol;
	private final int lastCol;
	private final String[] cols;
	private final int[] dataTypes;
	private final int[] precisions;
	private final int[] scales;
	private final int[] sizes;

	private ExcelSheet(boolean firstRowTitle, int firstRow, int lastRow, int firstCol, int lastCol, String[] cols,
			int[] dataTypes, int[] precisions, int[] scales, int[] sizes) {
		this.firstRowTitle = firstRowTitle;
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.firstCol = firstCol;
		this.lastCol = lastCol;
		this.cols = cols;
		this.dataTypes = dataTypes;
		this.precisions = precisions;
		this.scales = scales;
		this.sizes = sizes;
	}

	/**
	 * @return true when the first row of the table holds the column titles
	 */
	public boolean isFirstRowTitle() {
		return firstRowTitle;
	}

	/**
	 * @return the index of the table's first row in the sheet
	 */
	public int getFirstRow() {
		return firstRow;
	}

	/**
	 * @return the index of the table's last row in the sheet
	 */
	public int getLastRow() {
		return lastRow;
	}

	/**
	 * @return the index of the table's first column in the sheet
	 */
	public int getFirstCol() {
		return firstCol;
	}

	/**
	 * @return the index of the table's last column in the sheet
	 */
	public int getLastCol() {
		return lastCol;
	}

	/**
	 * @return the number of columns of the table
	 */
	public int getNbCols() {
		return cols.length;
	}

	/**
	 * @return the names of the columns
	 */
	public String[] getCols() {
		return cols;
	}

	/**
	 * @param col a column of the table, from 0
	 * @return its SQL type (java.sql.Types)
	 */
	public int getDataType(int col) {
		return dataTypes[col];
	}

	/**
	 * @param col a column of the table, from 0
	 * @return the precision of its numbers
	 */
	public int getPrecision(int col) {
		return precisions[col];
	}

	/**
	 * @param col a column of the table, from 0
	 * @return the scale of its numbers
	 */
	public int getScale(int col) {
		return scales[col];
	}

	/**
	 * @param col a column of the table, from 0
	 * @return the largest length of its texts
	 */
	public int getSize(int col) {
		return sizes[col];
	}

	/**
	 * Analyzes a sheet to find its table.
	 */
	public static class Builder {

		private final FormulaEvaluator evaluator;
		private final Sheet sheet;
		private final int maxRows;

		/**
		 * @param evaluator the evaluator of the sheet's formulas
		 * @param sheet the sheet
		 * @param maxRows the largest number of rows analyzed, -1 for all
		 */
		public Builder(FormulaEvaluator evaluator, Sheet sheet, int maxRows) {
			this.evaluator = evaluator;
			this.sheet = sheet;
			this.maxRows = maxRows;
		}

		/**
		 * @return the table of the sheet, or null when the sheet holds none
		 */
		public ExcelSheet build() {
			throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
		}
	}
}
