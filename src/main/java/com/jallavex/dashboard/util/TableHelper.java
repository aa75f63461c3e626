package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.structure.TableDocument;

import java.util.Locale;

/**
 * Encodes a table document as Swing components, for painting dashboards and tables as images.
 */
public class TableHelper {

	/**
	 * Encodes the table into the panel command.
	 */
	public void encodeTable(TableDocument table, PanelCommand panel, Locale locale) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}

	/**
	 * @param pattern a message pattern
	 * @param arguments its arguments
	 * @param locale the locale of the text
	 * @return the formatted text
	 */
	public String getFormat(String pattern, Object[] arguments, Locale locale) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}
}
