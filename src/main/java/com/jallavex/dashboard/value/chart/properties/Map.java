/*
 * Declares the settings of a map chart, together with the ColorPolicy enum that stores the
 * colouring choice as an integer identifier. Implementors hold the values, as MapChartProperties
 * does. Every setting uses a boxed type, so each one may be null when it is unset.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Map chart settings.
 */
public interface Map {

	/**
	 * @return the identifier of the map
	 */
	Integer getMapType();

	/**
	 * @param mapType the identifier of the map
	 */
	void setMapType(Integer mapType);

	/**
	 * @return the zoom level
	 */
	Integer getZoom();

	/**
	 * @param zoom the zoom level
	 */
	void setZoom(Integer zoom);

	/**
	 * @return the colour of the areas without a value, as a hexadecimal RGB string
	 */
	String getBlankColor();

	/**
	 * @param blankColor the colour of the areas without a value, as a hexadecimal RGB string
	 */
	void setBlankColor(String blankColor);

	/**
	 * @return true to show the areas without a value in the legend
	 */
	Boolean getDisplayBlankLegend();

	/**
	 * @param displayBlankLegend true to show the areas without a value in the legend
	 */
	void setDisplayBlankLegend(Boolean displayBlankLegend);

	/**
	 * @return how the areas are coloured
	 */
	ColorPolicy getColorPolicy();

	/**
	 * @param colorPolicy how the areas are coloured
	 */
	void setColorPolicy(ColorPolicy colorPolicy);

	/**
	 * How the areas of a map are coloured, stored by its identifier.
	 */
	enum ColorPolicy {
		/** Coloured by the thresholds. */
		THRESHOLDS(0),
		/** Coloured by the colour list. */
		COLOR_LIST(1);

		/**
		 * This identifier is persisted in place of the constant, and each one must stay distinct,
		 * since valueOf returns the first constant whose identifier matches.
		 */
		private final int id;

		ColorPolicy(int id) {
			this.id = id;
		}

		/**
		 * @return the identifier stored in the database
		 */
		public int getId() {
			return id;
		}

		/**
		 * @param id an identifier stored in the database
		 * @return the policy with this identifier, null if there is none
		 */
		public static ColorPolicy valueOf(int id) {
			// valueOf(0) gives THRESHOLDS and valueOf(1) gives COLOR_LIST; any other number, such
			// as -1, returns null, so callers must check the result before using it.
			for (ColorPolicy p : values()) {
				if (p.id == id) {
					return p;
				}
			}
			return null;
		}
	}
}
