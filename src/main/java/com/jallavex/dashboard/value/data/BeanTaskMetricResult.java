/*
 * Holds the outcome of a metric calculation on top of the metric's settings. This covers the
 * calculated and previous values, the thresholds and threshold type applied, the target used, a
 * trend code, and the metric number with its format string. All fields are set by the caller;
 * nothing here computes them.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.util.Thresholds;
import java.math.BigDecimal;

/**
 * Last result of a metric for an entity.
 */
public class BeanTaskMetricResult extends BeanTaskMetric {

	private int calcValue;
	/**
	 * Starts at -1 while calcValue starts at 0, so a result whose previous value was never set
	 * reads -1 here.
	 */
	private int previousCalcValue = -1;
	/**
	 * Unlike the threshold type definition, no Thresholds object is created up front, so this
	 * stays null until set.
	 */
	private Thresholds calcThresholds;
	private int calcThresholdTypeOID;
	private String calcThresholdTypeName;
	private Object calcTargetValue;
	private int trend;
	/**
	 * BigDecimal keeps the exact decimal value; metricFormat is a separate string and is not
	 * applied here.
	 */
	private BigDecimal metric;
	private String metricFormat;

	public int getCalcValue() {
		return calcValue;
	}

	public void setCalcValue(int calcValue) {
		this.calcValue = calcValue;
	}

	public int getPreviousCalcValue() {
		return previousCalcValue;
	}

	public void setPreviousCalcValue(int previousCalcValue) {
		this.previousCalcValue = previousCalcValue;
	}

	public Thresholds getCalcThresholds() {
		return calcThresholds;
	}

	public void setCalcThresholds(Thresholds calcThresholds) {
		this.calcThresholds = calcThresholds;
	}

	public int getCalcThresholdTypeOID() {
		return calcThresholdTypeOID;
	}

	public void setCalcThresholdTypeOID(int calcThresholdTypeOID) {
		this.calcThresholdTypeOID = calcThresholdTypeOID;
	}

	public String getCalcThresholdTypeName() {
		return calcThresholdTypeName;
	}

	public void setCalcThresholdTypeName(String calcThresholdTypeName) {
		this.calcThresholdTypeName = calcThresholdTypeName;
	}

	public Object getCalcTargetValue() {
		return calcTargetValue;
	}

	public void setCalcTargetValue(Object calcTargetValue) {
		this.calcTargetValue = calcTargetValue;
	}

	public int getTrend() {
		return trend;
	}

	public void setTrend(int trend) {
		this.trend = trend;
	}

	public BigDecimal getMetric() {
		return metric;
	}

	public void setMetric(BigDecimal metric) {
		this.metric = metric;
	}

	public String getMetricFormat() {
		return metricFormat;
	}

	public void setMetricFormat(String metricFormat) {
		this.metricFormat = metricFormat;
	}
}
