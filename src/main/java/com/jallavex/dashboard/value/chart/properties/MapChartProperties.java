package com.jallavex.dashboard.value.chart.properties;

import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Properties of the map chart.
 */
public class MapChartProperties extends AbstractChartProperties
		implements Map, ShowThresholds {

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

	/** True to show the threshold labels. */
	private Boolean showThresholdLabel;

	/** The name of the threshold type. */
	private String thresholdType;

	/** The thresholds, in the order of the threshold type. */
	private Thresholds thresholds;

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

	@Override
	public void setColorPolicy(ColorPolicy colorPolicy) {
		this.colorPolicy = colorPolicy;
	}

	@Override
	public Boolean getShowThresholdLabel() {
		return showThresholdLabel;
	}

	@Override
	public void setShowThresholdLabel(Boolean showThresholdLabel) {
		this.showThresholdLabel = showThresholdLabel;
	}

	@Override
	public String getThresholdType() {
		return thresholdType;
	}

	@Override
	public void setThresholdType(String thresholdType) {
		this.thresholdType = thresholdType;
	}

	@Override
	public Thresholds getThresholds() {
		return thresholds;
	}

	@Override
	public void setThresholds(Thresholds thresholds) {
		this.thresholds = thresholds;
	}
}
