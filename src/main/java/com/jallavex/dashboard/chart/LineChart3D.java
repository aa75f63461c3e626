/*
 * Draws each series as a flat line across the categories, from Line3DChartProperties, because no
 * 3D line renderer is available. Unlike LineChart, it applies no stroke definition.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.Line3DChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;

/**
 * Line chart in 3D, drawn flat: JFreeChart 1.5 has no 3D line renderer.
 */
public class LineChart3D extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public LineChart3D(Line3DChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// A plain line-and-shape renderer with vertical orientation, so the result looks like
		// LineChart without custom strokes.
		return getCategoryChart(getCategoryDataset(), new LineAndShapeRenderer(), PlotOrientation.VERTICAL);
	}
}
