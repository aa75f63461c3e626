/*
 * Adds to a dashboard block the metric it shows, referenced by an integer OID and a name. The two
 * are set separately and are copies, so a later metric rename does not reach metricName.
 */
package com.jallavex.dashboard.value.data;

/**
 * A dashboard block showing a metric.
 */
public class BeanDashBoardBlockMetric extends BeanDashBoardBlock {
	/** The metric oid. */
	private int metricOid;
	/** The metric name. */
	private String metricName;

	/**
	 * Gets the metric oid.
	 * @return the metric oid
	 */
	public int getMetricOid() {
		return metricOid;
	}

	/**
	 * Sets the metric oid.
	 * @param metricOid the metric oid
	 */
	public void setMetricOid(int metricOid) {
		this.metricOid = metricOid;
	}

	/**
	 * Gets the metric name.
	 * @return the metric name
	 */
	public String getMetricName() {
		return metricName;
	}

	/**
	 * Sets the metric name.
	 * @param metricName the metric name
	 */
	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}
}
