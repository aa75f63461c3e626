/*
 * Builds a horizontal stacked bar chart over the category dataset from AbstractChart, so the
 * values of all series in a category are laid end to end along one bar.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;

/**
 * Age chart: the values of each category stacked by age as horizontal bars.
 */
public class AgeChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public AgeChart(AreaChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// HORIZONTAL puts the categories on the vertical axis, and the stacked renderer makes each
		// bar's length the sum of its series values.
		return getCategoryChart(getCategoryDataset(), new StackedBarRenderer(), PlotOrientation.HORIZONTAL);
	}
}
