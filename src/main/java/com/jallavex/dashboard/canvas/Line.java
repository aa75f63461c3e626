/*
 * Makes the canvas of a line chart through a static factory over a private constructor; the
 * properties and style pass to the base Canvas, which builds the JSON, and the stroke type and
 * time-axis choice are kept here.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.LineChartProperties;
import com.jallavex.dashboard.value.data.BeanStrokeTypeDefinition;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of a line chart, on a time axis or not.
 */
public final class Line extends Canvas {

	/**
	 * Null stands for the default lines; stored as given and never reassigned.
	 */
	private final BeanStrokeTypeDefinition strokeType;

	/**
	 * Fixed at construction: true when the chart is on a time axis.
	 */
	private final boolean timeAxis;

	private Line(LineChartProperties properties, StyleElement style, BeanStrokeTypeDefinition strokeType, boolean timeAxis) {
		super(properties, style);
		this.strokeType = strokeType;
		this.timeAxis = timeAxis;
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @param strokeType the stroke type of the lines, null for the default
	 * @param timeAxis true for a time axis
	 * @return the canvas
	 */
	public static Line getInstance(LineChartProperties properties, StyleElement style, BeanStrokeTypeDefinition strokeType, boolean timeAxis) {
		return new Line(properties, style, strokeType, timeAxis);
	}
}
