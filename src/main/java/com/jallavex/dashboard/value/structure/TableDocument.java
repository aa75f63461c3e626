/*
 * Wraps a Table with paging and time-axis state: the current page, the column screen and the
 * number of columns per screen, plus the start and end of a time axis. All members are plain
 * fields with no computed values.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.chart.Table;

import java.util.Date;

/**
 * A table of a report (or the data of a chart), with the column page (screen, 0-based) shown and
 * the bounds of a time axis.
 */
public class TableDocument extends AbstractDocument {
	private static final long serialVersionUID = 1L;

	private Table table;
	/**
	 * currentPage is an Integer and may be null, while screen and screenColumns are ints that read
	 * 0 when never set. For screen, 0 is the first screen in the 0-based numbering.
	 */
	private Integer currentPage;
	private int screen;
	private int screenColumns;
	/**
	 * Nothing checks these dates against each other or against the table.
	 */
	private Date timeAxisStart;
	private Date timeAxisEnd;

	/**
	 * @return the table
	 */
	public Table getTable() {
		return table;
	}

	/**
	 * @param table the new value
	 */
	public void setTable(Table table) {
		this.table = table;
	}

	/**
	 * @return the current page
	 */
	public Integer getCurrentPage() {
		return currentPage;
	}

	/**
	 * @param currentPage the new value
	 */
	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * @return the screen
	 */
	public int getScreen() {
		return screen;
	}

	/**
	 * @param screen the new value
	 */
	public void setScreen(int screen) {
		this.screen = screen;
	}

	/**
	 * @return the screen columns
	 */
	public int getScreenColumns() {
		return screenColumns;
	}

	/**
	 * @param screenColumns the new value
	 */
	public void setScreenColumns(int screenColumns) {
		this.screenColumns = screenColumns;
	}

	/**
	 * @return the time axis start
	 */
	public Date getTimeAxisStart() {
		return timeAxisStart;
	}

	/**
	 * @param timeAxisStart the new value
	 */
	public void setTimeAxisStart(Date timeAxisStart) {
		this.timeAxisStart = timeAxisStart;
	}

	/**
	 * @return the time axis end
	 */
	public Date getTimeAxisEnd() {
		return timeAxisEnd;
	}

	/**
	 * @param timeAxisEnd the new value
	 */
	public void setTimeAxisEnd(Date timeAxisEnd) {
		this.timeAxisEnd = timeAxisEnd;
	}
}
