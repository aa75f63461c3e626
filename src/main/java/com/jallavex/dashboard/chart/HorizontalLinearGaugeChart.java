/*
 * Draws the gauge's value as a single horizontal bar on a value axis fixed from zero to
 * getGaugeMax. The one-value dataset is built here and then handed to AbstractChart's category
 * chart builder. After that the axis range is set and the legend is removed.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AxisGaugeChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Horizontal linear gauge chart: the {@link VerticalLinearGaugeChart} laid horizontally, the
 * gauge's value as a bar on a scale from zero to the gauge's maximum, its thresholds as markers.
 */
public class HorizontalLinearGaugeChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public HorizontalLinearGaugeChart(AxisGaugeChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// With no gauge value the dataset stays empty, so only the axis from zero to the maximum
		// is drawn.
		if (getGaugeValue() != null) {
			// The bar is keyed by the last series and the first category, and the label generator
			// below reads the same cell.
			dataset.addValue(getGaugeValue(), getSeriesLabel(getNbSeries() - 1), getCategoryLabel(0));
		}
		final BarRenderer renderer = new BarRenderer();
		// This caps the bar at 20% of the available width, so the single bar does not fill the
		// whole plot.
		renderer.setMaximumBarWidth(0.2);
		// The label ignores the row and column JFreeChart passes in and always shows the formatted
		// text of the gauge cell (category 0, last series), rather than the raw number.
		renderer.setDefaultItemLabelGenerator(new StandardCategoryItemLabelGenerator() {
			@Override
			public String generateLabel(CategoryDataset data, int row, int column) {
				return getValueLabel(0, getNbSeries() - 1);
			}
		});
		renderer.setDefaultItemLabelsVisible(true);
		final JFreeChart chart = getCategoryChart(dataset, renderer, PlotOrientation.HORIZONTAL);
		// This runs after getCategoryChart so that the fixed range from zero to the maximum
		// replaces any automatic range. A bar therefore shows how much of the maximum the value
		// reaches.
		chart.getCategoryPlot().getRangeAxis().setRange(0, getGaugeMax());
		// With only one bar, a legend would add nothing.
		chart.removeLegend();
		return chart;
	}
}
