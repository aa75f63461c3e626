/*
 * Describes one sheet of the workbook: whether it is imported, whether its first row holds titles,
 * the row and column bounds and offsets of its cell range, the columns mapped to the table, and
 * the rows read. Both lists start empty and are returned live, so callers fill them through the
 * getters. Each entry of dataList is itself a list of strings.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of an imported workbook: the cell range to read, its columns and the rows read.
 */
public class BeanImportWorksheet {
	/** The name. */
	private String name;
	/** The import worksheet. */
	private boolean importWorksheet;
	/** The first row title. */
	private boolean firstRowTitle;
	/** The start row. */
	private int startRow;
	/** The end row. */
	private int endRow;
	/** The start col. */
	private int startCol;
	/** The end col. */
	private int endCol;
	/** The offset x. */
	private int offsetX;
	/** The offset y. */
	private int offsetY;
	/** The column list. */
	private List<BeanImportColumn> columnList = new ArrayList<BeanImportColumn>();
	/** The data list. */
	private List<List<String>> dataList = new ArrayList<List<String>>();

	/**
	 * Gets the name.
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the import worksheet.
	 * @return the import worksheet
	 */
	public boolean isImportWorksheet() {
		// Defaults to false when never set.
		return importWorksheet;
	}

	/**
	 * Sets the import worksheet.
	 * @param importWorksheet the import worksheet
	 */
	public void setImportWorksheet(boolean importWorksheet) {
		this.importWorksheet = importWorksheet;
	}

	/**
	 * Gets the first row title.
	 * @return the first row title
	 */
	public boolean isFirstRowTitle() {
		// False by default. Nothing in this class removes a title row from dataList when the flag
		// is true.
		return firstRowTitle;
	}

	/**
	 * Sets the first row title.
	 * @param firstRowTitle the first row title
	 */
	public void setFirstRowTitle(boolean firstRowTitle) {
		this.firstRowTitle = firstRowTitle;
	}

	/**
	 * Gets the start row.
	 * @return the start row
	 */
	public int getStartRow() {
		// The four bounds are plain ints that default to 0. Nothing here checks that a start is
		// not after its end, or says whether the bounds are inclusive.
		return startRow;
	}

	/**
	 * Sets the start row.
	 * @param startRow the start row
	 */
	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	/**
	 * Gets the end row.
	 * @return the end row
	 */
	public int getEndRow() {
		return endRow;
	}

	/**
	 * Sets the end row.
	 * @param endRow the end row
	 */
	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	/**
	 * Gets the start col.
	 * @return the start col
	 */
	public int getStartCol() {
		return startCol;
	}

	/**
	 * Sets the start col.
	 * @param startCol the start col
	 */
	public void setStartCol(int startCol) {
		this.startCol = startCol;
	}

	/**
	 * Gets the end col.
	 * @return the end col
	 */
	public int getEndCol() {
		return endCol;
	}

	/**
	 * Sets the end col.
	 * @param endCol the end col
	 */
	public void setEndCol(int endCol) {
		this.endCol = endCol;
	}

	/**
	 * Gets the offset x.
	 * @return the offset x
	 */
	public int getOffsetX() {
		// The offsets are stored alongside the bounds and are not applied to them by this class.
		return offsetX;
	}

	/**
	 * Sets the offset x.
	 * @param offsetX the offset x
	 */
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	/**
	 * Gets the offset y.
	 * @return the offset y
	 */
	public int getOffsetY() {
		return offsetY;
	}

	/**
	 * Sets the offset y.
	 * @param offsetY the offset y
	 */
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Gets the column list.
	 * @return the column list
	 */
	public List<BeanImportColumn> getColumnList() {
		// Returned live, so columns added through this getter change the sheet's own list.
		return columnList;
	}

	/**
	 * Sets the column list.
	 * @param columnList the column list
	 */
	public void setColumnList(List<BeanImportColumn> columnList) {
		this.columnList = columnList;
	}

	/**
	 * Gets the data list.
	 * @return the data list
	 */
	public List<List<String>> getDataList() {
		// Rows are returned live as a list of lists. Nothing here checks that each row holds as
		// many strings as columnList has columns.
		return dataList;
	}

	/**
	 * Sets the data list.
	 * @param dataList the data list
	 */
	public void setDataList(List<List<String>> dataList) {
		// Replaces the row list. Passing null makes getDataList return null.
		this.dataList = dataList;
	}
}
