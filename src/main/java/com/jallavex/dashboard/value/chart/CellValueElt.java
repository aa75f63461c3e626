/*
 * A value cell element that adds to the shared element state only a back reference to its
 * CellValue, set separately from that cell's own array.
 */
package com.jallavex.dashboard.value.chart;

/**
 * An element of a value cell; a cell holds one element per displayed value.
 */
public class CellValueElt extends AbstractCellElt {

	private static final long serialVersionUID = 1L;

	/** The cell holding this element. */
	private CellValue cell;

	/**
	 * @return the cell holding this element
	 */
	public CellValue getCell() {
		return cell;
	}

	/**
	 * @param cell the cell holding this element
	 */
	public void setCell(CellValue cell) {
		this.cell = cell;
	}
}
