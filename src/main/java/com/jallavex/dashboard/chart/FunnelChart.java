/*
 * Paints the funnel directly in paintOwn using categories ordered by the first series. Band widths
 * are scaled against the first entry's value, and each band is registered as a clickable area
 * through addArea.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.DistributionProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.List;

/**
 * Funnel chart, painted by the chart itself: one band per category of the screen, from the
 * greatest value of the first series down to the least, each as wide as its value, with its label,
 * its value and, when the properties ask it, its share of the total.
 */
public class FunnelChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public FunnelChart(DistributionProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected void paintOwn(Graphics2D g, Dimension d) {
		final List<Integer> order = getCategoriesByValue();
		// The first entry is used as the greatest value; if it is not positive there is nothing to
		// scale against, and the division by max is avoided.
		if (order.isEmpty() || getValue(order.get(0).intValue(), 0) <= 0) {
			return;
		}
		final boolean percent = Boolean.TRUE.equals(((DistributionProperties) getPaintableProperties()).getShowPercent());
		final double max = getValue(order.get(0).intValue(), 0);
		double total = 0;
		// Negative values count as zero in the total, so the percentages add up over the visible
		// bands only.
		for (Integer i : order) {
			total += Math.max(0, getValue(i.intValue(), 0));
		}
		final int margin = 10;
		// The funnel takes three fifths of the width; the text goes to its right.
		final int maxWidth = d.width * 3 / 5;
		final int center = margin + maxWidth / 2;
		// For example, a height of 410 with 5 categories gives (410 - 20) / 5 = 78 pixels per
		// band.
		final int band = (d.height - 2 * margin) / order.size();
		for (int j = 0; j < order.size(); j++) {
			final int i = order.get(j).intValue();
			// This is a half-width. With maxWidth 300, value 50 and max 100, it is 300 * 50 / 100
			// / 2 = 75.
			final int top = (int) (maxWidth * Math.max(0, getValue(i, 0)) / max) / 2;
			// The last band uses itself as the next one, so its bottom equals its top and it is
			// drawn as a rectangle.
			final int next = order.get(Math.min(j + 1, order.size() - 1)).intValue();
			final int bottom = (int) (maxWidth * Math.max(0, getValue(next, 0)) / max) / 2;
			final int y = margin + j * band;
			// The bottom edge is band - 2 pixels down, which leaves a 2-pixel gap between bands.
			final Polygon shape = new Polygon(new int[] {center - top, center + top, center + bottom, center - bottom},
					new int[] {y, y, y + band - 2, y + band - 2}, 4);
			g.setColor(getColor(i));
			g.fill(shape);
			addArea(shape, getCategoryLabel(i), getSeriesLabel(0));
			g.setColor(Color.BLACK);
			// total is positive here because max was positive, so the percentage never divides by
			// zero.
			g.drawString(getCategoryLabel(i) + ": " + getValueLabel(i, 0)
					+ (percent ? " (" + Math.round(100 * Math.max(0, getValue(i, 0)) / total) + "%)" : ""),
					margin + maxWidth + margin, y + (band + g.getFontMetrics().getAscent()) / 2);
		}
	}
}
