/*
 * Turns the categories shown on screen and all series into a grid of blocks, with x as the
 * category position and y as the series index. Each cell is tinted from a paint scale built over
 * the range of values seen and is labelled with its formatted value. Item indexes are offsets from
 * getFirstCategory, so the label generator and getItemCategory both add that offset back to reach
 * the table's category.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.ColorTableChartProperties;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.XYItemLabelGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.PaintScale;
import org.jfree.chart.renderer.xy.XYBlockRenderer;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.data.xy.DefaultXYZDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Colour table chart: a grid of the series by the categories of the screen, each cell showing its
 * value and coloured by it alone, opaque, from pale to the first colour in proportion to the value
 * between the least value (or zero) and the greatest.
 */
public class ColorTableChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public ColorTableChart(ColorTableChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// Only the categories from first up to the screen count are drawn; cell positions start at
		// 0 from there.
		final int first = getFirstCategory();
		final String[] categories = new String[getScreenCategories()];
		final String[] series = new String[getNbSeries()];
		final DefaultXYZDataset dataset = new DefaultXYZDataset();
		// min and max start at 0, so the range always includes zero. For example, values from 10
		// to 50 give the range 0 to 50.
		double min = 0;
		double max = 0;
		for (int s = 0; s < series.length; s++) {
			series[s] = getSeriesLabel(s);
			final double[][] cells = new double[3][categories.length];
			for (int i = 0; i < categories.length; i++) {
				// The same labels are written again on each series pass, which is harmless because
				// they do not depend on s.
				categories[i] = getCategoryLabel(first + i);
				// Integer positions match the SymbolAxis indexes, so cell (i, s) sits under
				// categories[i] and beside series[s].
				cells[0][i] = i;
				cells[1][i] = s;
				cells[2][i] = getValue(first + i, s);
				min = Math.min(min, cells[2][i]);
				max = Math.max(max, cells[2][i]);
			}
			dataset.addSeries(series[s], cells);
		}
		final XYBlockRenderer renderer = new XYBlockRenderer();
		// These are copied into final locals so the anonymous paint scale can capture them.
		final double low = min;
		final double high = max;
		final Color color = getColor(0);
		renderer.setPaintScale(new PaintScale() {
			@Override
			public double getLowerBound() {
				return low;
			}

			@Override
			public double getUpperBound() {
				return high;
			}

			@Override
			public Paint getPaint(double value) {
				// opaque, from a fifth of the colour on white at the least value to the colour at the greatest
				final double part = 0.2 + 0.8 * (high > low ? (value - low) / (high - low) : 1);
				return new Color(mix(color.getRed(), part), mix(color.getGreen(), part), mix(color.getBlue(), part));
			}
		});
		renderer.setDefaultItemLabelGenerator(new XYItemLabelGenerator() {
			@Override
			public String generateLabel(XYDataset data, int s, int item) {
				// item is the position within the screen, so adding first gives the table category
				// whose label is shown.
				return getValueLabel(first + item, s);
			}
		});
		renderer.setDefaultItemLabelsVisible(true);
		renderer.setDefaultPositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER));
		// Symbol axes print the category and series labels at the integer positions used as x and
		// y.
		final XYPlot plot = new XYPlot(dataset, new SymbolAxis(null, categories), new SymbolAxis(null, series), renderer);
		// There is no legend, since the colours encode values rather than series.
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
	}

	private static int mix(int channel, double part) {
		// Blends the channel toward white, where part 0 gives 255 and part 1 gives the channel
		// itself.
		return (int) Math.round(255 - part * (255 - channel));
	}

	@Override
	protected String getItemCategory(int item, double x) {
		// The x value is ignored; as in the label generator, the item offset from the first screen
		// category selects the label.
		return getCategoryLabel(getFirstCategory() + item);
	}
}
