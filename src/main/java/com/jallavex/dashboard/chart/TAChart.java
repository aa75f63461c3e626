package com.jallavex.dashboard.chart;

import java.awt.geom.Rectangle2D;
import java.util.Date;

/**
 * A chart with a time axis: it shows the period between a start and an end, and gives the
 * rectangle of its axes once painted.
 */
public interface TAChart extends IChart {

	/**
	 * @param start the start of the time axis, null to take it from the data
	 */
	void setStart(Date start);

	/**
	 * @param end the end of the time axis, null to take it from the data
	 */
	void setEnd(Date end);

	/**
	 * @return the rectangle of the axes in the painting, null before painting
	 */
	Rectangle2D getAxisRect();
}
