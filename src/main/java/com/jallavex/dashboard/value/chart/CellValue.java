/*
 * A value cell holding an array of CellValueElt, one per displayed value, which stays null until
 * set.
 */
package com.jallavex.dashboard.value.chart;

/**
 * A value cell, holding one element per displayed value.
 */
public class CellValue extends Cell {

	private static final long serialVersionUID = 1L;

	private CellValueElt[] cellValueElt;

	/**
	 * @return the elements of the cell
	 */
	public CellValueElt[] getCellValueElt() {
		return cellValueElt;
	}

	/**
	 * @param cellValueElt the elements of the cell
	 */
	public void setCellValueElt(CellValueElt[] cellValueElt) {
		// Kept by reference, not copied.
		this.cellValueElt = cellValueElt;
	}
}
