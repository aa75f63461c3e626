package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart whose value axis extent is calculated or fixed.
 */
public interface ExtentCalculation {

	/**
	 * @return how the value axis extent is calculated
	 */
	ChartExtent getExtentCalculation();

	/**
	 * @param extentCalculation how the value axis extent is calculated
	 */
	void setExtentCalculation(ChartExtent extentCalculation);

	/**
	 * @return the minimum of the value axis
	 */
	Double getExtentMinOrdinate();

	/**
	 * @param extentMinOrdinate the minimum of the value axis
	 */
	void setExtentMinOrdinate(Double extentMinOrdinate);

	/**
	 * @return the maximum of the value axis
	 */
	Double getExtentMaxOrdinate();

	/**
	 * @param extentMaxOrdinate the maximum of the value axis
	 */
	void setExtentMaxOrdinate(Double extentMaxOrdinate);

	/**
	 * @return the number of intermediate values on the value axis
	 */
	ChartNbIntermediateValues getNbIntermediateValues();

	/**
	 * @param nbIntermediateValues the number of intermediate values on the value axis
	 */
	void setNbIntermediateValues(ChartNbIntermediateValues nbIntermediateValues);
}
