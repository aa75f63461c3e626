/*
 * Adds value-axis extent settings to the threshold chart properties: a ChartExtent mode, manual
 * minimum and maximum bounds, and the number of intermediate values. The fields are independent,
 * so the bounds are kept even when the mode is not MANUAL, and nothing checks that the minimum
 * lies below the maximum.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Base of the properties of the charts that show thresholds and have a value axis whose extent
 * may be set.
 */
public abstract class AbstractExtentChartProperties extends AbstractThresholdChartProperties implements ExtentCalculation {

	private static final long serialVersionUID = 1L;

	/** How the value axis extent is calculated. */
	private ChartExtent extentCalculation;

	/** The minimum of the value axis. */
	private Double extentMinOrdinate;

	/** The maximum of the value axis. */
	private Double extentMaxOrdinate;

	/** The number of intermediate values on the value axis. */
	private ChartNbIntermediateValues nbIntermediateValues;

	@Override
	public ChartExtent getExtentCalculation() {
		return extentCalculation;
	}

	@Override
	public void setExtentCalculation(ChartExtent extentCalculation) {
		this.extentCalculation = extentCalculation;
	}

	/**
	 * Null when unset; per ChartExtent, these bounds apply to the MANUAL mode.
	 */
	@Override
	public Double getExtentMinOrdinate() {
		return extentMinOrdinate;
	}

	@Override
	public void setExtentMinOrdinate(Double extentMinOrdinate) {
		this.extentMinOrdinate = extentMinOrdinate;
	}

	@Override
	public Double getExtentMaxOrdinate() {
		return extentMaxOrdinate;
	}

	@Override
	public void setExtentMaxOrdinate(Double extentMaxOrdinate) {
		this.extentMaxOrdinate = extentMaxOrdinate;
	}

	/**
	 * Null here means unset, which is not the same as the AUTOMATIC constant.
	 */
	@Override
	public ChartNbIntermediateValues getNbIntermediateValues() {
		return nbIntermediateValues;
	}

	@Override
	public void setNbIntermediateValues(ChartNbIntermediateValues nbIntermediateValues) {
		this.nbIntermediateValues = nbIntermediateValues;
	}
}
