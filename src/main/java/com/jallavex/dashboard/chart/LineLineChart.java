/*
 * Draws the first series as lines on a left value axis and the rest as lines on a right value
 * axis. Each group can have its own stroke type. createChart reads how many series go on the left
 * and gets the chart from getLineLineChart, which the time-axis subclass overrides. It then styles
 * the renderer at index 0 with the left stroke type and the one at index 1 with the right stroke
 * type.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.LineLineChartProperties;
import com.jallavex.dashboard.value.data.BeanStrokeTypeDefinition;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;

/**
 * Chart with two groups of lines on a left and a right value axis.
 */
public class LineLineChart extends AbstractChart {

	/**
	 * Read only when createChart runs, so it has to be set before the chart is built to take
	 * effect.
	 */
	private BeanStrokeTypeDefinition leftBeanStrokeTypeDefinition;

	/**
	 * Read only when createChart runs, just like the left stroke type.
	 */
	private BeanStrokeTypeDefinition rightBeanStrokeTypeDefinition;

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public LineLineChart(LineLineChartProperties properties, Table table) {
		super(properties, table);
	}

	/**
	 * @param leftBeanStrokeTypeDefinition the stroke type of the lines on the left axis, null for the default
	 */
	public void setLeftBeanStrokeTypeDefinition(BeanStrokeTypeDefinition leftBeanStrokeTypeDefinition) {
		this.leftBeanStrokeTypeDefinition = leftBeanStrokeTypeDefinition;
	}

	/**
	 * @return the stroke type of the lines on the left axis, null for the default
	 */
	protected BeanStrokeTypeDefinition getLeftBeanStrokeTypeDefinition() {
		return leftBeanStrokeTypeDefinition;
	}

	/**
	 * @param rightBeanStrokeTypeDefinition the stroke type of the lines on the right axis, null for the default
	 */
	public void setRightBeanStrokeTypeDefinition(BeanStrokeTypeDefinition rightBeanStrokeTypeDefinition) {
		this.rightBeanStrokeTypeDefinition = rightBeanStrokeTypeDefinition;
	}

	/**
	 * @return the stroke type of the lines on the right axis, null for the default
	 */
	protected BeanStrokeTypeDefinition getRightBeanStrokeTypeDefinition() {
		return rightBeanStrokeTypeDefinition;
	}

	@Override
	protected JFreeChart createChart() {
		final LineLineChartProperties p = (LineLineChartProperties) getPaintableProperties();
		// When the properties give no count, only the first series goes on the left axis.
		final int nbLeft = p.getNbLeftLines() == null ? 1 : p.getNbLeftLines().intValue();
		// The returned plot must have renderers at indices 0 and 1, because both are styled just
		// below.
		final JFreeChart chart = getLineLineChart(nbLeft);
		final Plot plot = chart.getPlot();
		// The time-axis subclass yields an XYPlot and the category form yields a CategoryPlot, so
		// the renderer is looked up by plot type. Index 0 holds the left group.
		setStrokes(plot instanceof XYPlot ? ((XYPlot) plot).getRenderer(0) : ((CategoryPlot) plot).getRenderer(0), leftBeanStrokeTypeDefinition);
		// Index 1 holds the series on the right axis.
		setStrokes(plot instanceof XYPlot ? ((XYPlot) plot).getRenderer(1) : ((CategoryPlot) plot).getRenderer(1), rightBeanStrokeTypeDefinition);
		return chart;
	}

	/**
	 * @param nbLeft the number of series on the left axis, the first ones
	 * @return the chart of the lines of the left series and of the other series on a right axis
	 */
	protected JFreeChart getLineLineChart(int nbLeft) {
		// The category form goes through AbstractChart's bar-line builder, which also puts the
		// series after the first nbLeft on a second axis.
		return getBarLineChart(nbLeft, false, true, true);
	}
}
