/*
 * Holds the map chart settings as plain fields behind the Map accessors, on top of what it
 * inherits from AbstractThresholdChartProperties. Every setter stores its argument unchanged, with
 * no range or format check, so a null, an out-of-range zoom or an ill-formed colour string is kept
 * as given.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the map chart.
 */
public class MapChartProperties extends AbstractThresholdChartProperties
		implements Map {

	private static final long serialVersionUID = 1L;

	/** The identifier of the map. */
	private Integer mapType;

	/** The zoom level. */
	private Integer zoom;

	/** The colour of the areas without a value, as a hexadecimal RGB string. */
	private String blankColor;

	/** True to show the areas without a value in the legend. */
	private Boolean displayBlankLegend;

	/** How the areas are coloured. */
	private ColorPolicy colorPolicy;

	@Override
	public Integer getMapType() {
		return mapType;
	}

	@Override
	public void setMapType(Integer mapType) {
		this.mapType = mapType;
	}

	@Override
	public Integer getZoom() {
		return zoom;
	}

	@Override
	public void setZoom(Integer zoom) {
		this.zoom = zoom;
	}

	@Override
	public String getBlankColor() {
		return blankColor;
	}

	@Override
	public void setBlankColor(String blankColor) {
		this.blankColor = blankColor;
	}

	@Override
	public Boolean getDisplayBlankLegend() {
		return displayBlankLegend;
	}

	@Override
	public void setDisplayBlankLegend(Boolean displayBlankLegend) {
		this.displayBlankLegend = displayBlankLegend;
	}

	@Override
	public ColorPolicy getColorPolicy() {
		return colorPolicy;
	}

	/**
	 * ColorPolicy is a nested type of Map, and it is reachable here by its simple name without an
	 * import because this class implements Map.
	 */
	@Override
	public void setColorPolicy(ColorPolicy colorPolicy) {
		this.colorPolicy = colorPolicy;
	}
}
