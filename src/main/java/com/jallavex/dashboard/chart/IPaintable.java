package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.area.IArea;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.List;

/**
 * Anything that paints itself on a Graphics2D (charts, dashboards, panels), page by page, and
 * gives the clickable areas of what it painted.
 */
public interface IPaintable {

	/**
	 * Prepares the painting at the current size; called after {@link #setSize(Dimension)}.
	 */
	void init();

	/**
	 * Paints the current page.
	 *
	 * @param graphics the graphics to paint on
	 */
	void paint(Graphics2D graphics);

	/**
	 * @return the clickable areas of the painting, null if there are none
	 */
	List<IArea> getAreas();

	/**
	 * @return the size, null if not set
	 */
	Dimension getSize();

	/**
	 * @param size the size
	 */
	void setSize(Dimension size);

	/**
	 * @return the number of pages
	 */
	int getPages();

	/**
	 * @param currentPage the page to paint, from 0
	 */
	void setCurrentPage(int currentPage);
}
