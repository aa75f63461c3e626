package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.chart.PaintableProperties;
import com.jallavex.dashboard.value.chart.Table;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.List;

/**
 * Base of the charts: the properties and the table drawn, the size, the fonts and the screen
 * shown. A chart is a single page.
 */
public abstract class AbstractChart implements IChart {

	private final PaintableProperties properties;

	private final Table table;

	private Dimension size;

	private Font font;

	private Font legendFont;

	/** The screen shown, from 1. */
	private int screen = 1;

	/** The number of table columns shown on one screen, set by {@link #init()}. */
	private int screenColumns;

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

	@Override
	public Dimension getSize() {
		return size;
	}

	@Override
	public void setSize(Dimension size) {
		this.size = size;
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

	@Override
	public int getPages() {
		return 1;
	}

	@Override
	public void setCurrentPage(int currentPage) {
		// A chart has a single page.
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
