package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.LineLineChartProperties;
import com.jallavex.dashboard.value.data.BeanStrokeTypeDefinition;

import org.jfree.chart.JFreeChart;

/**
 * Chart with two groups of lines on a left and a right value axis.
 */
public class LineLineChart extends AbstractChart {

	private BeanStrokeTypeDefinition leftBeanStrokeTypeDefinition;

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
		final int nbLeft = p.getNbLeftLines() == null ? 1 : p.getNbLeftLines().intValue();
		final JFreeChart chart = getBarLineChart(nbLeft, false, true, true);
		setStrokes(chart.getCategoryPlot().getRenderer(0), leftBeanStrokeTypeDefinition);
		setStrokes(chart.getCategoryPlot().getRenderer(1), rightBeanStrokeTypeDefinition);
		return chart;
	}
}
