package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Resolves the style elements of a style definition.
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
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}
}
