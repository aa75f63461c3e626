/*
 * Turns a style element's 1-based font codes into AWT fonts, with each setting the style omits
 * falling back to a base font, and builds a text key from the same settings.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.util.StyleElement;

import java.awt.Font;

/**
 * Makes fonts from style elements.
 */
public class FontHelper {

	/** The font families of the 1-based family codes, as in the PDF output. */
	private static final String[] FAMILIES = {"Serif", "SansSerif", "Serif", "Serif", "Monospaced"};

	/** The point sizes of the 1-based size codes, as in the PDF output. */
	private static final int[] SIZES = {6, 8, 10, 12, 14, 16, 24};

	private FontHelper() {
	}

	/**
	 * @param style a style element, may be null
	 * @param defaultFont the font used when the style gives none, may be null
	 * @return the font of the style
	 */
	public static Font getAwtFont(StyleElement style, Font defaultFont) {
		// Without a default, the base is SansSerif plain 10 point, which matches family code 2 and
		// size code 3.
		final Font base = defaultFont == null ? new Font(FAMILIES[1], Font.PLAIN, SIZES[2]) : defaultFont;
		if (style == null) {
			return base;
		}
		String name = base.getName();
		// Codes are checked against the tables: family 5 gives Monospaced and size 7 gives 24
		// point, while 0 or 8 keeps the base value.
		if (style.getFontFamily() > 0 && style.getFontFamily() <= FAMILIES.length) {
			name = FAMILIES[style.getFontFamily() - 1];
		}
		int size = base.getSize();
		if (style.getFontSize() > 0 && style.getFontSize() <= SIZES.length) {
			size = SIZES[style.getFontSize() - 1];
		}
		int awtStyle = base.getStyle();
		if (style.isBold() != null) {
			// A null bold or italic keeps the base font's bit; true sets it and false clears it,
			// leaving the other bits untouched.
			awtStyle = style.isBold().booleanValue() ? awtStyle | Font.BOLD : awtStyle & ~Font.BOLD;
		}
		if (style.isItalic() != null) {
			awtStyle = style.isItalic().booleanValue() ? awtStyle | Font.ITALIC : awtStyle & ~Font.ITALIC;
		}
		return new Font(name, awtStyle, size);
	}

	/**
	 * @param style a style element
	 * @return the text of the style's font settings, usable as a key
	 */
	public static String getParam(StyleElement style) {
		// The style must not be null here, unlike in getAwtFont.
		return style.getFontFamily() + "," + style.getFontSize() + "," + style.getFontStyle() + ","
				+ style.getFontWeight() + "," + style.getForeColor();
	}
}
