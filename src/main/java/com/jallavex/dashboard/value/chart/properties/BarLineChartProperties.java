/*
 * Extends the area chart properties with a bar/line split, a stroke type name and a second value
 * axis. The ExtentCalculationB fields repeat the shape of the inherited extent fields but are
 * stored separately, so each axis is configured on its own. Every added field is a nullable
 * wrapper or String that stays null until set.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the charts mixing bars and lines.
 */
public class BarLineChartProperties extends AreaChartProperties
		implements BarLine, StrokeType, ExtentCalculationB {

	private static final long serialVersionUID = 1L;

	/** The number of series drawn as bars. */
	private Integer nbBars;

	/** The number of series drawn as lines. */
	private Integer nbLines;

	/** True if bars and lines share one value axis. */
	private Boolean bindAxis;

	/** The name of the stroke type. */
	private String strokeTypeName;

	/** How the second value axis extent is calculated. */
	private ChartExtent extentCalculationB;

	/** The minimum of the second value axis. */
	private Double extentBMinOrdinate;

	/** The maximum of the second value axis. */
	private Double extentBMaxOrdinate;

	/**
	 * No check here relates nbBars and nbLines to each other or to the number of series, and
	 * either may be null.
	 */
	@Override
	public Integer getNbBars() {
		return nbBars;
	}

	@Override
	public void setNbBars(Integer nbBars) {
		this.nbBars = nbBars;
	}

	@Override
	public Integer getNbLines() {
		return nbLines;
	}

	@Override
	public void setNbLines(Integer nbLines) {
		this.nbLines = nbLines;
	}

	/**
	 * Stored as given; null means unset, not false.
	 */
	@Override
	public Boolean getBindAxis() {
		return bindAxis;
	}

	@Override
	public void setBindAxis(Boolean bindAxis) {
		this.bindAxis = bindAxis;
	}

	@Override
	public String getStrokeTypeName() {
		return strokeTypeName;
	}

	@Override
	public void setStrokeTypeName(String strokeTypeName) {
		this.strokeTypeName = strokeTypeName;
	}

	/**
	 * Takes the same ChartExtent values as the first axis and stays null until set.
	 * LineLineChartProperties holds an identical set of fields because neither class extends the
	 * other.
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
