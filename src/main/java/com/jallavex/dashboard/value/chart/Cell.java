/*
 * Base of header and value cells, holding only the ColRow that owns the cell; ColRow.add does not
 * set it, so callers call setRow themselves.
 */
package com.jallavex.dashboard.value.chart;

import java.io.Serializable;

/**
 * A cell of a {@link Table}: a header cell or a value cell, in one row of the table.
 */
public abstract class Cell implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The row holding the cell. */
	private ColRow row;

	/**
	 * @return the row holding the cell
	 */
	public ColRow getRow() {
		return row;
	}

	/**
	 * @param row the row holding the cell
	 */
	public void setRow(ColRow row) {
		this.row = row;
	}
}
