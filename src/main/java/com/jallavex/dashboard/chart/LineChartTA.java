package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.LineChartProperties;

import java.awt.geom.Rectangle2D;
import java.util.Date;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * Line chart on a time axis.
 */
public class LineChartTA extends LineChart implements TAChart {

	private Date start;

	private Date end;

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public LineChartTA(LineChartProperties properties, Table table) {
		super(properties, table);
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
		final XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
		setStrokes(renderer, getBeanStrokeTypeDefinition());
		return getTimeChart(renderer, start, end);
	}
}
