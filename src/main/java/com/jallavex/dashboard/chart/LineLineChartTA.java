/*
 * Time-axis form of LineLineChart: it swaps in AbstractChart's time chart with two value axes.
 * LineLineChart.createChart still applies the left and right stroke types to the chart's
 * renderers.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.LineLineChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * Chart with two groups of lines on two value axes and a time axis.
 */
public class LineLineChartTA extends LineLineChart implements TAChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public LineLineChartTA(LineLineChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart getLineLineChart(int nbLeft) {
		// Lines with no shapes. getTimeChart gets nbLeft so that it can split the series between
		// the left and right axes.
		return getTimeChart(new XYLineAndShapeRenderer(true, false), nbLeft);
	}
}
