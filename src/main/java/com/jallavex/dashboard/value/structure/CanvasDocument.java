package com.jallavex.dashboard.value.structure;

/**
 * A chart described for the browser to draw.
 */
public class CanvasDocument extends AbstractDocument {
	private static final long serialVersionUID = 1L;
}
