/*
 * Draws the category dataset as stacked areas, with the series stacked per category and vertical
 * orientation.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.StackedChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedAreaRenderer;

/**
 * Stacked area chart.
 */
public class StackedAreaChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public StackedAreaChart(StackedChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// The stacked renderer draws each series on top of the sum of the ones before it, so the
		// top edge shows each category's total.
		final JFreeChart chart = getCategoryChart(getCategoryDataset(), new StackedAreaRenderer(), PlotOrientation.VERTICAL);
		// areas run on from one category to the next
		chart.getCategoryPlot().getDomainAxis().setCategoryMargin(0);
		return chart;
	}
}
