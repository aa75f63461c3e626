package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.area.IArea;

import java.awt.Component;
import java.awt.Container;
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
		if (size == null) {
			size = component.getPreferredSize();
		}
		component.setSize(size);
		layout(component);
	}

	@Override
	public void paint(Graphics2D graphics) {
		component.paint(graphics);
	}

	@Override
	public List<IArea> getAreas() {
		return null;
	}

	private static void layout(Component c) {
		if (c instanceof Container) {
			final Container container = (Container) c;
			container.doLayout();
			for (Component child : container.getComponents()) {
				layout(child);
			}
		}
	}
}
