package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.PaintableProperties;

/**
 * A chart drawn from a table. When the table has more columns than fit, the chart shows them
 * screen by screen.
 */
public interface IChart extends IPaintable {

	/**
	 * @return the properties of the chart
	 */
	PaintableProperties getPaintableProperties();

	/**
	 * @param screen the screen to show, from 1
	 */
	void setScreen(int screen);

	/**
	 * @return the screen shown, from 1
	 */
	int getScreen();

	/**
	 * @return the number of table columns shown on one screen
	 */
	int getScreenColumns();
}
