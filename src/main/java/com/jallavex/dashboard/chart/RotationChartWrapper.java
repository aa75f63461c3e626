/*
 * Wraps a chart and paints it turned a quarter turn clockwise. The wrapper holds the rotated size
 * and gives the wrapped chart the swapped size in init. getRotation maps a chart point (x, y) to
 * (width − y, x), and the same transform turns the painting and the clickable areas. All other
 * calls pass through to the wrapped chart.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.chart.PaintableProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.entity.ChartEntity;

/**
 * Shows a chart rotated by a quarter turn. The wrapper has the size of the rotated painting;
 * everything else is the wrapped chart's.
 */
public class RotationChartWrapper implements IChart {

	private final IChart chart;

	/**
	 * Size of the rotated painting, that is, the wrapper's own size. The wrapped chart gets width
	 * and height swapped.
	 */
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
			// Example: a 300×500 wrapper gives the chart 500×300. With no size set, the chart
			// keeps its own size.
			chart.setSize(new Dimension(size.height, size.width));
		}
		chart.init();
	}

	@Override
	public void paint(Graphics2D graphics) {
		final AffineTransform transform = graphics.getTransform();
		try {
			graphics.transform(getRotation());
			chart.paint(graphics);
		} finally {
			// The caller's transform comes back even if the chart throws, so later painting is not
			// rotated.
			graphics.setTransform(transform);
		}
	}

	/**
	 * @return the transform of the chart's painting into the wrapper's: a quarter turn
	 */
	private AffineTransform getRotation() {
		// Translating by the width and then rotating by π/2 sends (x, y) to (width − y, x). For a
		// 300-wide wrapper, chart point (0, 0) lands at (300, 0).
		final AffineTransform rotation = AffineTransform.getTranslateInstance(size == null ? 0 : size.width, 0);
		rotation.rotate(Math.PI / 2);
		return rotation;
	}

	/**
	 * @return the chart's areas, turned as its painting is
	 */
	@Override
	public List<IArea> getAreas() {
		final List<IArea> areas = chart.getAreas();
		if (areas == null) {
			return null;
		}
		final List<IArea> result = new ArrayList<IArea>();
		for (IArea area : areas) {
			// Every area of the wrapped chart has to be a ChartArea, or the cast throws.
			final ChartArea a = (ChartArea) area;
			final String[] coords = a.getCoords().split(",");
			final Path2D path = new Path2D.Double();
			// The coordinates are read as x,y pairs, and a trailing odd value is dropped.
			for (int i = 0; i + 1 < coords.length; i += 2) {
				final double x = Double.parseDouble(coords[i].trim());
				final double y = Double.parseDouble(coords[i + 1].trim());
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			final Shape turned = getRotation().createTransformedShape(path);
			// A rectangle turns into another rectangle, so rect areas keep the rect type through
			// the rotated bounds. Other shapes become whatever type ChartEntity gives for the
			// turned path.
			final ChartEntity e = new ChartEntity("rect".equals(a.getShape()) ? turned.getBounds2D() : turned);
			result.add(new ChartArea(e.getShapeType(), e.getShapeCoords(), a.getCategory(), a.getSeries()));
		}
		return result;
	}
}
