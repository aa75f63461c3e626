/*
 * An ArrayList of ColRow that also carries one ColRowType describing which entries are displayed
 * and in what order.
 */
package com.jallavex.dashboard.value.chart;

import java.util.ArrayList;

/**
 * The rows or the columns of a {@link Table}, with the description of which of them are
 * displayed.
 */
public class ColRowList extends ArrayList<ColRow> {

	private static final long serialVersionUID = 1L;

	/**
	 * Created with the list, so getColRowType is not null unless set to null.
	 */
	private ColRowType colRowType = new ColRowType();

	/**
	 * @return the description of the displayed rows or columns
	 */
	public ColRowType getColRowType() {
		return colRowType;
	}

	/**
	 * @param colRowType the description of the displayed rows or columns
	 */
	public void setColRowType(ColRowType colRowType) {
		this.colRowType = colRowType;
	}
}
