/*
 * Draws each series as a line across the categories, with vertical orientation. The line's stroke
 * type comes from the chart's stroke definition in AbstractChart.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.LineChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;

/**
 * Line chart.
 */
public class LineChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public LineChart(LineChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		final LineAndShapeRenderer renderer = new LineAndShapeRenderer();
		// The strokes are set on the renderer before the chart is built, so every series line uses
		// the configured stroke type.
		setStrokes(renderer, getBeanStrokeTypeDefinition());
		return getCategoryChart(getCategoryDataset(), renderer, PlotOrientation.VERTICAL);
	}
}
