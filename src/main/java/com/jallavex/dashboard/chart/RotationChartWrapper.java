package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.chart.PaintableProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.List;

/**
 * Shows a chart rotated by a quarter turn. The wrapper has the size of the rotated painting;
 * everything else is the wrapped chart's.
 */
public class RotationChartWrapper implements IChart {

	private final IChart chart;

	private Dimension size;

	/**
	 * @param chart the chart to rotate
	 */
	public RotationChartWrapper(IChart chart) {
		this.chart = chart;
	}

	@Override
	public PaintableProperties getPaintableProperties() {
		return chart.getPaintableProperties();
	}

	@Override
	public void setScreen(int screen) {
		chart.setScreen(screen);
	}

	@Override
	public int getScreen() {
		return chart.getScreen();
	}

	@Override
	public int getScreenColumns() {
		return chart.getScreenColumns();
	}

	@Override
	public Dimension getSize() {
		return size;
	}

	@Override
	public void setSize(Dimension size) {
		this.size = size;
	}

	@Override
	public int getPages() {
		return chart.getPages();
	}

	@Override
	public void setCurrentPage(int currentPage) {
		chart.setCurrentPage(currentPage);
	}

	@Override
	public void init() {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}

	@Override
	public void paint(Graphics2D graphics) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}

	@Override
	public List<IArea> getAreas() {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}
}
