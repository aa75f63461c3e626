/*
 * Builds a vertical area chart from the category dataset and the shared category chart setup in
 * AbstractChart. The areas are then tuned so they join without gaps and overlap half
 * transparently.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.AreaRenderer;

/**
 * Area chart.
 */
public class AreaChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public AreaChart(AreaChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// AreaChartTA extends this class but overrides createChart entirely without calling it, so
		// the margin and transparency set here never reach the time-axis charts.
		final JFreeChart chart = getCategoryChart(getCategoryDataset(), new AreaRenderer(), PlotOrientation.VERTICAL);
		// areas run on from one category to the next, each series seen through the ones drawn after it
		chart.getCategoryPlot().getDomainAxis().setCategoryMargin(0);
		chart.getPlot().setForegroundAlpha(0.5f);
		return chart;
	}
}
