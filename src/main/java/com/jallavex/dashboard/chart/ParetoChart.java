/*
 * Draws a Pareto chart: bars of the first series in the category order given by
 * getCategoriesByValue, with a line of the cumulative share of the total on a second axis from 0
 * to 100%. It makes two passes over that order, one to get the total and one to fill the bar and
 * line datasets.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.ParetoChartProperties;

import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Pareto chart.
 */
public class ParetoChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public ParetoChart(ParetoChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		final List<Integer> order = getCategoriesByValue();
		double total = 0;
		for (Integer i : order) {
			// The total is taken over every category in the order, not only those on the current
			// screen.
			total += getValue(i.intValue(), 0);
		}
		final DefaultCategoryDataset bars = new DefaultCategoryDataset();
		final DefaultCategoryDataset line = new DefaultCategoryDataset();
		double sum = 0;
		for (Integer i : order) {
			final String category = getCategoryLabel(i.intValue());
			// Worked example: values 50, 30 and 20 give a total of 100, so the line reads 50, 80
			// and 100.
			sum += getValue(i.intValue(), 0);
			// The bar takes the cell's number, while the running sum uses getValue.
			bars.addValue(getNumber(i.intValue(), 0), getNbSeries() > 0 ? getSeriesLabel(0) : "", category);
			// A zero total would mean dividing by zero, so every point of the line is then 0.
			line.addValue(total == 0 ? 0 : 100 * sum / total, "%", category);
		}
		final JFreeChart chart = getCategoryChart(bars, new BarRenderer(), PlotOrientation.VERTICAL);
		final CategoryPlot plot = chart.getCategoryPlot();
		// The percentage line goes in as a second dataset of the same plot, so it shares the
		// category axis with the bars.
		plot.setDataset(1, line);
		plot.setRenderer(1, new LineAndShapeRenderer());
		final NumberAxis percent = new NumberAxis("%");
		percent.setRange(0, 100);
		plot.setRangeAxis(1, percent);
		// Mapping dataset 1 to range axis 1 draws the line against the 0 to 100 axis instead of
		// the bars' value axis.
		plot.mapDatasetToRangeAxis(1, 1);
		// In forward order, dataset 0 (the bars) is drawn first, so the line is drawn on top of
		// them.
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		return chart;
	}
}
