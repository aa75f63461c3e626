/*
 * Makes the canvas of a chart with two groups of lines on two value axes, through a static factory
 * over a private constructor; the properties and style pass to the base Canvas, which builds the
 * JSON, and each axis keeps its own stroke type here.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.LineLineChartProperties;
import com.jallavex.dashboard.value.data.BeanStrokeTypeDefinition;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of a chart with two groups of lines on two value axes, on a time axis or not.
 */
public final class LineLine extends Canvas {

	/**
	 * Stroke type of the lines on the left axis; null stands for the default lines.
	 */
	private final BeanStrokeTypeDefinition leftStrokeType;

	/**
	 * Stroke type of the lines on the right axis; null stands for the default lines. Set apart
	 * from the left one so the two groups can differ.
	 */
	private final BeanStrokeTypeDefinition rightStrokeType;

	/**
	 * Fixed at construction: true when the shared category axis is a time axis.
	 */
	private final boolean timeAxis;

	private LineLine(LineLineChartProperties properties, StyleElement style, BeanStrokeTypeDefinition leftStrokeType, BeanStrokeTypeDefinition rightStrokeType, boolean timeAxis) {
		super(properties, style);
		this.leftStrokeType = leftStrokeType;
		this.rightStrokeType = rightStrokeType;
		this.timeAxis = timeAxis;
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @param leftStrokeType the stroke type of the lines on the left axis, null for the default
	 * @param rightStrokeType the stroke type of the lines on the right axis, null for the default
	 * @param timeAxis true for a time axis
	 * @return the canvas
	 */
	public static LineLine getInstance(LineLineChartProperties properties, StyleElement style, BeanStrokeTypeDefinition leftStrokeType, BeanStrokeTypeDefinition rightStrokeType, boolean timeAxis) {
		return new LineLine(properties, style, leftStrokeType, rightStrokeType, timeAxis);
	}
}
