/*
 * Draws a dial gauge from AbstractChart's gauge value on a scale from zero to the gauge maximum,
 * built the same way as GaugeChart. The chart has no title and no legend.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.GaugeChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;

/**
 * Dial gauge chart of a metric, with its target.
 */
public class GaugeChart2 extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public GaugeChart2(GaugeChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		final MeterPlot plot = new MeterPlot(new DefaultValueDataset(getGaugeValue()));
		// The scale's upper end is getGaugeMax, so a value above it falls past the end of the
		// dial.
		plot.setRange(new Range(0, getGaugeMax()));
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
	}
}
