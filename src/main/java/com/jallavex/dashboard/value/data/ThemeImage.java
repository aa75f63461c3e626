/*
 * Serializable image made of raw bytes plus its width, height and image type.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * Image data with its size and format.
 */
public class ThemeImage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The array is stored and returned as is, without copying, so a change made through any
	 * reference to it changes this image too.
	 */
	private byte[] data;
	private int width;
	private int height;
	private ImageType imageType;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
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

	public ImageType getImageType() {
		return imageType;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}
}
