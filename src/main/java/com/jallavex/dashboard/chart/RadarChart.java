/*
 * Draws the category dataset as a spider web, giving each series its outline and fill colour from
 * AbstractChart and the chart's stroke type.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.RadarChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.SpiderWebPlot;

/**
 * Radar chart.
 */
public class RadarChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public RadarChart(RadarChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		final SpiderWebPlot plot = new SpiderWebPlot(getCategoryDataset());
		for (int i = 0; i < getNbSeries(); i++) {
			// The fill and the outline use the same colour, so each series polygon is drawn in one
			// colour.
			plot.setSeriesPaint(i, getColor(i));
			plot.setSeriesOutlinePaint(i, getColor(i));
		}
		setStrokes(plot, getBeanStrokeTypeDefinition());
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}
}
