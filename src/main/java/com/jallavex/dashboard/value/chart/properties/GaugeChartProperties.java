package com.jallavex.dashboard.value.chart.properties;

import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Properties of the gauge charts.
 */
public class GaugeChartProperties extends AbstractChartProperties
		implements ShowThresholds, ExtentCalculation, Gauge {

	private static final long serialVersionUID = 1L;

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

	/** How the gauge shows its thresholds. */
	private GaugeThresholdMode gaugeThresholdMode;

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

	@Override
	public GaugeThresholdMode getGaugeThresholdMode() {
		return gaugeThresholdMode;
	}

	@Override
	public void setGaugeThresholdMode(GaugeThresholdMode gaugeThresholdMode) {
		this.gaugeThresholdMode = gaugeThresholdMode;
	}
}
