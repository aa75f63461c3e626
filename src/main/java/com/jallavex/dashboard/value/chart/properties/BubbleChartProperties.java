/*
 * Adds a bubble mode, per-bubble colouring and a marker list to the scatter plot properties.
 */
package com.jallavex.dashboard.value.chart.properties;

import java.util.ArrayList;
import java.util.List;

/**
 * Properties of the bubble chart.
 */
public class BubbleChartProperties extends ScatterPlotChartProperties
		implements Bubble {

	private static final long serialVersionUID = 1L;

	/** The bubble mode. */
	private Integer bubbleMode;

	/** True to give each bubble its own colour. */
	private Boolean multicolor;

	/** The markers. */
	private List<Marker> markers = new ArrayList<Marker>();

	@Override
	public Integer getBubbleMode() {
		return bubbleMode;
	}

	@Override
	public void setBubbleMode(Integer bubbleMode) {
		this.bubbleMode = bubbleMode;
	}

	@Override
	public Boolean getMulticolor() {
		return multicolor;
	}

	@Override
	public void setMulticolor(Boolean multicolor) {
		this.multicolor = multicolor;
	}

	/**
	 * Returns the live list, which starts as an empty ArrayList, so callers can add markers in
	 * place.
	 */
	@Override
	public List<Marker> getMarkers() {
		return markers;
	}

	/**
	 * Replaces the list reference without copying it; passing null makes getMarkers return null.
	 */
	@Override
	public void setMarkers(List<Marker> markers) {
		this.markers = markers;
	}
}
