package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.area.IArea;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.List;

/**
 * Paints a Swing or AWT component (a table drawn as an image) as a single page.
 */
public class ComponentPaintableWrapper implements IPaintable {

	private final Component component;

	private Dimension size;

	/**
	 * @param component the component to paint
	 */
	public ComponentPaintableWrapper(Component component) {
		this.component = component;
	}

	/**
	 * @return the component painted
	 */
	protected Component getComponent() {
		return component;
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
		return 1;
	}

	@Override
	public void setCurrentPage(int currentPage) {
		// A component is a single page.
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
