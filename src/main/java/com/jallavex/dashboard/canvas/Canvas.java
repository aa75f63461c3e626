/*
 * Turns a document's table into the JSON a browser draws from. getDocument copies the name and
 * descriptions into a new canvas document and hands the table to the private Data reader, which
 * reads categories, series, values and colours through the same AbstractChart helpers the painted
 * charts use. Each subclass passes its own properties and style through the protected constructor.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.chart.AbstractChart;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AbstractChartProperties;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.structure.CanvasDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.util.StyleElement;
import com.jallavex.dashboard.value.util.Thresholds;

import java.awt.Color;

/**
 * A chart described for the browser to draw: it turns the table of a document into a canvas
 * document (categories, series, colours, thresholds), read from the table as the charts read it.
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
		// A missing document or table gives null rather than an empty canvas, so callers must test
		// the result.
		if (document == null || document.getTable() == null) {
			return null;
		}
		final CanvasDocument cd = new CanvasDocument();
		cd.setName(document.getName());
		cd.setDescription(document.getDescription());
		// The entries are added to the map the new canvas document already holds instead of
		// replacing that map.
		cd.getDescriptionMap().putAll(document.getDescriptionMap());
		// A fresh reader is built on each call, so no screen or area state carries over between
		// documents.
		cd.setJson(new Data(properties, document.getTable()).toJson());
		return cd;
	}

	/**
	 * The table read as a chart reads it, written as JSON.
	 */
	private static final class Data extends AbstractChart {

		/**
		 * Exists so that Canvas can reach the protected table-reading helpers of AbstractChart.
		 */
		private Data(AbstractChartProperties properties, Table table) {
			super(properties, table);
		}

		/**
		 * Writes type, categories, series and thresholds, in that order. Every category of the
		 * table is written, whatever the screen.
		 */
		private String toJson() {
			final StringBuilder sb = new StringBuilder("{\"type\":");
			final BeanDisplayType type = getPaintableProperties().getDisplayType();
			// A null display type is written as the JSON literal null, through quote.
			quote(sb, type == null ? null : type.name());
			sb.append(",\"categories\":[");
			for (int i = 0; i < getNbCategories(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				quote(sb, getCategoryLabel(i));
			}
			sb.append("],\"series\":[");
			for (int s = 0; s < getNbSeries(); s++) {
				sb.append(s == 0 ? "" : ",").append("{\"name\":");
				quote(sb, getSeriesLabel(s));
				sb.append(",\"color\":");
				final Color c = getColor(s);
				// Six upper-case hex digits, no '#' and no alpha: red 220, green 57, blue 18 gives
				// DC3912.
				quote(sb, String.format("%02X%02X%02X", Integer.valueOf(c.getRed()), Integer.valueOf(c.getGreen()), Integer.valueOf(c.getBlue())));
				sb.append(",\"values\":[");
				for (int i = 0; i < getNbCategories(); i++) {
					final Number n = getNumber(i, s);
					// Missing, non-numeric, NaN and infinite values become null, since JSON has no
					// literal for NaN or infinity; a value of 3 is written as 3.0.
					final boolean finite = n != null && !Double.isNaN(n.doubleValue()) && !Double.isInfinite(n.doubleValue());
					sb.append(i == 0 ? "" : ",").append(finite ? String.valueOf(n.doubleValue()) : "null");
				}
				sb.append("]}");
			}
			sb.append("],\"thresholds\":[");
			final Thresholds thresholds = getTable().getThresholds();
			boolean first = true;
			// A null threshold list gives an empty array; non-numeric thresholds are skipped, and
			// first puts commas only between written values.
			for (int i = 0; thresholds != null && i < thresholds.size(); i++) {
				final Object value = thresholds.getThreshold(i).getValue();
				if (value instanceof Number) {
					sb.append(first ? "" : ",").append(((Number) value).doubleValue());
					first = false;
				}
			}
			return sb.append("]}").toString();
		}

		/**
		 * Quotes and backslashes get a backslash, other characters below 0x20 become a four-digit
		 * u escape (a tab gives backslash-u0009), and null text gives the literal null.
		 */
		private static void quote(StringBuilder sb, String text) {
			if (text == null) {
				sb.append("null");
				return;
			}
			sb.append('"');
			for (int i = 0; i < text.length(); i++) {
				final char c = text.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", Integer.valueOf(c)));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
