package com.jallavex.dashboard.value.chart;

import java.io.Serializable;

/**
 * Which rows or columns of a table are displayed: the display position i shows the row or column
 * {@code finalColRowNum[i]}.
 */
public class ColRowType implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Indexes of the displayed rows or columns, in display order; null when all are shown. */
	private int[] finalColRowNum;

	/**
	 * @return the indexes of the displayed rows or columns
	 */
	public int[] getFinalColRowNum() {
		return finalColRowNum;
	}

	/**
	 * @param finalColRowNum the indexes of the displayed rows or columns
	 */
	public void setFinalColRowNum(int[] finalColRowNum) {
		// Kept by reference; the indexes are not checked against the size of the list here.
		this.finalColRowNum = finalColRowNum;
	}
}
