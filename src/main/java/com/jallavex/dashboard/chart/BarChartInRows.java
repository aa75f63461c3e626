/*
 * Splits the table into one subplot per series, all hung on a single shared category axis. Each
 * series therefore gets its own value scale instead of sharing one.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.BarChartInRowsProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.renderer.category.BarRenderer;

/**
 * Bar chart in rows: one row of bars per series, each on its own value axis, over the categories
 * they share.
 */
public class BarChartInRows extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public BarChartInRows(BarChartInRowsProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// The combined plot owns the single category axis that all subplots share.
		final CombinedDomainCategoryPlot plot = new CombinedDomainCategoryPlot(new CategoryAxis());
		for (int s = 0; s < getNbSeries(); s++) {
			// getCategoryDataset(s, s + 1) gives series s alone, and the subplot's domain axis is
			// null because the combined plot supplies it. For example, 3 series give 3 stacked
			// subplots, each with its own NumberAxis and range.
			plot.add(new CategoryPlot(getCategoryDataset(s, s + 1), null, new NumberAxis(), new BarRenderer()));
		}
		// The chart has no title but shows a legend.
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}
}
