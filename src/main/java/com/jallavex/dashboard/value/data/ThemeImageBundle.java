/*
 * Groups up to three variants of one named theme image: low resolution, high resolution and
 * vector. Each variant is a ThemeImage, and the bundle keeps its own width and height next to
 * them.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * Named image of a theme in its variants (low and high resolution, vector).
 */
public class ThemeImageBundle implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Kept apart from the sizes of the variants, so it can differ from them. Nothing here keeps
	 * the two in step.
	 */
	private int width;
	private int height;
	/**
	 * Each variant stays null until set, so a bundle may lack any of the three forms.
	 */
	private ThemeImage lowDpiImage;
	private ThemeImage highDpiImage;
	private ThemeImage vectorImage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public ThemeImage getLowDpiImage() {
		return lowDpiImage;
	}

	public void setLowDpiImage(ThemeImage lowDpiImage) {
		this.lowDpiImage = lowDpiImage;
	}

	public ThemeImage getHighDpiImage() {
		return highDpiImage;
	}

	public void setHighDpiImage(ThemeImage highDpiImage) {
		this.highDpiImage = highDpiImage;
	}

	public ThemeImage getVectorImage() {
		return vectorImage;
	}

	public void setVectorImage(ThemeImage vectorImage) {
		this.vectorImage = vectorImage;
	}
}
