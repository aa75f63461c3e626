/*
 * Draws the table as stacked columns by the same category path as the flat chart:
 * getCategoryDataset feeds getCategoryChart with a StackedBarRenderer.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.StackedChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;

/**
 * Stacked column chart in 3D, drawn flat: JFreeChart 1.5 has no 3D bar renderer.
 */
public class StackedColumnChart3D extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public StackedColumnChart3D(StackedChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// The call is the same as in StackedColumnChart, so only the class and its properties type
		// set the two apart.
		return getCategoryChart(getCategoryDataset(), new StackedBarRenderer(), PlotOrientation.VERTICAL);
	}
}
