/*
 * Paints another paintable scaled by a fixed factor, turning the size, the painting and the
 * clickable areas by the same factor. The wrapped paintable lays itself out at the size given,
 * while the wrapper reports the scaled size. Pages and init pass straight through.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.area.IArea;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * Paints another paintable scaled by a factor. The size set is the wrapped paintable's; the
 * wrapper has the size of the scaled painting. The pages are the wrapped paintable's.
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
		// The wrapped paintable lays itself out at the size as given, not at the scaled size.
		paintable.setSize(size);
		// Example: 400×300 with factor 0.5 gives 200×150, rounded to whole pixels.
		this.size = size == null ? null
				: new Dimension((int) Math.round(size.width * factor), (int) Math.round(size.height * factor));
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
		paintable.init();
	}

	@Override
	public void paint(Graphics2D graphics) {
		final AffineTransform transform = graphics.getTransform();
		try {
			graphics.scale(factor, factor);
			paintable.paint(graphics);
		} finally {
			// The caller's transform comes back even if the painting throws.
			graphics.setTransform(transform);
		}
	}

	@Override
	public List<IArea> getAreas() {
		final List<IArea> areas = paintable.getAreas();
		if (areas == null) {
			return null;
		}
		final List<IArea> result = new ArrayList<IArea>();
		for (IArea area : areas) {
			if (area instanceof ChartArea) {
				final ChartArea a = (ChartArea) area;
				final String[] coords = a.getCoords().split(",");
				final StringBuilder sb = new StringBuilder();
				for (int i = 0; i < coords.length; i++) {
					// Every number is scaled and rounded, radii included. Example: "10,20,30,40"
					// with factor 0.5 becomes "5,10,15,20".
					sb.append(i == 0 ? "" : ",").append((int) Math.round(Double.parseDouble(coords[i].trim()) * factor));
				}
				result.add(new ChartArea(a.getShape(), sb.toString(), a.getCategory(), a.getSeries()));
			} else {
				// Areas that are not ChartArea go through unchanged, unscaled.
				result.add(area);
			}
		}
		return result;
	}
}
