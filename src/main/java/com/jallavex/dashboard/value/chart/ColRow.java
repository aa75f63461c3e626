/*
 * A row or a column of a Table: an ordered list of cells reached by index, plus data set by
 * whoever builds the table. A data row carries a row number, primary key values, criteria field
 * values and the identifiers of matching commands, and cellType points to the ColRowType of the
 * other list, so the display order of that list applies to these cells.
 */
package com.jallavex.dashboard.value.chart;

import com.jallavex.dashboard.value.util.DataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A row or a column of a {@link Table}: its cells in order, its display sizes and, for a data
 * row, the values that identify the row.
 */
public class ColRow implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Created empty and never replaced, so add and get always work on this list; get throws
	 * IndexOutOfBoundsException for an index outside 0 to size() - 1.
	 */
	private final List<Cell> cells = new ArrayList<Cell>();

	/** Display sizes (heights of a row, widths of a column), one per header level. */
	private String[] size;

	/** The data type of a column. */
	private DataType dataType;

	/**
	 * Null until set; keys are field names and the values are kept as strings.
	 */
	private Map<String, String> primaryKeyValues;

	/**
	 * Boxed, so it stays null until set; unboxing it without a check throws.
	 */
	private Integer rowNumber;

	private Map<String, Object> criteriaFieldValues;

	/**
	 * A Set, so each command identifier appears at most once.
	 */
	private Set<Long> filteredCmdIds;

	/**
	 * Example: with finalColRowNum {2, 0} in that ColRowType, display position 0 shows cell 2 and
	 * position 1 shows cell 0.
	 */
	private ColRowType cellType;

	/**
	 * @param index the cell index
	 * @return the cell at that index
	 */
	public Cell get(int index) {
		return cells.get(index);
	}

	/**
	 * @param cell the cell to append
	 */
	public void add(Cell cell) {
		// Appends without calling cell.setRow, so the cell's back reference must be set
		// separately.
		cells.add(cell);
	}

	/**
	 * @return the number of cells
	 */
	public int size() {
		return cells.size();
	}

	/**
	 * @return the display sizes
	 */
	public String[] getSize() {
		return size;
	}

	/**
	 * @param size the display sizes
	 */
	public void setSize(String[] size) {
		this.size = size;
	}

	/**
	 * @return the data type of a column
	 */
	public DataType getDataType() {
		return dataType;
	}

	/**
	 * @param dataType the data type of a column
	 */
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	/**
	 * @return the primary key values of the row, by field name
	 */
	public Map<String, String> getPrimaryKeyValues() {
		return primaryKeyValues;
	}

	/**
	 * @param primaryKeyValues the primary key values of the row, by field name
	 */
	public void setPrimaryKeyValues(Map<String, String> primaryKeyValues) {
		this.primaryKeyValues = primaryKeyValues;
	}

	/**
	 * @return the row number in the data
	 */
	public Integer getRowNumber() {
		return rowNumber;
	}

	/**
	 * @param rowNumber the row number in the data
	 */
	public void setRowNumber(Integer rowNumber) {
		this.rowNumber = rowNumber;
	}

	/**
	 * @return the values of the criteria fields of the row, by field name
	 */
	public Map<String, Object> getCriteriaFieldValues() {
		return criteriaFieldValues;
	}

	/**
	 * @param criteriaFieldValues the values of the criteria fields of the row, by field name
	 */
	public void setCriteriaFieldValues(Map<String, Object> criteriaFieldValues) {
		this.criteriaFieldValues = criteriaFieldValues;
	}

	/**
	 * @return the identifiers of the commands whose filter matches the row
	 */
	public Set<Long> getFilteredCmdIds() {
		return filteredCmdIds;
	}

	/**
	 * @param filteredCmdIds the identifiers of the commands whose filter matches the row
	 */
	public void setFilteredCmdIds(Set<Long> filteredCmdIds) {
		this.filteredCmdIds = filteredCmdIds;
	}

	/**
	 * @return the type of the other list of the table, whose displayed order applies to the cells
	 *         of this row or column; null to display every cell
	 */
	public ColRowType getCellType() {
		return cellType;
	}

	/**
	 * @param cellType the type of the other list of the table
	 */
	public void setCellType(ColRowType cellType) {
		this.cellType = cellType;
	}
}
