package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.chart.properties.AbstractChartProperties;
import com.jallavex.dashboard.value.structure.CanvasDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * A chart described for the browser to draw: it turns the table of a document into a canvas
 * document (categories, series, colours, thresholds).
 */
public abstract class Canvas {

	private final AbstractChartProperties properties;

	private final StyleElement style;

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 */
	protected Canvas(AbstractChartProperties properties, StyleElement style) {
		this.properties = properties;
		this.style = style;
	}

	/**
	 * @return the properties of the chart
	 */
	protected AbstractChartProperties getProperties() {
		return properties;
	}

	/**
	 * @return the chart style, null for the default
	 */
	protected StyleElement getStyle() {
		return style;
	}

	/**
	 * @param document the document holding the table
	 * @return the canvas document, null if the table cannot be drawn as a canvas
	 * @throws DashboardException if the conversion fails
	 */
	public CanvasDocument getDocument(TableDocument document) throws DashboardException {
		throw new UnsupportedOperationException(
				"Documents and rendering: reports, charts, dashboards and panels in every output format");
	}
}
