package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.data.BeanStyleDefinition;

import javax.swing.JComponent;

/**
 * Builds the Swing component of a table, in a style, for painting it as an image.
 */
public class PanelCommand {

	private final BeanStyleDefinition style;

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
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}
}
