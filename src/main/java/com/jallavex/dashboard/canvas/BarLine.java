/*
 * Makes the canvas of a chart mixing bars and lines, through a static factory over a private
 * constructor; the properties and style pass to the base Canvas, which builds the JSON, while the
 * line stroke type and the stacking choice are kept here.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.BarLineChartProperties;
import com.jallavex.dashboard.value.data.BeanStrokeTypeDefinition;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of a chart mixing bars and lines.
 */
public final class BarLine extends Canvas {

	/**
	 * Null stands for the default lines; stored as given and never reassigned.
	 */
	private final BeanStrokeTypeDefinition strokeType;

	/**
	 * Fixed at construction: true to stack the bars.
	 */
	private final boolean stacked;

	private BarLine(BarLineChartProperties properties, StyleElement style, BeanStrokeTypeDefinition strokeType, boolean stacked) {
		super(properties, style);
		this.strokeType = strokeType;
		this.stacked = stacked;
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @param strokeType the stroke type of the lines, null for the default
	 * @param stacked true to stack the bars
	 * @return the canvas
	 */
	public static BarLine getInstance(BarLineChartProperties properties, StyleElement style, BeanStrokeTypeDefinition strokeType, boolean stacked) {
		return new BarLine(properties, style, strokeType, stacked);
	}
}
