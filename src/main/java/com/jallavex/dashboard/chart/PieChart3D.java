/*
 * Draws the pie dataset of AbstractChart as a 3D pie, built from DistributionProperties, with a
 * legend and no title.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.DistributionProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;

/**
 * Pie chart in 3D.
 */
public class PieChart3D extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public PieChart3D(DistributionProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// The chart is built straight from the plot, with a legend but no title.
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, new PiePlot3D(getPieDataset()), true);
	}
}
