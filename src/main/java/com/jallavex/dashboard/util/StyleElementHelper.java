/*
 * Builds a complete StyleElement for a style class. Every attribute first gets a fixed default,
 * then the class's own style is laid over it through override, so attributes the class leaves out
 * keep the default. Each call returns a new StyleElement.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Resolves the style elements of a style definition: every code is set, from plain defaults
 * (Helvetica 10, black on white, left) overridden by the class's own style.
 */
public class StyleElementHelper {

	private final BeanStyleDefinition style;

	private StyleElementHelper(BeanStyleDefinition style) {
		this.style = style;
	}

	/**
	 * @param style a style definition
	 * @return a helper for that style
	 */
	public static StyleElementHelper getInstance(BeanStyleDefinition style) {
		return new StyleElementHelper(style);
	}

	/**
	 * @param classElement a style class with its own style
	 * @return the style of the class, completed by the style definition
	 */
	public StyleElement getStyleElement(ClassElement classElement) {
		final StyleElement result = new StyleElement();
		result.setFontFamily(2);
		result.setFontSize(3);
		result.setFontStyle(1);
		result.setFontWeight(1);
		result.setTextAlign(1);
		result.setForeColor("000000");
		result.setBackColor("FFFFFF");
		// A null class gives the defaults alone. The colours are six-digit hex RGB text, which
		// TableHelper parses that way.
		if (classElement != null) {
			result.override(classElement.getStyle());
		}
		return result;
	}
}
