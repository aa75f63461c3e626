package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.util.StyleElement;

import java.awt.Font;

/**
 * Makes fonts from style elements.
 */
public class FontHelper {

	private FontHelper() {
	}

	/**
	 * @param style a style element, may be null
	 * @param defaultFont the font used when the style gives none, may be null
	 * @return the font of the style
	 */
	public static Font getAwtFont(StyleElement style, Font defaultFont) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}

	/**
	 * @param style a style element
	 * @return the text of the style's font settings, usable as a key
	 */
	public static String getParam(StyleElement style) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}
}
