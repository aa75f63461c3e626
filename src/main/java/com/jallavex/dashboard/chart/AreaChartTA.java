/*
 * Draws the table on a time axis through AbstractChart.getTimeChart, filling each series either as
 * an area or as steps. The choice is fixed at construction, and only createChart reads it. Because
 * createChart is replaced rather than extended, the zero category margin of AreaChart does not
 * apply here; only the half transparency is set again.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;

/**
 * Area chart on a time axis, or step chart. The period and the axis rectangle come from
 * {@link AbstractChart}.
 */
public class AreaChartTA extends AreaChart implements TAChart {

	/** True to draw steps instead of areas. */
	private final boolean step;

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public AreaChartTA(AreaChartProperties properties, Table table) {
		// The two-argument form draws areas, not steps.
		this(properties, table, false);
	}

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 * @param step true to draw steps instead of areas
	 */
	public AreaChartTA(AreaChartProperties properties, Table table, boolean step) {
		super(properties, table);
		this.step = step;
	}

	@Override
	protected JFreeChart createChart() {
		// Only the renderer differs between the two modes; the dataset, axes and time period all
		// come from getTimeChart.
		final JFreeChart chart = getTimeChart(step ? new XYStepAreaRenderer() : new XYAreaRenderer());
		// each series seen through the ones drawn after it
		chart.getPlot().setForegroundAlpha(0.5f);
		return chart;
	}
}
