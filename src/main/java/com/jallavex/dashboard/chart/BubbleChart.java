/*
 * Builds one bubble series from the first three series of the table. Each category becomes a
 * bubble whose x, y and size come from those three series.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.BubbleChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBubbleRenderer;
import org.jfree.data.xy.DefaultXYZDataset;

/**
 * Bubble chart.
 */
public class BubbleChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public BubbleChart(BubbleChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// With fewer than three series there is no size column, so n is 0 and the dataset gets an
		// empty series instead of failing on getValue.
		final int n = getNbSeries() > 2 ? getNbCategories() : 0;
		final double[][] data = new double[3][n];
		for (int i = 0; i < n; i++) {
			// Series 0 gives x, series 1 gives y and series 2 gives the bubble size; for example,
			// 3 series and 4 categories yield 4 bubbles.
			data[0][i] = getValue(i, 0);
			data[1][i] = getValue(i, 1);
			data[2][i] = getValue(i, 2);
		}
		final DefaultXYZDataset dataset = new DefaultXYZDataset();
		// The series is named after the size column, or gets an empty name when there is no data.
		dataset.addSeries(n > 0 ? getSeriesLabel(2) : "", data);
		final XYPlot plot = new XYPlot(dataset, new NumberAxis(), new NumberAxis(), new XYBubbleRenderer());
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}
}
