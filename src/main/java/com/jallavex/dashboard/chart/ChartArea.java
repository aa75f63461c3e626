/*
 * An immutable value that pairs an image-map shape and its coordinate string with the category and
 * series labels it stands for. Through IArea it carries one clickable region of a rendered chart.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.area.IArea;

import java.io.Serializable;

/**
 * A clickable area of a chart: a shape of an image map (rect or poly, with its coordinates)
 * and the category and series it shows.
 */
public class ChartArea implements IArea, Serializable {

	/**
	 * A fixed version id keeps serialized forms readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private final String shape;

	private final String coords;

	/**
	 * Null when the area belongs to no single category.
	 */
	private final String category;

	/**
	 * Null when the area belongs to no single series.
	 */
	private final String series;

	/**
	 * @param shape the shape, "rect" or "poly"
	 * @param coords the coordinates of the shape, comma separated
	 * @param category the category shown, may be null
	 * @param series the series shown, may be null
	 */
	public ChartArea(String shape, String coords, String category, String series) {
		this.shape = shape;
		this.coords = coords;
		this.category = category;
		this.series = series;
	}

	/**
	 * @return the shape, "rect" or "poly"
	 */
	public String getShape() {
		return shape;
	}

	/**
	 * @return the coordinates of the shape, comma separated
	 */
	public String getCoords() {
		return coords;
	}

	/**
	 * @return the category shown, may be null
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @return the series shown, may be null
	 */
	public String getSeries() {
		return series;
	}
}
