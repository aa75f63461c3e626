/*
 * Eight document output formats: raw data, JSON, four image formats, PDF and XLS.
 */
package com.jallavex.dashboard.interfaces;

/**
 * Output formats of a document.
 */
public enum OutputFormat {

	DATA,
	JSON,
	PNG,
	JPEG,
	GIF,
	SVG,
	PDF,
	XLS
}
