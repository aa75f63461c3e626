package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.RadarChartProperties;
import com.jallavex.dashboard.value.data.BeanStrokeTypeDefinition;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.SpiderWebPlot;

/**
 * Radar chart.
 */
public class RadarChart extends AbstractChart {

	private BeanStrokeTypeDefinition beanStrokeTypeDefinition;

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public RadarChart(RadarChartProperties properties, Table table) {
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
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, new SpiderWebPlot(getCategoryDataset()), true);
	}
}
