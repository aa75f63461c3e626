/*
 * Mutable bean that implements Element, with getObjectID and getName read straight from plain
 * fields. Each setter stores its argument unchecked, so a map's identity, name and canvas flag are
 * whatever the last caller set.
 */
package com.jallavex.dashboard.value.chart.map;

import com.jallavex.dashboard.interfaces.Element;

/**
 * Summary of a map available to map charts: its identifier (the map type), its name and whether
 * the browser can draw it as a canvas.
 */
public class MapInfo implements Element {

	private static final long serialVersionUID = 1L;

	/**
	 * Serves as the map type and stays 0 until setObjectID is called.
	 */
	private int objectID;

	private String name;

	/**
	 * Primitive, so it reads false until set, unlike the nullable Boolean flags of the chart
	 * properties.
	 */
	private boolean canvasSupported;

	@Override
	public int getObjectID() {
		return objectID;
	}

	/**
	 * @param objectID the identifier of the map, used as map type
	 */
	public void setObjectID(int objectID) {
		this.objectID = objectID;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * @param name the name of the map
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return true if the map can be drawn as a canvas
	 */
	public boolean isCanvasSupported() {
		return canvasSupported;
	}

	/**
	 * @param canvasSupported true if the map can be drawn as a canvas
	 */
	public void setCanvasSupported(boolean canvasSupported) {
		this.canvasSupported = canvasSupported;
	}
}
