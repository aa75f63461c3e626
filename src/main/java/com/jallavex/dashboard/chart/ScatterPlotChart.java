/*
 * Plots each category as a point, with x from the first series and y from the second, on two
 * number axes with markers and no lines. The axes are labelled with the two series names.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.ScatterPlotChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Scatter plot chart.
 */
public class ScatterPlotChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public ScatterPlotChart(ScatterPlotChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// With two or more series the key is the second series' label, with one series it is the
		// first's. Passing false turns off sorting, so points keep the table's order.
		final XYSeries series = new XYSeries(getSeriesLabel(Math.min(1, getNbSeries() - 1)), false);
		// The points come from every category, not only the current screen. With fewer than two
		// series no point is added.
		for (int i = 0; i < getNbCategories() && getNbSeries() > 1; i++) {
			series.add(getValue(i, 0), getValue(i, 1));
		}
		// The x axis is named after the first series and the y axis after the key of the series
		// plotted.
		final XYPlot plot = new XYPlot(new XYSeriesCollection(series), new NumberAxis(getSeriesLabel(0)),
				new NumberAxis(series.getKey().toString()), new XYLineAndShapeRenderer(false, true));
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}
}
