/*
 * Carries a table's style definition in, and the Swing component built for it out, between callers
 * in this package.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.data.BeanStyleDefinition;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Builds the Swing component of a table, in a style, for painting it as an image. Each table
 * encoded by {@link TableHelper} gives a new component.
 */
public class PanelCommand {

	private final BeanStyleDefinition style;

	private JComponent component;

	/**
	 * @param style the style of the table
	 */
	public PanelCommand(BeanStyleDefinition style) {
		this.style = style;
	}

	/**
	 * @return the component built
	 */
	public JComponent getComponent() {
		// Until a component is set, each call returns a new empty JPanel that is not stored, so
		// callers never get null.
		return component == null ? new JPanel() : component;
	}

	/**
	 * @return the style of the table
	 */
	BeanStyleDefinition getStyle() {
		return style;
	}

	/**
	 * @param component the component of the last table encoded
	 */
	void setComponent(JComponent component) {
		// Each call replaces the previous component, so only the last one set is kept.
		this.component = component;
	}
}
