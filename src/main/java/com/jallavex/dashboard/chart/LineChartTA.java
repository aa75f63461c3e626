/*
 * Time-axis form of LineChart: each series is drawn as a line over time through AbstractChart's
 * time chart, with the configured stroke type.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.LineChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * Line chart on a time axis. The period and the axis rectangle come from
 * {@link AbstractChart}.
 */
public class LineChartTA extends LineChart implements TAChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public LineChartTA(LineChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// The arguments turn lines on and shapes off, so no marker is drawn at each time point.
		final XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
		// The strokes are applied before getTimeChart takes the renderer, so the configured stroke
		// type holds for every time series line.
		setStrokes(renderer, getBeanStrokeTypeDefinition());
		return getTimeChart(renderer);
	}
}
