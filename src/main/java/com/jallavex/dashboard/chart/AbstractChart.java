/*
 * Gives every chart kind one way to read its table and one paint path. init must run before paint:
 * it clamps the screen and clears the last painting's results. paint then builds the kind's
 * JFreeChart through createChart, styles it with applyStyle, draws it and turns the rendered item
 * entities into clickable areas; when createChart returns null, it fills the background and calls
 * paintOwn instead. The read helpers map a category and series index to a table cell, skipping the
 * header row and column and swapping indices when the table is inverted. The dataset builders feed
 * those values to JFreeChart over the current screen.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.chart.helper.FieldFormatHelper;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.chart.Cell;
import com.jallavex.dashboard.value.chart.ICellElt;
import com.jallavex.dashboard.value.chart.PaintableProperties;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AbstractChartProperties;
import com.jallavex.dashboard.value.data.BeanStrokeTypeDefinition;
import com.jallavex.dashboard.value.data.BeanStrokeTypeElement;
import com.jallavex.dashboard.value.util.ColorList;
import com.jallavex.dashboard.value.util.Threshold;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeTableXYDataset;

/**
 * Base of the charts: the properties and the table drawn, the size, the fonts and the screen
 * shown. A chart is a single page. The table's first column gives the categories (a screen shows
 * {@link #getScreenColumns()} of them, {@link #SCREEN_COLUMNS} by default), its first row the
 * series. The drawing is handed to JFreeChart through {@link #createChart()}; the kinds no
 * JFreeChart plot fits paint themselves in {@link #paintOwn(Graphics2D, Dimension)}, by default one
 * horizontal bar per category.
 */
public abstract class AbstractChart extends AbstractSinglePagePaintable implements IChart {

	/** The number of categories shown on one screen. */
	public static final int SCREEN_COLUMNS = 50;

	/**
	 * The size paint uses, with DEFAULT_HEIGHT, when getSize returns null.
	 */
	private static final int DEFAULT_WIDTH = 800;

	private static final int DEFAULT_HEIGHT = 600;

	/**
	 * Hex colours that getColor cycles through when the table has no colour list; toColor parses
	 * them.
	 */
	private static final String[] DEFAULT_COLORS = {"3366CC", "DC3912", "FF9900", "109618", "990099",
		"0099C6", "DD4477", "66AA00", "B82E2E", "316395"};

	private final PaintableProperties properties;

	private final Table table;

	/**
	 * Null makes paint fall back to SansSerif 12 for the own painting, and makes applyStyle leave
	 * the axis and pie label fonts alone.
	 */
	private Font font;

	private Font legendFont;

	/** The screen shown, from 1. */
	private int screen = 1;

	/** The number of table columns shown on one screen. */
	private int screenColumns = SCREEN_COLUMNS;

	/**
	 * Clickable areas of the last painting. paint rebuilds the list and init sets it to null, so
	 * addArea needs paint to have begun.
	 */
	private List<IArea> areas;

	/**
	 * Set by paint from the JFreeChart rendering info. It stays null after an own painting, and
	 * init clears it.
	 */
	private Rectangle2D dataArea;

	/** The start of the time axis of the {@link TAChart} kinds, null to take it from the data. */
	private Date start;

	/** The end of the time axis of the {@link TAChart} kinds, null to take it from the data. */
	private Date end;

	/** The stroke type of the lines of the kinds that draw lines, null for the default. */
	private BeanStrokeTypeDefinition beanStrokeTypeDefinition;

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	protected AbstractChart(PaintableProperties properties, Table table) {
		this.properties = properties;
		this.table = table;
	}

	@Override
	public PaintableProperties getPaintableProperties() {
		return properties;
	}

	/**
	 * @return the table drawn
	 */
	protected Table getTable() {
		return table;
	}

	/**
	 * @return the font of the texts
	 */
	protected Font getFont() {
		return font;
	}

	/**
	 * @param font the font of the texts
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * @return the font of the legend
	 */
	protected Font getLegendFont() {
		return legendFont;
	}

	/**
	 * @param legendFont the font of the legend
	 */
	public void setLegendFont(Font legendFont) {
		this.legendFont = legendFont;
	}

	@Override
	public int getScreen() {
		return screen;
	}

	@Override
	public void setScreen(int screen) {
		this.screen = screen;
	}

	@Override
	public int getScreenColumns() {
		return screenColumns;
	}

	/**
	 * @param screenColumns the number of table columns shown on one screen
	 */
	protected void setScreenColumns(int screenColumns) {
		this.screenColumns = screenColumns;
	}

	/**
	 * Counts the screens and keeps the screen shown within them.
	 */
	@Override
	public void init() {
		// Ceiling division: 120 categories at 50 per screen give (120 + 49) / 50 = 3 screens. An
		// empty table still counts one screen.
		final int screens = Math.max(1, (getNbCategories() + screenColumns - 1) / screenColumns);
		// A screen of 5 with 3 screens becomes 3, and 0 or a negative screen becomes 1.
		screen = Math.max(1, Math.min(screen, screens));
		// The areas and data rectangle of the previous painting no longer match the screen, so
		// they are dropped.
		areas = null;
		dataArea = null;
	}

	/**
	 * Paints the chart built by {@link #createChart()}, or the chart's own painting when that
	 * kind of chart is not built.
	 */
	@Override
	public void paint(Graphics2D graphics) {
		// Falls back to 800 by 600 when no size has been set.
		final Dimension d = getSize() == null ? new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT) : getSize();
		final JFreeChart chart = createChart();
		// A new list on every painting, made before either branch because paintOwn adds to it
		// through addArea.
		areas = new ArrayList<IArea>();
		if (chart == null) {
			graphics.setColor(getBackgroundColor());
			graphics.fillRect(0, 0, d.width, d.height);
			// The own painting uses the chart's font, or SansSerif 12 when none is set.
			graphics.setFont(font == null ? new Font("SansSerif", Font.PLAIN, 12) : font);
			paintOwn(graphics, d);
			return;
		}
		applyStyle(chart);
		final ChartRenderingInfo info = new ChartRenderingInfo();
		chart.draw(graphics, new Rectangle2D.Double(0, 0, d.width, d.height), info);
		// Bounds of the plot's data area in this painting, read back by getAxisRect.
		dataArea = info.getPlotInfo().getDataArea().getBounds2D();
		final EntityCollection entities = info.getEntityCollection();
		// Entities other than category items, pie sections and XY items, such as the legend's, are
		// skipped, so every area names a category or a series.
		for (int i = 0; i < entities.getEntityCount(); i++) {
			final ChartEntity e = entities.getEntity(i);
			String category = null;
			String series = null;
			if (e instanceof CategoryItemEntity) {
				// The column key is the category label and the row key the series label, as
				// getCategoryDataset adds them.
				category = String.valueOf(((CategoryItemEntity) e).getColumnKey());
				series = String.valueOf(((CategoryItemEntity) e).getRowKey());
			} else if (e instanceof PieSectionEntity) {
				// Pie sections carry only a category; the series stays null.
				category = String.valueOf(((PieSectionEntity) e).getSectionKey());
			} else if (e instanceof XYItemEntity) {
				final XYItemEntity xy = (XYItemEntity) e;
				series = String.valueOf(xy.getDataset().getSeriesKey(xy.getSeriesIndex()));
				// In a time dataset the x value is the millisecond of the category's date, which
				// getItemCategory matches back to a row.
				category = getItemCategory(xy.getItem(), xy.getDataset().getXValue(xy.getSeriesIndex(), xy.getItem()));
			} else {
				continue;
			}
			areas.add(new ChartArea(e.getShapeType(), e.getShapeCoords(), category, series));
		}
	}

	@Override
	public List<IArea> getAreas() {
		return areas;
	}

	/**
	 * Adds a clickable area to the chart's own painting.
	 *
	 * @param shape the shape painted
	 * @param category the category it shows
	 * @param series the series it shows
	 */
	protected void addArea(Shape shape, String category, String series) {
		// ChartEntity gives the same shape type and coordinates as the JFreeChart entities in
		// paint, so own areas and JFreeChart areas have one form.
		final ChartEntity e = new ChartEntity(shape);
		areas.add(new ChartArea(e.getShapeType(), e.getShapeCoords(), category, series));
	}

	/**
	 * @param item the index of an item of an XY chart
	 * @param x the x value of the item
	 * @return the category of the item: of the first row whose header is the date x, else of the
	 *         row the item was made from (a scatter or bubble chart makes one item a row); null if
	 *         none
	 */
	protected String getItemCategory(int item, double x) {
		// If row 3's header date has the millisecond x, row 3's label is returned whatever the
		// item index. With no date match, item 2 gives row 2's label, and item 9 of 5 categories
		// gives null.
		for (int i = 0; i < getNbCategories(); i++) {
			final Object value = getCategoryValue(i);
			if (value instanceof Date && ((Date) value).getTime() == x) {
				return getCategoryLabel(i);
			}
		}
		return item < getNbCategories() ? getCategoryLabel(item) : null;
	}

	/**
	 * @param beanStrokeTypeDefinition the stroke type of the lines, null for the default
	 */
	public void setBeanStrokeTypeDefinition(BeanStrokeTypeDefinition beanStrokeTypeDefinition) {
		this.beanStrokeTypeDefinition = beanStrokeTypeDefinition;
	}

	/**
	 * @return the stroke type of the lines, null for the default
	 */
	protected BeanStrokeTypeDefinition getBeanStrokeTypeDefinition() {
		return beanStrokeTypeDefinition;
	}

	/**
	 * @param start the start of the time axis of the {@link TAChart} kinds, null to take it from
	 *        the data
	 */
	public void setStart(Date start) {
		this.start = start;
	}

	/**
	 * @param end the end of the time axis of the {@link TAChart} kinds, null to take it from the
	 *        data
	 */
	public void setEnd(Date end) {
		this.end = end;
	}

	/**
	 * @return the rectangle of the plot's data (the axes) in the last painting, null before
	 *         painting
	 */
	public Rectangle2D getAxisRect() {
		return dataArea;
	}

	/**
	 * Builds the chart handed to JFreeChart. The kinds JFreeChart lacks return null and get the
	 * chart's own painting, {@link #paintOwn(Graphics2D, Dimension)}.
	 *
	 * @return the chart, null for the own painting
	 */
	protected JFreeChart createChart() {
		return null;
	}

	/**
	 * @return a chart of the categories, with the renderer given
	 */
	protected JFreeChart getCategoryChart(CategoryDataset dataset, CategoryItemRenderer renderer, PlotOrientation orientation) {
		final CategoryPlot plot = new CategoryPlot(dataset, new CategoryAxis(), new NumberAxis(), renderer);
		plot.setOrientation(orientation);
		addThresholds(plot);
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}

	/**
	 * @return a chart of the table on a time axis between the start and the end set, with the
	 *         renderer given
	 */
	protected JFreeChart getTimeChart(XYItemRenderer renderer) {
		return getTimeChart(renderer, getNbSeries());
	}

	/**
	 * @return a chart on a time axis between the start and the end set of the first series given,
	 *         with the renderer given, and of the other series in lines on a second value axis
	 */
	protected JFreeChart getTimeChart(XYItemRenderer renderer, int nbFirst) {
		final DateAxis axis = new DateAxis();
		// The range is fixed only when both ends are set and start comes first; otherwise the axis
		// fits the data.
		if (start != null && end != null && start.before(end)) {
			axis.setRange(start, end);
		}
		// The split is clamped to the series count: nbFirst 2 with 5 series puts series 0 and 1 in
		// dataset 0 and series 2 to 4 in dataset 1, while nbFirst 9 leaves no second group.
		final int split = Math.max(0, Math.min(nbFirst, getNbSeries()));
		final XYPlot plot = new XYPlot(getTimeDataset(0, split), axis, new NumberAxis(), renderer);
		if (split < getNbSeries()) {
			plot.setDataset(1, getTimeDataset(split, getNbSeries()));
			// The second group is drawn as lines without shapes, mapped to its own value axis at
			// index 1.
			plot.setRenderer(1, new XYLineAndShapeRenderer(true, false));
			plot.setRangeAxis(1, new NumberAxis());
			plot.mapDatasetToRangeAxis(1, 1);
		}
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}

	/**
	 * @return a chart of the first series in bars and the other series in lines, on a second
	 *         axis when asked
	 */
	protected JFreeChart getBarLineChart(int nbBars, boolean stacked, boolean secondAxis, boolean lines) {
		final int nbSeries = getNbSeries();
		// Clamped like the time chart's split, so nbBars beyond the series count puts every series
		// in the first group.
		final int split = Math.max(0, Math.min(nbBars, nbSeries));
		// When lines is true the first group is drawn as lines too; otherwise stacked chooses
		// stacked bars over plain bars.
		final CategoryItemRenderer first = lines ? new LineAndShapeRenderer() : stacked ? new StackedBarRenderer() : new BarRenderer();
		final JFreeChart chart = getCategoryChart(getCategoryDataset(0, split), first, PlotOrientation.VERTICAL);
		final CategoryPlot plot = chart.getCategoryPlot();
		// Set even when empty, which happens when nbBars reaches the series count; only the first
		// group then shows.
		plot.setDataset(1, getCategoryDataset(split, nbSeries));
		plot.setRenderer(1, new LineAndShapeRenderer());
		// Without secondAxis both groups share the first value axis.
		if (secondAxis) {
			plot.setRangeAxis(1, new NumberAxis());
			plot.mapDatasetToRangeAxis(1, 1);
		}
		// FORWARD draws dataset 0 first, so the lines of dataset 1 lie over the bars.
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		return chart;
	}

	/**
	 * Gives the series of a renderer the lines of a stroke type: the element i draws the series i.
	 *
	 * @param renderer a category or XY renderer, or a spider web plot
	 * @param strokeType the stroke type, null to keep the default lines
	 */
	protected static void setStrokes(Object renderer, BeanStrokeTypeDefinition strokeType) {
		// Renderers of any other type, and a null stroke type, leave the lines as they are.
		if (strokeType == null || !(renderer instanceof AbstractRenderer || renderer instanceof SpiderWebPlot)) {
			return;
		}
		for (int i = 0; i < strokeType.getElementList().size(); i++) {
			final BeanStrokeTypeElement e = strokeType.getElementList().get(i);
			// An empty dash array is treated like none, which gives a solid line.
			final float[] dash = e.getDashArray() == null || e.getDashArray().length == 0 ? null : e.getDashArray();
			// The width is kept at 0.1 or more, so a zero or negative width still gives a valid
			// stroke; 10 is the miter limit.
			final BasicStroke stroke = new BasicStroke(Math.max(e.getWidth(), 0.1f), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
			// An unparseable colour falls back to grey. A null colour keeps the renderer's paint,
			// and applyStyle later fills only the series left without paint.
			final Color color = e.getColor() == null ? null : toColor(e.getColor(), Color.GRAY);
			if (renderer instanceof SpiderWebPlot) {
				((SpiderWebPlot) renderer).setSeriesOutlineStroke(i, stroke);
				if (color != null) {
					((SpiderWebPlot) renderer).setSeriesPaint(i, color);
					((SpiderWebPlot) renderer).setSeriesOutlinePaint(i, color);
				}
			} else {
				((AbstractRenderer) renderer).setSeriesStroke(i, stroke);
				if (color != null) {
					((AbstractRenderer) renderer).setSeriesPaint(i, color);
				}
			}
		}
	}

	private void addThresholds(CategoryPlot plot) {
		// Without thresholds no markers are added.
		if (table == null || table.getThresholds() == null) {
			return;
		}
		for (Threshold threshold : table.getThresholds()) {
			if (threshold.getValue() instanceof Number) {
				// Each numeric threshold becomes a red line at that value on the range axis;
				// thresholds of other types are skipped.
				final ValueMarker marker = new ValueMarker(((Number) threshold.getValue()).doubleValue());
				marker.setPaint(Color.RED);
				plot.addRangeMarker(marker);
			}
		}
	}

	/**
	 * Sets the background, the fonts, the legend and the colours of the series.
	 */
	private void applyStyle(JFreeChart chart) {
		chart.setBackgroundPaint(getBackgroundColor());
		final Plot plot = chart.getPlot();
		plot.setBackgroundPaint(getBackgroundColor());
		// Only AbstractChartProperties carry a legend setting. A legend of 0 removes the legend;
		// null or any other value keeps it.
		final Integer legend = properties instanceof AbstractChartProperties ? ((AbstractChartProperties) properties).getLegend() : null;
		if (legend != null && legend.intValue() == 0) {
			chart.removeLegend();
		} else if (chart.getLegend() != null && legendFont != null) {
			chart.getLegend().setItemFont(legendFont);
		}
		if (plot instanceof CategoryPlot) {
			final List<CategoryPlot> plots = plot instanceof CombinedDomainCategoryPlot
					? ((CombinedDomainCategoryPlot) plot).getSubplots() : Collections.singletonList((CategoryPlot) plot);
			// The counter runs across datasets and subplots: 2 bar series and then 3 line series
			// take colours 0, 1 and then 2, 3, 4, instead of restarting at 0.
			int series = 0;
			for (CategoryPlot cp : plots) {
				for (int i = 0; i < cp.getDatasetCount(); i++) {
					final CategoryItemRenderer r = cp.getRenderer(i);
					final CategoryDataset ds = cp.getDataset(i);
					for (int j = 0; r != null && ds != null && j < ds.getRowCount(); j++, series++) {
						// Paint already set, for example by setStrokes, is kept.
						if (r.getSeriesPaint(j) == null) {
							r.setSeriesPaint(j, getColor(series));
						}
					}
					// Bars are drawn flat and without shadow.
					if (r instanceof BarRenderer) {
						((BarRenderer) r).setBarPainter(new StandardBarPainter());
						((BarRenderer) r).setShadowVisible(false);
					}
				}
				setFont(cp.getRangeAxis());
			}
			// The domain axis is shared by the subplots, so it is styled once on the outer plot.
			setFont(((CategoryPlot) plot).getDomainAxis());
		} else if (plot instanceof XYPlot) {
			final XYPlot xp = (XYPlot) plot;
			int series = 0;
			for (int i = 0; i < xp.getDatasetCount(); i++) {
				final XYItemRenderer r = xp.getRenderer(i);
				for (int j = 0; r != null && xp.getDataset(i) != null && j < xp.getDataset(i).getSeriesCount(); j++, series++) {
					if (r.getSeriesPaint(j) == null) {
						r.setSeriesPaint(j, getColor(series));
					}
				}
			}
			setFont(xp.getDomainAxis());
			setFont(xp.getRangeAxis());
		} else if (plot instanceof PiePlot) {
			// Each section takes the colour of its position, the same colour that index gets in a
			// series chart.
			final PiePlot<?> pp = (PiePlot<?>) plot;
			for (int j = 0; j < pp.getDataset().getItemCount(); j++) {
				pp.setSectionPaint(pp.getDataset().getKey(j), getColor(j));
			}
			if (font != null) {
				pp.setLabelFont(font);
			}
		}
	}

	private void setFont(Axis axis) {
		if (axis != null && font != null) {
			axis.setTickLabelFont(font);
			axis.setLabelFont(font);
		}
	}

	/**
	 * @return the background of the chart: the properties' colour, white by default
	 */
	protected Color getBackgroundColor() {
		// A null or unparseable background gives white.
		return toColor(properties == null ? null : properties.getBackground(), Color.WHITE);
	}

	/**
	 * @param index the index of a series or a category
	 * @return its colour, from the table's colour list or the default colours
	 */
	protected Color getColor(int index) {
		final ColorList list = table == null ? null : table.getColorList();
		// An empty colour list counts as none. The modulo cycles the colours: index 12 with 10
		// colours takes the colour at 2.
		if (list != null && list.size() > 0) {
			return toColor(list.getColor(index % list.size()), Color.GRAY);
		}
		return toColor(DEFAULT_COLORS[index % DEFAULT_COLORS.length], Color.GRAY);
	}

	private static Color toColor(String hex, Color defaultColor) {
		if (hex == null) {
			return defaultColor;
		}
		try {
			// The leading '#' is optional. The 24 bits give red, green and blue with full opacity,
			// so "#FF0000" and "FF0000" both give pure red.
			return new Color(Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16));
		} catch (NumberFormatException e) {
			return defaultColor;
		}
	}

	/**
	 * The chart's own painting, on its background and in its font: by default one horizontal bar
	 * per category, in proportion to the first series, with its label and its value. The kinds
	 * painted here give their clickable areas through {@link #addArea(Shape, String, String)}.
	 */
	protected void paintOwn(Graphics2D g, Dimension d) {
		// Works in two passes over the screen's categories: the first finds the largest magnitude
		// of the first series, and the second draws each bar in proportion to it.
		final FontMetrics fm = g.getFontMetrics();
		final int first = getFirstCategory();
		final int count = getScreenCategories();
		double max = 0;
		for (int i = 0; i < count; i++) {
			// Negative values are drawn by their magnitude, so the longest bar belongs to the
			// largest absolute value.
			max = Math.max(max, Math.abs(getValue(first + i, 0)));
		}
		final int margin = 10;
		final int labelWidth = d.width / 4;
		// 600 pixels of height and 4 categories give rows of (600 - 20) / 4 = 145 pixels. With
		// zero categories the loop never runs.
		final int rowHeight = count == 0 ? 0 : Math.max(1, (d.height - 2 * margin) / count);
		for (int i = 0; i < count; i++) {
			final double value = getValue(first + i, 0);
			final int y = margin + i * rowHeight;
			// Bars share the width left after the label column, three margins and room for a
			// nine-digit value label. At 800 wide with a 60-pixel label this leaves 800 - 200 - 30
			// - 60 = 510, so half the maximum draws 255 pixels. When every value is zero, every
			// bar is empty.
			final int width = max == 0 ? 0 : (int) ((d.width - labelWidth - 3 * margin - fm.stringWidth("000000000")) * Math.abs(value) / max);
			// The colour follows the position on the screen, not the category's index in the
			// table.
			g.setColor(getColor(i));
			g.fillRect(labelWidth + margin, y + rowHeight / 6, width, rowHeight * 2 / 3);
			g.setColor(Color.BLACK);
			final String label = getCategoryLabel(first + i);
			// This baseline centres the text in its row.
			g.drawString(label, margin, y + (rowHeight + fm.getAscent()) / 2);
			g.drawString(getValueLabel(first + i, 0), labelWidth + 2 * margin + width, y + (rowHeight + fm.getAscent()) / 2);
			// The area is the bar's own rectangle, so a zero value gives an area of zero width.
			addArea(new Rectangle(labelWidth + margin, y + rowHeight / 6, width, rowHeight * 2 / 3), label, getSeriesLabel(0));
		}
	}

	/**
	 * @return the number of categories (the data rows of the table)
	 */
	protected int getNbCategories() {
		if (table == null) {
			return 0;
		}
		// The first row, or the first column when the table is inverted, holds the headers, hence
		// the minus one; a table of headers only gives 0.
		final int nb = table.isColRowInv() ? TableFactory.getFinalNbCols(table) : TableFactory.getFinalNbRows(table);
		return Math.max(0, nb - 1);
	}

	/**
	 * @return the number of series (the value columns of the table)
	 */
	protected int getNbSeries() {
		if (table == null) {
			return 0;
		}
		final int nb = table.isColRowInv() ? TableFactory.getFinalNbRows(table) : TableFactory.getFinalNbCols(table);
		return Math.max(0, nb - 1);
	}

	/**
	 * @return the index of the first category of the screen shown
	 */
	protected int getFirstCategory() {
		// Screen 2 at 50 per screen with 70 categories starts at 50 and shows 20. The min keeps a
		// screen past the end from starting beyond the table.
		return Math.min((screen - 1) * screenColumns, getNbCategories());
	}

	/**
	 * @return the number of categories of the screen shown
	 */
	protected int getScreenCategories() {
		return Math.min(screenColumns, getNbCategories() - getFirstCategory());
	}

	/**
	 * @return the categories of the screen shown, from the greatest value of the first series to
	 *         the least
	 */
	protected List<Integer> getCategoriesByValue() {
		final List<Integer> order = new ArrayList<Integer>();
		for (int i = getFirstCategory(); i < getFirstCategory() + getScreenCategories(); i++) {
			order.add(Integer.valueOf(i));
		}
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				// Sorts in descending order of the first series, with non-numeric values counting
				// as 0; the sort is stable, so ties keep table order.
				return Double.compare(getValue(b.intValue(), 0), getValue(a.intValue(), 0));
			}
		});
		return order;
	}

	/**
	 * @return the cell of the table at a column and a row as they read before any inversion
	 */
	private Cell getCell(int col, int row) {
		// The swap lets callers always address a column as a series and a row as a category.
		if (table.isColRowInv()) {
			return TableFactory.getFinalCell(table, row, col);
		}
		return TableFactory.getFinalCell(table, col, row);
	}

	/**
	 * @return the raw value of the category's header, from 0
	 */
	protected Object getCategoryValue(int category) {
		// Column 0 is the header column and the +1 skips the header row. Only the cell's first
		// element is read.
		final ICellElt elt = TableFactory.getCellElt(getCell(0, category + 1), 0);
		return elt == null ? null : elt.getValue();
	}

	/**
	 * @return the text of the category, from 0
	 */
	protected String getCategoryLabel(int category) {
		// Each call builds a new FieldFormatHelper in the table's locale.
		return getFormatHelper().getFormattedValue(getCell(0, category + 1));
	}

	/**
	 * @return the text of the series, from 0
	 */
	protected String getSeriesLabel(int series) {
		return getFormatHelper().getFormattedValue(getCell(series + 1, 0));
	}

	/**
	 * @return the text of a value
	 */
	protected String getValueLabel(int category, int series) {
		return getFormatHelper().getFormattedValue(getCell(series + 1, category + 1));
	}

	/**
	 * @return the value of the series for the category, 0 when it is not a number
	 */
	protected double getValue(int category, int series) {
		final Number n = getNumber(category, series);
		return n == null ? 0 : n.doubleValue();
	}

	/**
	 * @return the value of the series for the category, null when it is not a number
	 */
	protected Number getNumber(int category, int series) {
		final Object value = getCellValue(category, series);
		if (value instanceof Number) {
			return (Number) value;
		}
		// Strings are parsed as decimals: "12.5" gives 12.5 and "abc" gives null. "NaN" and
		// "Infinity" parse too, so callers that need finite values must check, as Canvas does.
		if (value instanceof String) {
			try {
				return Double.valueOf((String) value);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * @return the raw value of the series for the category, null if none
	 */
	protected Object getCellValue(int category, int series) {
		final ICellElt elt = TableFactory.getCellElt(getCell(series + 1, category + 1), 0);
		return elt == null ? null : elt.getValue();
	}

	/**
	 * @return the value a gauge shows: the last series of the first category (a metric's table
	 *         holds its target, then its value), null if none
	 */
	protected Number getGaugeValue() {
		// A first row holding target 100 and then value 75 shows 75. An empty table gives null.
		return getNbCategories() > 0 && getNbSeries() > 0 ? getNumber(0, getNbSeries() - 1) : null;
	}

	/**
	 * @return the top of a gauge's scale: above the gauge's value and the thresholds, 100 when
	 *         they are all zero
	 */
	protected double getGaugeMax() {
		// Value 80 with thresholds 50 and 90 gives 90, and a top of 108; the extra 20% keeps the
		// highest mark inside the scale. Non-numeric thresholds are ignored.
		double max = getGaugeValue() == null ? 0 : getGaugeValue().doubleValue();
		if (table.getThresholds() != null) {
			for (Threshold threshold : table.getThresholds()) {
				if (threshold.getValue() instanceof Number) {
					max = Math.max(max, ((Number) threshold.getValue()).doubleValue());
				}
			}
		}
		return max <= 0 ? 100 : max * 1.2;
	}

	private FieldFormatHelper getFormatHelper() {
		return new FieldFormatHelper(table.getLocale(), 2, "{0}");
	}

	/**
	 * @return the series from the first given to the last excluded, over the categories of the
	 *         screen shown
	 */
	protected DefaultCategoryDataset getCategoryDataset(int fromSeries, int toSeries) {
		final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		final int first = getFirstCategory();
		final int count = getScreenCategories();
		// Series become rows and categories become columns, keyed by their labels, so two
		// categories with the same text share one column and the later value replaces the earlier.
		// A non-numeric cell is added as null, which leaves a gap.
		for (int s = fromSeries; s < toSeries; s++) {
			for (int i = first; i < first + count; i++) {
				dataset.addValue(getNumber(i, s), getSeriesLabel(s), getCategoryLabel(i));
			}
		}
		return dataset;
	}

	/**
	 * @return every series over the categories of the screen shown
	 */
	protected DefaultCategoryDataset getCategoryDataset() {
		return getCategoryDataset(0, getNbSeries());
	}

	/**
	 * @return the first series over the categories of the screen shown, as pie sections
	 */
	protected DefaultPieDataset<String> getPieDataset() {
		final DefaultPieDataset<String> dataset = new DefaultPieDataset<String>();
		final int first = getFirstCategory();
		for (int i = first; i < first + getScreenCategories(); i++) {
			// Keyed by category label, so equal labels merge into one section holding the later
			// value.
			dataset.setValue(getCategoryLabel(i), getNumber(i, 0));
		}
		return dataset;
	}

	/**
	 * @return the series from the first given to the last excluded, over the categories whose
	 *         header is a date
	 */
	protected TimeTableXYDataset getTimeDataset(int fromSeries, int toSeries) {
		final TimeTableXYDataset dataset = new TimeTableXYDataset();
		// Every category is read, not only the screen shown. Rows whose header is not a Date are
		// skipped, and non-numeric values count as 0 here, unlike in the category datasets.
		for (int i = 0; i < getNbCategories(); i++) {
			if (getCategoryValue(i) instanceof Date) {
				final FixedMillisecond period = new FixedMillisecond((Date) getCategoryValue(i));
				for (int s = fromSeries; s < toSeries; s++) {
					dataset.add(period, getValue(i, s), getSeriesLabel(s));
				}
			}
		}
		return dataset;
	}
}
