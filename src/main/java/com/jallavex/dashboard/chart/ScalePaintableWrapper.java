package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.area.IArea;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.List;

/**
 * Paints another paintable scaled by a factor. The wrapper has the size of the scaled painting;
 * the pages are the wrapped paintable's.
 */
public class ScalePaintableWrapper implements IPaintable {

	private final IPaintable paintable;

	private final double factor;

	private Dimension size;

	/**
	 * @param paintable the paintable to scale
	 * @param factor the scale factor
	 */
	public ScalePaintableWrapper(IPaintable paintable, double factor) {
		this.paintable = paintable;
		this.factor = factor;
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
		return paintable.getPages();
	}

	@Override
	public void setCurrentPage(int currentPage) {
		paintable.setCurrentPage(currentPage);
	}

	/**
	 * @return the scale factor
	 */
	protected double getFactor() {
		return factor;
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
