/*
 * Combines the inherited extent settings with a stroke type name and a RadarDisplayMode, each
 * stored exactly as passed.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the radar chart.
 */
public class RadarChartProperties extends AbstractExtentChartProperties
		implements StrokeType, Radar {

	private static final long serialVersionUID = 1L;

	/** The name of the stroke type. */
	private String strokeTypeName;

	/** How the radar series are drawn. */
	private RadarDisplayMode radarDisplayMode;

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
		// A null mode, such as the one RadarDisplayMode.valueOf returns for an unknown identifier,
		// is stored without complaint.
		this.radarDisplayMode = radarDisplayMode;
	}
}
