/*
 * Describes the rectangular table found in a spreadsheet sheet so that it can be read as SQL
 * columns. Builder.build scans the sheet for the bounding rectangle of non-blank cells, decides
 * whether its first row holds titles, then scans each column to choose DECIMAL, TIMESTAMP or
 * VARCHAR with precision, scale and size. getType, which evaluates formulas and treats
 * blank-looking text as blank, drives every one of these decisions. getCols returns the held array
 * itself, not a copy.
 */
package com.jallavex.jdbc.msexcel;

import java.math.BigDecimal;
import java.sql.Types;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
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
			// the table is the smallest rectangle holding every cell that is not blank
			int last = sheet.getLastRowNum();
			// A negative maxRows scans every row; otherwise the scan stops maxRows rows after the
			// sheet's first row, so with first row 2 and maxRows 100 rows 2 to 101 are scanned,
			// and maxRows 0 finds no cells and returns null.
			if (maxRows >= 0) {
				last = Math.min(last, sheet.getFirstRowNum() + maxRows - 1);
			}
			int firstRow = -1;
			int lastRow = -1;
			int firstCol = Integer.MAX_VALUE;
			int lastCol = -1;
			for (int r = sheet.getFirstRowNum(); r <= last; r++) {
				Row row = sheet.getRow(r);
				// getLastCellNum is one past the last cell index, or -1 for a row without cells;
				// columns are always counted from 0, not from the row's first cell.
				for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
					if (getType(row.getCell(c)) != Cell.CELL_TYPE_BLANK) {
						firstRow = firstRow == -1 ? r : firstRow;
						lastRow = r;
						firstCol = Math.min(firstCol, c);
						lastCol = Math.max(lastCol, c);
					}
				}
			}
			if (lastRow == -1) {
				return null;
			}
			// the first row holds the titles when it has more rows under it and only texts
			boolean title = lastRow > firstRow;
			// Any first-row cell in the column range that is not text, including a blank or
			// missing one, turns titles off, and the loop stops at that cell.
			for (int c = firstCol; c <= lastCol && title; c++) {
				title = getType(getCell(firstRow, c)) == Cell.CELL_TYPE_STRING;
			}
			int nbCols = lastCol - firstCol + 1;
			String[] cols = new String[nbCols];
			int[] dataTypes = new int[nbCols];
			int[] precisions = new int[nbCols];
			int[] scales = new int[nbCols];
			int[] sizes = new int[nbCols];
			DataFormatter formatter = new DataFormatter();
			for (int i = 0; i < nbCols; i++) {
				int c = firstCol + i;
				// Untitled columns are named by their sheet index, so a table starting at sheet
				// column 2 gets Col2, Col3 and so on; on the title path every title cell is text,
				// so getStringCellValue applies.
				cols[i] = title ? getCell(firstRow, c).getStringCellValue().trim() : "Col" + c;
				boolean numbers = false;
				boolean dates = false;
				boolean others = false;
				// At least one integer digit is kept, so a column holding only 0.05 gets precision
				// 1 + 2 = 3.
				int integerDigits = 1;
				for (int r = title ? firstRow + 1 : firstRow; r <= lastRow; r++) {
					Cell cell = getCell(r, c);
					int type = getType(cell);
					if (type == Cell.CELL_TYPE_NUMERIC && DateUtil.isCellDateFormatted(cell)) {
						dates = true;
					} else if (type == Cell.CELL_TYPE_NUMERIC) {
						numbers = true;
						// stripTrailingZeros drops padding zeros: 12.50 gives scale 1 and 2
						// integer digits, while 1200 becomes 1.2E+3 with scale -2, clamped to 0,
						// and 2 - (-2) = 4 integer digits.
						BigDecimal value = BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros();
						int scale = Math.max(value.scale(), 0);
						scales[i] = Math.max(scales[i], scale);
						integerDigits = Math.max(integerDigits, value.precision() - value.scale());
					} else if (type != Cell.CELL_TYPE_BLANK) {
						others = true;
					}
					if (type != Cell.CELL_TYPE_BLANK) {
						try {
							// The size is the length of the value as the sheet displays it,
							// formats applied, and is measured for numbers and dates too.
							sizes[i] = Math.max(sizes[i], formatter.formatCellValue(cell, evaluator).length());
						} catch (RuntimeException e) {
							// the formula cannot be evaluated: its result gives no size
						}
					}
				}
				// A column is DECIMAL or TIMESTAMP only when it holds a single kind: 12.5 and 1200
				// give DECIMAL with scale 1 and precision 4 + 1 = 5, while any text, boolean or
				// error value, a mix of dates and numbers, or an all-blank column gives VARCHAR
				// with a size of at least 1.
				if (numbers && !dates && !others) {
					dataTypes[i] = Types.DECIMAL;
					precisions[i] = integerDigits + scales[i];
				} else if (dates && !numbers && !others) {
					dataTypes[i] = Types.TIMESTAMP;
					scales[i] = 0;
				} else {
					dataTypes[i] = Types.VARCHAR;
					scales[i] = 0;
					sizes[i] = Math.max(sizes[i], 1);
				}
			}
			return new ExcelSheet(title, firstRow, lastRow, firstCol, lastCol, cols, dataTypes, precisions, scales, sizes);
		}

		private Cell getCell(int r, int c) {
			Row row = sheet.getRow(r);
			return row == null ? null : row.getCell(c);
		}

		/**
		 * @return the type of the cell's value (of its result for a formula), blank for no cell or
		 *         an empty text
		 */
		private int getType(Cell cell) {
			if (cell == null) {
				return Cell.CELL_TYPE_BLANK;
			}
			int type = cell.getCellType();
			// Formula cells are typed by their evaluated result, so a formula giving a number
			// counts as a number; an evaluation failure counts as an error value, which makes the
			// column VARCHAR.
			if (type == Cell.CELL_TYPE_FORMULA) {
				try {
					type = evaluator.evaluateFormulaCell(cell);
				} catch (RuntimeException e) {
					type = Cell.CELL_TYPE_ERROR;
				}
			}
			// Text holding only white space counts as blank: it neither widens the table nor
			// counts as data, though in the first row it keeps that row from being read as titles.
			if (type == Cell.CELL_TYPE_STRING && cell.getStringCellValue().trim().isEmpty()) {
				return Cell.CELL_TYPE_BLANK;
			}
			return type;
		}
	}
}
