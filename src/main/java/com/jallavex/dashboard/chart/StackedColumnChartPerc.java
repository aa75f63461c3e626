/*
 * Draws stacked columns that show each series as a share of its category's total rather than as a
 * raw value.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.StackedColumnPercProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;

/**
 * Stacked column chart in percentages of each category.
 */
public class StackedColumnChartPerc extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public StackedColumnChartPerc(StackedColumnPercProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// Passing true to StackedBarRenderer renders as percentages: category values 30 and 10
		// fill 75% and 25% of a full-height column.
		return getCategoryChart(getCategoryDataset(), new StackedBarRenderer(true), PlotOrientation.VERTICAL);
	}
}
