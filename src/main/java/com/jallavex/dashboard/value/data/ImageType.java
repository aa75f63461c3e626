package com.jallavex.dashboard.value.data;

/**
 * Format of a theme image.
 */
public enum ImageType {

	GIF,
	JPEG
}
