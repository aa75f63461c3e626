package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.RadarChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.SpiderWebPlot;

/**
 * Radar chart.
 */
public class RadarChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public RadarChart(RadarChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, new SpiderWebPlot(getCategoryDataset()), true);
	}
}
