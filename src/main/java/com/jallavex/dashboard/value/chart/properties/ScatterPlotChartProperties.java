/*
 * Holds the scatter plot settings: two value axes, each with its own extent calculation mode and
 * explicit minimum and maximum, one count of intermediate values, a regression line switch and a
 * label width limit. Every accessor reads or writes a single field with no validation. Nothing
 * here keeps a minimum below its maximum or ties the explicit bounds to the chosen extent mode.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the scatter plot chart.
 */
public class ScatterPlotChartProperties extends AbstractChartProperties
		implements ExtentCalculation, ExtentCalculationB, RegressionLine, AxisLabelMaxWidth {

	private static final long serialVersionUID = 1L;

	/** How the value axis extent is calculated. */
	private ChartExtent extentCalculation;

	/** The minimum of the value axis. */
	private Double extentMinOrdinate;

	/** The maximum of the value axis. */
	private Double extentMaxOrdinate;

	/** The number of intermediate values on the value axis. */
	private ChartNbIntermediateValues nbIntermediateValues;

	/** How the second value axis extent is calculated. */
	private ChartExtent extentCalculationB;

	/** The minimum of the second value axis. */
	private Double extentBMinOrdinate;

	/** The maximum of the second value axis. */
	private Double extentBMaxOrdinate;

	/** True to draw the regression line. */
	private Boolean drawRegressionLine;

	/** The maximum width of the axis labels. */
	private Integer axisLabelMaxWidth;

	@Override
	public ChartExtent getExtentCalculation() {
		return extentCalculation;
	}

	@Override
	public void setExtentCalculation(ChartExtent extentCalculation) {
		this.extentCalculation = extentCalculation;
	}

	/**
	 * The bounds are boxed Doubles, so null is allowed and is distinct from 0.0; a pair such as
	 * minimum 10.0 and maximum 5.0 is stored exactly as given.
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
	 * Only one intermediate value count exists in this class; there is no second-axis counterpart
	 * to this field.
	 */
	@Override
	public ChartNbIntermediateValues getNbIntermediateValues() {
		return nbIntermediateValues;
	}

	@Override
	public void setNbIntermediateValues(ChartNbIntermediateValues nbIntermediateValues) {
		this.nbIntermediateValues = nbIntermediateValues;
	}

	/**
	 * The second axis has its own extent mode: setting the first axis mode leaves this one
	 * untouched, and both start as null.
	 */
	@Override
	public ChartExtent getExtentCalculationB() {
		return extentCalculationB;
	}

	@Override
	public void setExtentCalculationB(ChartExtent extentCalculationB) {
		this.extentCalculationB = extentCalculationB;
	}

	@Override
	public Double getExtentBMinOrdinate() {
		return extentBMinOrdinate;
	}

	@Override
	public void setExtentBMinOrdinate(Double extentBMinOrdinate) {
		this.extentBMinOrdinate = extentBMinOrdinate;
	}

	@Override
	public Double getExtentBMaxOrdinate() {
		return extentBMaxOrdinate;
	}

	@Override
	public void setExtentBMaxOrdinate(Double extentBMaxOrdinate) {
		this.extentBMaxOrdinate = extentBMaxOrdinate;
	}

	@Override
	public Boolean getDrawRegressionLine() {
		return drawRegressionLine;
	}

	@Override
	public void setDrawRegressionLine(Boolean drawRegressionLine) {
		this.drawRegressionLine = drawRegressionLine;
	}

	/**
	 * No unit or lower limit is checked, so a negative width is kept as set.
	 */
	@Override
	public Integer getAxisLabelMaxWidth() {
		return axisLabelMaxWidth;
	}

	@Override
	public void setAxisLabelMaxWidth(Integer axisLabelMaxWidth) {
		this.axisLabelMaxWidth = axisLabelMaxWidth;
	}
}
