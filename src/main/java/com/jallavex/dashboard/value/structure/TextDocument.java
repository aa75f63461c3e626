/*
 * Document value holding a text string and the StyleElement used as its font; both start null, and
 * the accessors store and return them as given, without checks.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.util.StyleElement;

/**
 * A text session: its text and font.
 */
public class TextDocument extends AbstractDocument {
	private static final long serialVersionUID = 1L;

	private String text;
	private StyleElement font;

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the new value
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the font
	 */
	public StyleElement getFont() {
		return font;
	}

	/**
	 * @param font the new value
	 */
	public void setFont(StyleElement font) {
		this.font = font;
	}
}
