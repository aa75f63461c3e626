/*
 * Shows one value from the table as a vertical thermometer gauge built from a JFreeChart
 * ThermometerPlot. The gauge value and maximum come from AbstractChart.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AxisGaugeChartProperties;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.ThermometerPlot;
import org.jfree.data.general.DefaultValueDataset;

/**
 * Vertical linear gauge chart.
 */
public class VerticalLinearGaugeChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public VerticalLinearGaugeChart(AxisGaugeChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// The plot holds a single value, so only getGaugeValue is drawn.
		final ThermometerPlot plot = new ThermometerPlot(new DefaultValueDataset(getGaugeValue()));
		// The scale runs from 0 to getGaugeMax: a value of 40 with a maximum of 80 fills the
		// column halfway.
		plot.setRange(0, getGaugeMax());
		// A null title and false for the legend leave only the thermometer on the chart.
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
	}
}
