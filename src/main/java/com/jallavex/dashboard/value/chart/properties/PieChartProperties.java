/*
 * Keeps the pie and donut settings as boxed fields on top of the inherited distribution settings.
 * Both may be null when unset, and the orientation is stored without being reduced to a 0 to 359
 * range.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the pie and donut charts.
 */
public class PieChartProperties extends DistributionProperties
		implements Pie {

	private static final long serialVersionUID = 1L;

	/** The orientation of the first slice, in degrees. */
	private Integer orientation;

	/** True to explode the slices. */
	private Boolean explode;

	@Override
	public Integer getOrientation() {
		return orientation;
	}

	@Override
	public void setOrientation(Integer orientation) {
		this.orientation = orientation;
	}

	@Override
	public Boolean getExplode() {
		return explode;
	}

	@Override
	public void setExplode(Boolean explode) {
		this.explode = explode;
	}
}
