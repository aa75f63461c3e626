/*
 * Builds a chart mixing bars and lines through getBarLineChart in AbstractChart. The number of
 * bars, the stacking and the axis binding come from the properties and the constructor. Stroke
 * styles are then applied to the plot's second renderer.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.BarLineChartProperties;

import org.jfree.chart.JFreeChart;

/**
 * Chart mixing bars and lines, the bars side by side or stacked.
 */
public class BarLineChart extends AbstractChart {

	/** True to stack the bars. */
	private final boolean stacked;

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 * @param stacked true to stack the bars
	 */
	public BarLineChart(BarLineChartProperties properties, Table table, boolean stacked) {
		super(properties, table);
		this.stacked = stacked;
	}

	/**
	 * @return true to stack the bars
	 */
	protected boolean isStacked() {
		return stacked;
	}

	@Override
	protected JFreeChart createChart() {
		final BarLineChartProperties p = (BarLineChartProperties) getPaintableProperties();
		// A null bar count falls back to 1.
		final int nbBars = p.getNbBars() == null ? 1 : p.getNbBars().intValue();
		// The third argument is true unless bindAxis is exactly TRUE, so a null bindAxis counts as
		// unbound.
		final JFreeChart chart = getBarLineChart(nbBars, stacked, !Boolean.TRUE.equals(p.getBindAxis()), false);
		// The strokes go only to the renderer at index 1 of the category plot, never to the first
		// renderer.
		setStrokes(chart.getCategoryPlot().getRenderer(1), getBeanStrokeTypeDefinition());
		return chart;
	}
}
