package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.LineChartProperties;
import com.jallavex.dashboard.value.data.BeanStrokeTypeDefinition;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;

/**
 * Line chart.
 */
public class LineChart extends AbstractChart {

	private BeanStrokeTypeDefinition beanStrokeTypeDefinition;

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public LineChart(LineChartProperties properties, Table table) {
		super(properties, table);
	}

	/**
	 * @param beanStrokeTypeDefinition the stroke type of the lines, null for the default
	 */
	public void setBeanStrokeTypeDefinition(BeanStrokeTypeDefinition beanStrokeTypeDefinition) {
		this.beanStrokeTypeDefinition = beanStrokeTypeDefinition;
	}

	/**
	 * @return the stroke type of the lines, null for the default
	 */
	protected BeanStrokeTypeDefinition getBeanStrokeTypeDefinition() {
		return beanStrokeTypeDefinition;
	}

	@Override
	protected JFreeChart createChart() {
		final LineAndShapeRenderer renderer = new LineAndShapeRenderer();
		setStrokes(renderer, beanStrokeTypeDefinition);
		return getCategoryChart(getCategoryDataset(), renderer, PlotOrientation.VERTICAL);
	}
}
