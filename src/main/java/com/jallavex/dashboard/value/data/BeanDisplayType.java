/*
 * Lists every way a report can be shown in a block, as a table, a search form or a chart style.
 * Beyond the constants it offers only one test, isTimeAxis, which works from the constant's name
 * and not from a separate flag, so that test depends on the names keeping their "_TA" suffix.
 */
package com.jallavex.dashboard.value.data;

/**
 * The ways a report can be displayed: a table, a search form or one of the charts. The "_TA"
 * charts use a time axis.
 */
public enum BeanDisplayType {
	/** Table. */
	TABLE,
	/** Search form. */
	SEARCH,
	/** Age chart. */
	AGE_CHART,
	/** Area chart. */
	AREA_CHART,
	/** Area chart on a time axis. */
	AREA_CHART_TA,
	/** Bar chart. */
	BAR_CHART,
	/** 3D bar chart. */
	BAR_CHART_3D,
	/** Bar chart in rows. */
	BAR_CHART_IN_ROWS,
	/** Bar and line chart. */
	BAR_LINE_CHART,
	/** Bubble plot. */
	BUBBLE_PLOT_CHART,
	/** Color table. */
	COLOR_TABLE_CHART,
	/** Column chart. */
	COLUMN_CHART,
	/** 3D column chart. */
	COLUMN_CHART_3D,
	/** Donut chart. */
	DONUT_CHART,
	/** Funnel chart. */
	FUNNEL_CHART,
	/** Gantt view. */
	GANTT_VIEW_CHART,
	/** Gauge. */
	GAUGE_CHART,
	/** Second gauge style. */
	GAUGE_CHART2,
	/** Horizontal bar chart. */
	HORIZONTAL_BAR_CHART,
	/** Horizontal linear gauge. */
	HORIZONTAL_GAUGE_CHART,
	/** Kiviat diagram. */
	KIVIAT,
	/** Line chart. */
	LINE_CHART,
	/** 3D line chart. */
	LINE_CHART_3D,
	/** 3D line chart on a time axis. */
	LINE_CHART_3D_TA,
	/** Line chart on a time axis. */
	LINE_CHART_TA,
	/** Line and line chart (two axes). */
	LINE_LINE_CHART,
	/** Line and line chart on a time axis. */
	LINE_LINE_CHART_TA,
	/** Map. */
	MAP_CHART,
	/** Pareto chart. */
	PARETO_CHART,
	/** Pie chart. */
	PIE_CHART,
	/** 3D pie chart. */
	PIE_CHART_3D,
	/** Pie chart in a bar. */
	PIE_CHART_IN_BAR,
	/** Radar chart. */
	RADAR_CHART,
	/** Scatter plot. */
	SCATTER_PLOT_CHART,
	/** Stacked area chart. */
	STACKED_AREA_CHART,
	/** Stacked area chart on a time axis. */
	STACKED_AREA_CHART_TA,
	/** Stacked bar and line chart. */
	STACKED_BAR_LINE,
	/** Stacked column chart. */
	STACKED_COLUMN_CHART,
	/** 3D stacked column chart. */
	STACKED_COLUMN_CHART_3D,
	/** Stacked column chart in percent. */
	STACKED_COLUMN_CHART_PERC,
	/** Stacked step chart on a time axis. */
	STACKED_STEP_CHART_TA,
	/** Step chart on a time axis. */
	STEP_CHART_TA,
	/** Vertical linear gauge. */
	VERTICAL_GAUGE_CHART;

	/**
	 * Tells whether a display type draws its categories on a time axis.
	 * @param displayType the display type, may be null
	 * @return true for the time-axis charts
	 */
	public static boolean isTimeAxis(BeanDisplayType displayType) {
		// Checks the name suffix, so LINE_CHART_TA and STEP_CHART_TA give true while LINE_CHART_3D
		// and GANTT_VIEW_CHART give false, and null gives false without throwing; renaming a
		// constant changes its answer.
		return displayType != null && displayType.name().endsWith("_TA");
	}
}
