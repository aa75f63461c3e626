package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.chart.PaintableProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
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
		if (size != null) {
			chart.setSize(new Dimension(size.height, size.width));
		}
		chart.init();
	}

	@Override
	public void paint(Graphics2D graphics) {
		final AffineTransform transform = graphics.getTransform();
		try {
			graphics.translate(size == null ? 0 : size.width, 0);
			graphics.rotate(Math.PI / 2);
			chart.paint(graphics);
		} finally {
			graphics.setTransform(transform);
		}
	}

	@Override
	public List<IArea> getAreas() {
		// The chart's areas are not rotated: the wrapper gives none.
		return null;
	}
}
