/*
 * Makes the canvas of a Gantt view chart through a static factory over a private constructor; the
 * properties and style pass to the base Canvas, which builds the JSON, and the line stroke type is
 * kept here.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.GanttChartProperties;
import com.jallavex.dashboard.value.data.BeanStrokeTypeDefinition;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of a Gantt view chart.
 */
public final class Gantt extends Canvas {

	/**
	 * Null stands for the default lines; stored as given and never reassigned.
	 */
	private final BeanStrokeTypeDefinition strokeType;

	private Gantt(GanttChartProperties properties, StyleElement style, BeanStrokeTypeDefinition strokeType) {
		super(properties, style);
		this.strokeType = strokeType;
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @param strokeType the stroke type of the lines, null for the default
	 * @return the canvas
	 */
	public static Gantt getInstance(GanttChartProperties properties, StyleElement style, BeanStrokeTypeDefinition strokeType) {
		return new Gantt(properties, style, strokeType);
	}
}
