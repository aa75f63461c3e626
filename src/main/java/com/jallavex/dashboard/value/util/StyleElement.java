/*
 * Holds a partial style in which 0 or null marks an unset value, so styles can be layered: init
 * copies another style wholesale, override lays only its set values over this one, and isBold and
 * isItalic turn the numeric codes into three-state flags.
 */
package com.jallavex.dashboard.value.util;

import java.io.Serializable;

/**
 * Style of a document element. The font codes are 1-based (0 when unset): family 1 to 5, size,
 * style 1 normal, 2 or 3 italic, weight 3 or 4 bold; the text alignment is 0 when unset; the
 * colours are hexadecimal RGB strings, null when unset.
 */
public class StyleElement implements Serializable {
	private static final long serialVersionUID = 1L;

	private int fontFamily;
	private int fontSize;
	private int fontStyle;
	private int fontWeight;
	private int textAlign;
	private String foreColor;
	private String backColor;

	/**
	 * Creates an unset style.
	 */
	public StyleElement() {
	}

	/**
	 * Copies a style.
	 * @param src the style to copy, null for an unset style
	 */
	public StyleElement(StyleElement src) {
		// Overriding a fresh style, whose values are all unset, takes every value of src, so this
		// gives the same result as init would.
		override(src);
	}

	/**
	 * Takes every value of another style, set or not.
	 * @param src the other style, may be null
	 */
	public void init(StyleElement src) {
		if (src == null) {
			return;
		}
		// Unset values are copied too, so a value set here is cleared when src leaves it unset;
		// with fontSize 10 here and 0 in src the result is 0.
		fontFamily = src.fontFamily;
		fontSize = src.fontSize;
		fontStyle = src.fontStyle;
		fontWeight = src.fontWeight;
		textAlign = src.textAlign;
		foreColor = src.foreColor;
		backColor = src.backColor;
	}

	/**
	 * Takes every value that is set in another style.
	 * @param src the other style, may be null
	 */
	public void override(StyleElement src) {
		if (src == null) {
			return;
		}
		// Each value is taken only when src sets it; with fontSize 10 here, a src fontSize of 0
		// keeps 10, while a src fontSize of 12 replaces it.
		if (src.fontFamily != 0) {
			fontFamily = src.fontFamily;
		}
		if (src.fontSize != 0) {
			fontSize = src.fontSize;
		}
		if (src.fontStyle != 0) {
			fontStyle = src.fontStyle;
		}
		if (src.fontWeight != 0) {
			fontWeight = src.fontWeight;
		}
		if (src.textAlign != 0) {
			textAlign = src.textAlign;
		}
		if (src.foreColor != null) {
			foreColor = src.foreColor;
		}
		if (src.backColor != null) {
			backColor = src.backColor;
		}
	}

	/**
	 * @return true if the weight is bold, null if it is unset
	 */
	public Boolean isBold() {
		// Any set weight of 3 or more counts as bold: 4 gives true, 2 gives false, and 0 gives
		// null because the weight is unset.
		return fontWeight == 0 ? null : Boolean.valueOf(fontWeight >= 3);
	}

	/**
	 * @return true if the style is italic, null if it is unset
	 */
	public Boolean isItalic() {
		// Any set style of 2 or more counts as italic, so 1 gives false and 3 gives true.
		return fontStyle == 0 ? null : Boolean.valueOf(fontStyle >= 2);
	}

	/**
	 * @return the font family
	 */
	public int getFontFamily() {
		return fontFamily;
	}

	/**
	 * @param fontFamily the new value
	 */
	public void setFontFamily(int fontFamily) {
		this.fontFamily = fontFamily;
	}

	/**
	 * @return the font size
	 */
	public int getFontSize() {
		return fontSize;
	}

	/**
	 * @param fontSize the new value
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * @return the font style
	 */
	public int getFontStyle() {
		return fontStyle;
	}

	/**
	 * @param fontStyle the new value
	 */
	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	/**
	 * @return the font weight
	 */
	public int getFontWeight() {
		return fontWeight;
	}

	/**
	 * @param fontWeight the new value
	 */
	public void setFontWeight(int fontWeight) {
		this.fontWeight = fontWeight;
	}

	/**
	 * @return the text align
	 */
	public int getTextAlign() {
		return textAlign;
	}

	/**
	 * @param textAlign the new value
	 */
	public void setTextAlign(int textAlign) {
		this.textAlign = textAlign;
	}

	/**
	 * @return the fore color
	 */
	public String getForeColor() {
		return foreColor;
	}

	/**
	 * @param foreColor the new value
	 */
	public void setForeColor(String foreColor) {
		this.foreColor = foreColor;
	}

	/**
	 * @return the back color
	 */
	public String getBackColor() {
		return backColor;
	}

	/**
	 * @param backColor the new value
	 */
	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}
}
