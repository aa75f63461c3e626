package com.jallavex.dashboard.value.chart.properties;

import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Properties of the radar chart.
 */
public class RadarChartProperties extends AbstractChartProperties
		implements StrokeType, Radar, ShowThresholds, ExtentCalculation {

	private static final long serialVersionUID = 1L;

	/** The name of the stroke type. */
	private String strokeTypeName;

	/** How the radar series are drawn. */
	private RadarDisplayMode radarDisplayMode;

	/** True to show the threshold labels. */
	private Boolean showThresholdLabel;

	/** The name of the threshold type. */
	private String thresholdType;

	/** The thresholds, in the order of the threshold type. */
	private Thresholds thresholds;

	/** How the value axis extent is calculated. */
	private ChartExtent extentCalculation;

	/** The minimum of the value axis. */
	private Double extentMinOrdinate;

	/** The maximum of the value axis. */
	private Double extentMaxOrdinate;

	/** The number of intermediate values on the value axis. */
	private ChartNbIntermediateValues nbIntermediateValues;

	@Override
	public String getStrokeTypeName() {
		return strokeTypeName;
	}

	@Override
	public void setStrokeTypeName(String strokeTypeName) {
		this.strokeTypeName = strokeTypeName;
	}

	@Override
	public RadarDisplayMode getRadarDisplayMode() {
		return radarDisplayMode;
	}

	@Override
	public void setRadarDisplayMode(RadarDisplayMode radarDisplayMode) {
		this.radarDisplayMode = radarDisplayMode;
	}

	@Override
	public Boolean getShowThresholdLabel() {
		return showThresholdLabel;
	}

	@Override
	public void setShowThresholdLabel(Boolean showThresholdLabel) {
		this.showThresholdLabel = showThresholdLabel;
	}

	@Override
	public String getThresholdType() {
		return thresholdType;
	}

	@Override
	public void setThresholdType(String thresholdType) {
		this.thresholdType = thresholdType;
	}

	@Override
	public Thresholds getThresholds() {
		return thresholds;
	}

	@Override
	public void setThresholds(Thresholds thresholds) {
		this.thresholds = thresholds;
	}

	@Override
	public ChartExtent getExtentCalculation() {
		return extentCalculation;
	}

	@Override
	public void setExtentCalculation(ChartExtent extentCalculation) {
		this.extentCalculation = extentCalculation;
	}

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

	@Override
	public ChartNbIntermediateValues getNbIntermediateValues() {
		return nbIntermediateValues;
	}

	@Override
	public void setNbIntermediateValues(ChartNbIntermediateValues nbIntermediateValues) {
		this.nbIntermediateValues = nbIntermediateValues;
	}
}
