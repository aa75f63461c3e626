/*
 * Builds a stacked area chart over time by handing a StackedXYAreaRenderer2 to getTimeChart,
 * inherited through StackedAreaChart. Both constructors pass only the properties and table upward.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.StackedChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.StackedXYAreaRenderer2;

/**
 * Stacked area chart on a time axis, or stacked step chart. The period and the axis rectangle
 * come from {@link AbstractChart}.
 */
public class StackedAreaChartTA extends StackedAreaChart implements TAChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public StackedAreaChartTA(StackedChartProperties properties, Table table) {
		super(properties, table);
	}

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 * @param step true for the step variant, drawn as stacked areas too
	 */
	public StackedAreaChartTA(StackedChartProperties properties, Table table, boolean step) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// A fresh renderer per call, so charts built by separate calls never share renderer
		// settings.
		return getTimeChart(new StackedXYAreaRenderer2());
	}
}
