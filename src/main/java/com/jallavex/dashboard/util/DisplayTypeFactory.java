package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.data.BeanDisplayType;

/**
 * Makes the display properties of each display type, with their default values.
 */
public class DisplayTypeFactory {

	/**
	 * @param displayType a display type
	 * @return new display properties of that type, with default values
	 */
	public DisplayProperties getProperties(BeanDisplayType displayType) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}

	/**
	 * @param properties stored display properties
	 * @return display properties of the same type, with the defaults completed by the stored values
	 */
	public DisplayProperties getProperties(DisplayProperties properties) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}
}
