package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.StackedChartProperties;

import java.awt.geom.Rectangle2D;
import java.util.Date;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.StackedXYAreaRenderer2;

/**
 * Stacked area chart on a time axis, or stacked step chart.
 */
public class StackedAreaChartTA extends StackedAreaChart implements TAChart {

	/** True to draw steps instead of areas. */
	private final boolean step;

	private Date start;

	private Date end;

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public StackedAreaChartTA(StackedChartProperties properties, Table table) {
		this(properties, table, false);
	}

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 * @param step true to draw steps instead of areas
	 */
	public StackedAreaChartTA(StackedChartProperties properties, Table table, boolean step) {
		super(properties, table);
		this.step = step;
	}

	/**
	 * @return true to draw steps instead of areas
	 */
	protected boolean isStep() {
		return step;
	}

	@Override
	public void setStart(Date start) {
		this.start = start;
	}

	/**
	 * @return the start of the time axis, null to take it from the data
	 */
	protected Date getStart() {
		return start;
	}

	@Override
	public void setEnd(Date end) {
		this.end = end;
	}

	/**
	 * @return the end of the time axis, null to take it from the data
	 */
	protected Date getEnd() {
		return end;
	}

	@Override
	public Rectangle2D getAxisRect() {
		return getDataArea();
	}

	@Override
	protected JFreeChart createChart() {
		return getTimeChart(new StackedXYAreaRenderer2(), start, end);
	}
}
