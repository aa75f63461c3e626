/*
 * Extends the line chart properties with a second stroke type, left and right line counts, and a
 * second value-axis extent for two groups of lines on two axes. The inherited stroke type and
 * extent stay in place beside these B settings, and each one is stored independently.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the charts with two groups of lines on two value axes.
 */
public class LineLineChartProperties extends LineChartProperties
		implements StrokeTypeB, ExtentCalculationB {

	private static final long serialVersionUID = 1L;

	/** The name of the second stroke type. */
	private String strokeTypeBName;

	/** The number of lines on the left axis. */
	private Integer nbLeftLines;

	/** The number of lines on the right axis. */
	private Integer nbRightLines;

	/** How the second value axis extent is calculated. */
	private ChartExtent extentCalculationB;

	/** The minimum of the second value axis. */
	private Double extentBMinOrdinate;

	/** The maximum of the second value axis. */
	private Double extentBMaxOrdinate;

	@Override
	public String getStrokeTypeBName() {
		return strokeTypeBName;
	}

	@Override
	public void setStrokeTypeBName(String strokeTypeBName) {
		this.strokeTypeBName = strokeTypeBName;
	}

	/**
	 * The counts are stored unchecked: nothing here requires them to be non-negative or to add up
	 * to the number of series.
	 */
	@Override
	public Integer getNbLeftLines() {
		return nbLeftLines;
	}

	@Override
	public void setNbLeftLines(Integer nbLeftLines) {
		this.nbLeftLines = nbLeftLines;
	}

	@Override
	public Integer getNbRightLines() {
		return nbRightLines;
	}

	@Override
	public void setNbRightLines(Integer nbRightLines) {
		this.nbRightLines = nbRightLines;
	}

	/**
	 * Same second-axis mode and bounds as BarLineChartProperties. They are kept in separate fields
	 * because neither class extends the other.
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
}
