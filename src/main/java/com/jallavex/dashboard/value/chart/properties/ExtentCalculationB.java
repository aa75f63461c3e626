package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart with a second value axis whose extent is calculated or fixed.
 */
public interface ExtentCalculationB {

	/**
	 * @return how the second value axis extent is calculated
	 */
	ChartExtent getExtentCalculationB();

	/**
	 * @param extentCalculationB how the second value axis extent is calculated
	 */
	void setExtentCalculationB(ChartExtent extentCalculationB);

	/**
	 * @return the minimum of the second value axis
	 */
	Double getExtentBMinOrdinate();

	/**
	 * @param extentBMinOrdinate the minimum of the second value axis
	 */
	void setExtentBMinOrdinate(Double extentBMinOrdinate);

	/**
	 * @return the maximum of the second value axis
	 */
	Double getExtentBMaxOrdinate();

	/**
	 * @param extentBMaxOrdinate the maximum of the second value axis
	 */
	void setExtentBMaxOrdinate(Double extentBMaxOrdinate);
}
