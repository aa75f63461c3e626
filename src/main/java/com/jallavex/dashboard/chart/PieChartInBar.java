/*
 * Paints a pie and bar by hand instead of building a JFreeChart. paintOwn sums the first series
 * over the screen's categories, draws the first half of them as pie slices and joins the rest in
 * one grey slice, which it splits out into a stacked bar on the right. paintSlice fills each
 * piece, records its clickable area and writes its label.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.StackedChartProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;

/**
 * Pie chart in bar, painted by the chart itself: a pie of the first series, whose slices of the
 * last half of the categories of the screen are joined in one grey slice, split out into a stacked
 * bar beside the pie.
 */
public class PieChartInBar extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public PieChartInBar(StackedChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected void paintOwn(Graphics2D g, Dimension d) {
		final int first = getFirstCategory();
		// For five categories on the screen, split is first + 2: two pie slices, and three
		// categories in the bar.
		final int split = first + getScreenCategories() / 2;
		final int end = first + getScreenCategories();
		double total = 0;
		double rest = 0;
		for (int i = first; i < end; i++) {
			// Negative values count as zero, so they get no slice.
			total += Math.max(0, getValue(i, 0));
			rest += i < split ? 0 : Math.max(0, getValue(i, 0));
		}
		// With nothing positive to show, nothing is painted.
		if (total <= 0) {
			return;
		}
		final int margin = 20;
		// The pie takes at most three fifths of the width. Example: for 500×300 the diameter is
		// min(260, 260) = 260, giving a centre at (150, 150).
		final int diameter = Math.min(d.height - 2 * margin, d.width * 3 / 5 - 2 * margin);
		final int cx = margin + diameter / 2;
		final int cy = d.height / 2;
		// The grey slice's angle is its share of 360 degrees, and it is centred on the pie's right
		// side, facing the bar.
		final double restAngle = 360 * rest / total;
		// The bar is a quarter of the way into the space right of the pie and half its width.
		// Example: for 500×300, barX = 280 + 50 = 330 and barWidth = 100.
		final int barX = margin + diameter + (d.width - 2 * margin - diameter) / 4;
		final int barWidth = Math.max(1, (d.width - 2 * margin - diameter) / 2);
		final double rad = Math.toRadians(restAngle / 2);
		g.setColor(Color.GRAY);
		// Lines run from the ends of the grey slice's arc to the top and bottom of the bar. Screen
		// y grows downwards, so the upper point subtracts the sine.
		g.drawLine(cx + (int) (diameter / 2 * Math.cos(rad)), cy - (int) (diameter / 2 * Math.sin(rad)), barX, cy - diameter / 2);
		g.drawLine(cx + (int) (diameter / 2 * Math.cos(rad)), cy + (int) (diameter / 2 * Math.sin(rad)), barX, cy + diameter / 2);
		// The pie slices start at the top edge of the grey slice and run counter-clockwise until
		// the circle closes at its bottom edge.
		double start = restAngle / 2;
		for (int i = first; i < split; i++) {
			final double angle = 360 * Math.max(0, getValue(i, 0)) / total;
			final double middle = Math.toRadians(start + angle / 2);
			// Each label sits along the slice's middle angle, at 0.3 of the diameter from the
			// centre.
			paintSlice(g, new Arc2D.Double(margin, cy - diameter / 2, diameter, diameter, start, angle, Arc2D.PIE), i - first, i,
					cx + (int) (diameter * 0.3 * Math.cos(middle)), cy - (int) (diameter * 0.3 * Math.sin(middle)));
			start += angle;
		}
		g.setColor(Color.LIGHT_GRAY);
		// The grey slice is filled after the pie slices, across from -restAngle/2 to +restAngle/2.
		g.fill(new Arc2D.Double(margin, cy - diameter / 2, diameter, diameter, -restAngle / 2, restAngle, Arc2D.PIE));
		int y = cy - diameter / 2;
		// The test on rest keeps the division below from running with a zero divisor.
		for (int i = split; i < end && rest > 0; i++) {
			// Each piece's height is its share of the grey slice times the diameter, so the bar is
			// about as tall as the pie. Rounding can leave it a few pixels off.
			final int height = (int) Math.round(diameter * Math.max(0, getValue(i, 0)) / rest);
			paintSlice(g, new Rectangle(barX, y, barWidth, height), i - first, i, barX + barWidth / 2, y + height / 2);
			y += height;
		}
	}

	/**
	 * Fills a slice of the pie or of the bar in the colour of its index on the screen, adds its
	 * area and writes its category and value centred on the point given.
	 */
	private void paintSlice(Graphics2D g, Shape shape, int index, int category, int x, int y) {
		// The colour follows the position on the screen, not the category index, so each screen
		// uses the same colours.
		g.setColor(getColor(index));
		g.fill(shape);
		addArea(shape, getCategoryLabel(category), getSeriesLabel(0));
		final String label = getCategoryLabel(category) + ": " + getValueLabel(category, 0);
		g.setColor(Color.BLACK);
		g.drawString(label, x - g.getFontMetrics().stringWidth(label) / 2, y + g.getFontMetrics().getAscent() / 2);
	}
}
