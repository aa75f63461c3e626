/*
 * Holds the settings every chart shares, each as a nullable wrapper field, and implements Common,
 * Legend, DefaultColorList, Format and ShowValues by plain field access. Every field starts null,
 * so a null return means the setting was never stored, and callers must tell null apart from false
 * or zero before unboxing. The threshold, extent, area and other subclasses stack further fields
 * on this base and leave these accessors as they are.
 */
package com.jallavex.dashboard.value.chart.properties;

import com.jallavex.dashboard.value.chart.PaintableProperties;

/**
 * Base of the properties of every chart: the common settings, legend, colour list, value format
 * and whether the browser may draw the chart as a canvas.
 */
public abstract class AbstractChartProperties extends PaintableProperties
		implements Common, Legend, DefaultColorList, Format, ShowValues {

	private static final long serialVersionUID = 1L;

	/** True if the chart may be drawn by the browser as a canvas. */
	private Boolean canvasEnabled;

	/** True to draw the chart with the enhanced look. */
	private Boolean enhancedLook;

	/** True if the chart is interactive (areas, tooltips). */
	private Boolean interactive;

	/** True to rotate the chart by a quarter turn. */
	private Boolean rotate;

	/** The legend position, 0 for no legend. */
	private Integer legend;

	/** The name of the colour list, null for the style default. */
	private String colorListName;

	/** The message format pattern of the values. */
	private String format;

	/** True to show the values. */
	private Boolean showValues;

	/**
	 * @return true if the chart may be drawn by the browser as a canvas
	 */
	public Boolean getCanvasEnabled() {
		return canvasEnabled;
	}

	/**
	 * @param canvasEnabled true if the chart may be drawn by the browser as a canvas
	 */
	public void setCanvasEnabled(Boolean canvasEnabled) {
		this.canvasEnabled = canvasEnabled;
	}

	@Override
	public Boolean getEnhancedLook() {
		return enhancedLook;
	}

	@Override
	public void setEnhancedLook(Boolean enhancedLook) {
		this.enhancedLook = enhancedLook;
	}

	@Override
	public Boolean getInteractive() {
		return interactive;
	}

	@Override
	public void setInteractive(Boolean interactive) {
		this.interactive = interactive;
	}

	@Override
	public Boolean getRotate() {
		return rotate;
	}

	@Override
	public void setRotate(Boolean rotate) {
		this.rotate = rotate;
	}

	/**
	 * A stored 0 means no legend and null means unset, so check for null before unboxing to int.
	 */
	@Override
	public Integer getLegend() {
		return legend;
	}

	@Override
	public void setLegend(Integer legend) {
		this.legend = legend;
	}

	/**
	 * Null selects the style default, so a null return is a valid value and not a missing one.
	 */
	@Override
	public String getColorListName() {
		return colorListName;
	}

	@Override
	public void setColorListName(String colorListName) {
		this.colorListName = colorListName;
	}

	/**
	 * The pattern is kept as given, and nothing here checks that it parses as a message format.
	 */
	@Override
	public String getFormat() {
		return format;
	}

	@Override
	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	public Boolean getShowValues() {
		return showValues;
	}

	@Override
	public void setShowValues(Boolean showValues) {
		this.showValues = showValues;
	}
}
