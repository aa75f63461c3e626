/*
 * Sizes and lays out a component in init, and paint then draws it directly onto the given
 * graphics. init must run before paint, or the component is painted at whatever size and layout it
 * already had.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.area.IArea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.util.List;

/**
 * Paints a Swing or AWT component (a table drawn as an image) as a single page.
 */
public class ComponentPaintableWrapper extends AbstractSinglePagePaintable {

	private final Component component;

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
	public void init() {
		// Without a size given, the component's preferred size is adopted and stored.
		if (getSize() == null) {
			setSize(component.getPreferredSize());
		}
		component.setSize(getSize());
		// Setting the size alone does not position the children of an unshown component, so the
		// layout is run down the whole tree.
		layout(component);
	}

	@Override
	public void paint(Graphics2D graphics) {
		component.paint(graphics);
	}

	@Override
	public List<IArea> getAreas() {
		// Null means a painted component exposes no clickable areas.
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
