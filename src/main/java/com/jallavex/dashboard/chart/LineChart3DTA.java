/*
 * Time-axis form of LineChart3D: it replaces the category chart with AbstractChart's time chart,
 * drawing each series as a flat line over time.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.Line3DChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * Line chart in 3D on a time axis, drawn flat: JFreeChart 1.5 has no 3D line renderer. The period
 * and the axis rectangle come from {@link AbstractChart}.
 */
public class LineChart3DTA extends LineChart3D implements TAChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public LineChart3DTA(Line3DChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// The renderer's arguments turn lines on and shapes off, so points are joined without
		// markers. No stroke definition is applied, unlike LineChartTA.
		return getTimeChart(new XYLineAndShapeRenderer(true, false));
	}
}
