/*
 * Draws the pie dataset of AbstractChart as a plain pie or, when the donut flag is set, as a ring
 * with a hollow centre. The flag is fixed at construction.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.PieChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.RingPlot;

/**
 * Pie chart, or donut chart.
 */
public class PieChart extends AbstractChart {

	/** True to draw a donut. */
	private final boolean donut;

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public PieChart(PieChartProperties properties, Table table) {
		// Without a flag, the chart is a plain pie.
		this(properties, table, false);
	}

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 * @param donut true to draw a donut
	 */
	public PieChart(PieChartProperties properties, Table table, boolean donut) {
		super(properties, table);
		this.donut = donut;
	}

	/**
	 * @return true to draw a donut
	 */
	protected boolean isDonut() {
		return donut;
	}

	@Override
	protected JFreeChart createChart() {
		// RingPlot is a PiePlot that leaves the centre empty, so both kinds take the same dataset
		// and the same legend.
		final PiePlot<?> plot = donut ? new RingPlot(getPieDataset()) : new PiePlot<String>(getPieDataset());
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}
}
