/*
 * Turns a display type, a chart properties object, a data table and an optional style into a
 * ready-to-paint IChart. getChart picks the chart class from the display type and builds it only
 * when the properties object is the subtype that class needs; otherwise it returns null. Some
 * chart kinds also get stroke definitions looked up by name, and map charts get a map definition,
 * both loaded through the DAO factory held by the instance. Every built AbstractChart then gets
 * chart and legend fonts. A chart whose properties ask for rotation is returned inside a
 * RotationChartWrapper.
 */
package com.jallavex.dashboard.document.factory;

import com.jallavex.dashboard.chart.AbstractChart;
import com.jallavex.dashboard.chart.AgeChart;
import com.jallavex.dashboard.chart.AreaChart;
import com.jallavex.dashboard.chart.AreaChartTA;
import com.jallavex.dashboard.chart.BarChart;
import com.jallavex.dashboard.chart.BarChart3D;
import com.jallavex.dashboard.chart.BarChartInRows;
import com.jallavex.dashboard.chart.BarLineChart;
import com.jallavex.dashboard.chart.BubbleChart;
import com.jallavex.dashboard.chart.ColorTableChart;
import com.jallavex.dashboard.chart.ColumnChart;
import com.jallavex.dashboard.chart.ColumnChart3D;
import com.jallavex.dashboard.chart.FunnelChart;
import com.jallavex.dashboard.chart.GanttViewChart;
import com.jallavex.dashboard.chart.GaugeChart;
import com.jallavex.dashboard.chart.GaugeChart2;
import com.jallavex.dashboard.chart.HorizontalBarChart;
import com.jallavex.dashboard.chart.HorizontalLinearGaugeChart;
import com.jallavex.dashboard.chart.IChart;
import com.jallavex.dashboard.chart.KiviatChart;
import com.jallavex.dashboard.chart.LineChart;
import com.jallavex.dashboard.chart.LineChart3D;
import com.jallavex.dashboard.chart.LineChart3DTA;
import com.jallavex.dashboard.chart.LineChartTA;
import com.jallavex.dashboard.chart.LineLineChart;
import com.jallavex.dashboard.chart.LineLineChartTA;
import com.jallavex.dashboard.chart.MapChart;
import com.jallavex.dashboard.chart.ParetoChart;
import com.jallavex.dashboard.chart.PieChart;
import com.jallavex.dashboard.chart.PieChart3D;
import com.jallavex.dashboard.chart.PieChartInBar;
import com.jallavex.dashboard.chart.RadarChart;
import com.jallavex.dashboard.chart.RotationChartWrapper;
import com.jallavex.dashboard.chart.ScatterPlotChart;
import com.jallavex.dashboard.chart.StackedAreaChart;
import com.jallavex.dashboard.chart.StackedAreaChartTA;
import com.jallavex.dashboard.chart.StackedColumnChart;
import com.jallavex.dashboard.chart.StackedColumnChart3D;
import com.jallavex.dashboard.chart.StackedColumnChartPerc;
import com.jallavex.dashboard.chart.VerticalLinearGaugeChart;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.MapDefinitionDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.StrokeTypeHelper;
import com.jallavex.dashboard.util.FontHelper;
import com.jallavex.dashboard.value.chart.PaintableProperties;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;
import com.jallavex.dashboard.value.chart.properties.AxisGaugeChartProperties;
import com.jallavex.dashboard.value.chart.properties.BarChartInRowsProperties;
import com.jallavex.dashboard.value.chart.properties.BarLineChartProperties;
import com.jallavex.dashboard.value.chart.properties.BubbleChartProperties;
import com.jallavex.dashboard.value.chart.properties.ColorTableChartProperties;
import com.jallavex.dashboard.value.chart.properties.Common;
import com.jallavex.dashboard.value.chart.properties.DistributionProperties;
import com.jallavex.dashboard.value.chart.properties.GanttChartProperties;
import com.jallavex.dashboard.value.chart.properties.GaugeChartProperties;
import com.jallavex.dashboard.value.chart.properties.KiviatChartProperties;
import com.jallavex.dashboard.value.chart.properties.Line3DChartProperties;
import com.jallavex.dashboard.value.chart.properties.LineChartProperties;
import com.jallavex.dashboard.value.chart.properties.LineLineChartProperties;
import com.jallavex.dashboard.value.chart.properties.MapChartProperties;
import com.jallavex.dashboard.value.chart.properties.ParetoChartProperties;
import com.jallavex.dashboard.value.chart.properties.PieChartProperties;
import com.jallavex.dashboard.value.chart.properties.RadarChartProperties;
import com.jallavex.dashboard.value.chart.properties.ScatterPlotChartProperties;
import com.jallavex.dashboard.value.chart.properties.StackedChartProperties;
import com.jallavex.dashboard.value.chart.properties.StackedColumnPercProperties;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanStrokeTypeDefinition;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;

import java.awt.Font;

/**
 * Factory for charts
 *
 */
public final class ChartFactory {

	/**
	 * Source of the DAOs used for stroke type and map definition lookups; it is set once by the
	 * constructor and is the only state the factory keeps.
	 */
	private DaoFactory daoFactory;

	private ChartFactory(DaoFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	/**
	 * Builds a new factory on every call rather than handing out a shared one, so each caller's
	 * factory uses the DaoFactory it passed in.
	 */
	public static final ChartFactory getInstance(DaoFactory daoFactory) {
		return new ChartFactory(daoFactory);
	}

	/**
	 * Gets the chart.
	 * 
	 * @param displayType
	 *            the display type
	 * @param chartProperties
	 *            the chart properties
	 * @param table
	 *            the table
	 * @param style
	 *            the style definition
	 * @return the chart, or null if the properties do not fit the display type
	 * @throws DashboardException
	 */
	public IChart getChart(BeanDisplayType displayType, PaintableProperties chartProperties, Table table,
			BeanStyleDefinition style) throws DashboardException {
		// Holds the built chart as a plain Object until the end; it stays null when the display
		// type has no case or the properties fail the instanceof check, and that null is what the
		// method returns.
		Object o = null;
		// Switching on an enum reference throws NullPointerException when displayType is null, so
		// callers must pass a value.
		switch (displayType) {
		case AGE_CHART:
			// Each case tests the properties subtype before casting, so a mismatch such as
			// PieChartProperties with AGE_CHART gives a null result instead of a
			// ClassCastException.
			if (chartProperties instanceof AreaChartProperties) {
				o = new AgeChart((AreaChartProperties) chartProperties, table);
			}
			break;
		case AREA_CHART:
			if (chartProperties instanceof AreaChartProperties) {
				o = new AreaChart((AreaChartProperties) chartProperties, table);
			}
			break;
		case AREA_CHART_TA:
			if (chartProperties instanceof AreaChartProperties) {
				o = new AreaChartTA((AreaChartProperties) chartProperties, table);
			}
			break;
		case BAR_CHART:
			if (chartProperties instanceof AreaChartProperties) {
				o = new BarChart((AreaChartProperties) chartProperties, table);
			}
			break;
		case BAR_CHART_3D:
			if (chartProperties instanceof AreaChartProperties) {
				o = new BarChart3D((AreaChartProperties) chartProperties, table);
			}
			break;
		case BAR_CHART_IN_ROWS:
			if (chartProperties instanceof BarChartInRowsProperties) {
				o = new BarChartInRows((BarChartInRowsProperties) chartProperties, table);
			}
			break;
		case COLOR_TABLE_CHART:
			if (chartProperties instanceof ColorTableChartProperties) {
				o = new ColorTableChart((ColorTableChartProperties) chartProperties, table);
			}
			break;
		case COLUMN_CHART:
			if (chartProperties instanceof AreaChartProperties) {
				o = new ColumnChart((AreaChartProperties) chartProperties, table);
			}
			break;
		case COLUMN_CHART_3D:
			if (chartProperties instanceof AreaChartProperties) {
				o = new ColumnChart3D((AreaChartProperties) chartProperties, table);
			}
			break;
		case PIE_CHART:
			if (chartProperties instanceof PieChartProperties) {
				o = new PieChart((PieChartProperties) chartProperties, table);
			}
			break;
		case PIE_CHART_3D:
			if (chartProperties instanceof DistributionProperties) {
				o = new PieChart3D((DistributionProperties) chartProperties, table);
			}
			break;
		case PIE_CHART_IN_BAR:
			if (chartProperties instanceof StackedChartProperties) {
				o = new PieChartInBar((StackedChartProperties) chartProperties, table);
			}
			break;
		case RADAR_CHART:
			if (chartProperties instanceof RadarChartProperties) {
				// Charts drawn with lines get their stroke from getStroke after construction; a
				// null stroke type name gives a null definition without any DAO access.
				RadarChartProperties rcp = (RadarChartProperties) chartProperties;
				RadarChart radarChart = new RadarChart(rcp, table);
				radarChart.setBeanStrokeTypeDefinition(getStroke(rcp.getStrokeTypeName()));
				o = radarChart;
			}
			break;
		case KIVIAT:
			if (chartProperties instanceof KiviatChartProperties) {
				KiviatChartProperties kcp = (KiviatChartProperties) chartProperties;
				KiviatChart kiviatChart = new KiviatChart(kcp, table);
				kiviatChart.setBeanStrokeTypeDefinition(getStroke(kcp.getStrokeTypeName()));
				o = kiviatChart;
			}
			break;
		case SCATTER_PLOT_CHART:
			if (chartProperties instanceof ScatterPlotChartProperties) {
				o = new ScatterPlotChart((ScatterPlotChartProperties) chartProperties, table);
			}
			break;
		case STACKED_AREA_CHART:
			if (chartProperties instanceof StackedChartProperties) {
				o = new StackedAreaChart((StackedChartProperties) chartProperties, table);
			}
			break;
		case STACKED_AREA_CHART_TA:
			if (chartProperties instanceof StackedChartProperties) {
				o = new StackedAreaChartTA((StackedChartProperties) chartProperties, table);
			}
			break;
		case STACKED_COLUMN_CHART:
			if (chartProperties instanceof StackedChartProperties) {
				o = new StackedColumnChart((StackedChartProperties) chartProperties, table);
			}
			break;
		case STACKED_COLUMN_CHART_3D:
			if (chartProperties instanceof StackedChartProperties) {
				o = new StackedColumnChart3D((StackedChartProperties) chartProperties, table);
			}
			break;
		case STACKED_COLUMN_CHART_PERC:
			if (chartProperties instanceof StackedColumnPercProperties) {
				o = new StackedColumnChartPerc((StackedColumnPercProperties) chartProperties, table);
			}
			break;
		// Both display types fall through to one BarLineChart build; the boolean argument is true
		// only for STACKED_BAR_LINE, so BAR_LINE_CHART passes false.
		case STACKED_BAR_LINE:
		case BAR_LINE_CHART:
			if (chartProperties instanceof BarLineChartProperties) {
				BarLineChartProperties blcp = (BarLineChartProperties) chartProperties;
				BarLineChart blChart = new BarLineChart(blcp, table,
						displayType.equals(BeanDisplayType.STACKED_BAR_LINE));
				// The stroke is set after construction, so it is not available to the BarLineChart
				// constructor itself.
				blChart.setBeanStrokeTypeDefinition(getStroke(blcp.getStrokeTypeName()));
				o = blChart;
			}
			break;
		case BUBBLE_PLOT_CHART:
			if (chartProperties instanceof BubbleChartProperties) {
				o = new BubbleChart((BubbleChartProperties) chartProperties, table);
			}
			break;
		case GANTT_VIEW_CHART:
			if (chartProperties instanceof GanttChartProperties) {
				GanttChartProperties gcp = (GanttChartProperties) chartProperties;
				GanttViewChart gvChart = new GanttViewChart((GanttChartProperties) chartProperties, table);
				gvChart.setBeanStrokeTypeDefinition(getStroke(gcp.getStrokeTypeName()));
				o = gvChart;
			}
			break;
		case GAUGE_CHART:
			if (chartProperties instanceof GaugeChartProperties) {
				o = new GaugeChart((GaugeChartProperties) chartProperties, table);
			}
			break;
		case GAUGE_CHART2:
			if (chartProperties instanceof GaugeChartProperties) {
				o = new GaugeChart2((GaugeChartProperties) chartProperties, table);
			}
			break;
		case LINE_CHART_3D:
			if (chartProperties instanceof Line3DChartProperties) {
				o = new LineChart3D((Line3DChartProperties) chartProperties, table);
			}
			break;
		case LINE_CHART_3D_TA:
			if (chartProperties instanceof Line3DChartProperties) {
				o = new LineChart3DTA((Line3DChartProperties) chartProperties, table);
			}
			break;
		case LINE_CHART:
			if (chartProperties instanceof LineChartProperties) {
				LineChartProperties lcp = (LineChartProperties) chartProperties;
				LineChart lChart = new LineChart(lcp, table);
				lChart.setBeanStrokeTypeDefinition(getStroke(lcp.getStrokeTypeName()));
				o = lChart;
			}
			break;
		case LINE_CHART_TA:
			if (chartProperties instanceof LineChartProperties) {
				LineChartProperties lcp = (LineChartProperties) chartProperties;
				LineChartTA ltChart = new LineChartTA(lcp, table);
				ltChart.setBeanStrokeTypeDefinition(getStroke(lcp.getStrokeTypeName()));
				o = ltChart;
			}
			break;
		case LINE_LINE_CHART:
			if (chartProperties instanceof LineLineChartProperties) {
				// Line-line charts take two strokes, left from getStrokeTypeName and right from
				// getStrokeTypeBName, each looked up on its own; either may be null while the
				// other is set.
				LineLineChartProperties llcp = (LineLineChartProperties) chartProperties;
				LineLineChart llChart = new LineLineChart(llcp, table);
				llChart.setLeftBeanStrokeTypeDefinition(getStroke(llcp.getStrokeTypeName()));
				llChart.setRightBeanStrokeTypeDefinition(getStroke(llcp.getStrokeTypeBName()));
				o = llChart;
			}
			break;
		case LINE_LINE_CHART_TA:
			if (chartProperties instanceof LineLineChartProperties) {
				LineLineChartProperties llcp = (LineLineChartProperties) chartProperties;
				LineLineChartTA llChart = new LineLineChartTA(llcp, table);
				llChart.setLeftBeanStrokeTypeDefinition(getStroke(llcp.getStrokeTypeName()));
				llChart.setRightBeanStrokeTypeDefinition(getStroke(llcp.getStrokeTypeBName()));
				o = llChart;
			}
			break;
		case MAP_CHART:
			// The map definition is loaded only when the properties carry a map type; with a null
			// map type the chart is returned without a definition set here.
			if (chartProperties instanceof MapChartProperties) {
				MapChart mapChart = new MapChart((MapChartProperties) chartProperties, table);
				Integer mapType = ((MapChartProperties) chartProperties).getMapType();
				if (mapType != null) {
					// The DAO is fetched per call, so a DashboardException raised during the
					// lookup propagates out of getChart and no chart is returned.
					MapDefinitionDao mapDefinitionDao = daoFactory.getMapDefinitionDao();
					mapChart.setMapDefinition(mapDefinitionDao.getMapDefinition(mapType));
				}
				o = mapChart;
			}
			break;
		case PARETO_CHART:
			if (chartProperties instanceof ParetoChartProperties) {
				ParetoChartProperties pcp = (ParetoChartProperties) chartProperties;
				ParetoChart pChart = new ParetoChart(pcp, table);
				pChart.setBeanStrokeTypeDefinition(getStroke(pcp.getStrokeTypeName()));
				o = pChart;
			}
			break;
		case HORIZONTAL_GAUGE_CHART:
			if (chartProperties instanceof AxisGaugeChartProperties) {
				o = new HorizontalLinearGaugeChart((AxisGaugeChartProperties) chartProperties, table);
			}
			break;
		case VERTICAL_GAUGE_CHART:
			if (chartProperties instanceof AxisGaugeChartProperties) {
				o = new VerticalLinearGaugeChart((AxisGaugeChartProperties) chartProperties, table);
			}
			break;
		case FUNNEL_CHART:
			if (chartProperties instanceof DistributionProperties) {
				o = new FunnelChart((DistributionProperties) chartProperties, table);
			}
			break;
		case HORIZONTAL_BAR_CHART:
			if (chartProperties instanceof AreaChartProperties) {
				o = new HorizontalBarChart((AreaChartProperties) chartProperties, table);
			}
			break;
		// A donut reuses PieChart with an extra true argument, the same PieChartProperties check
		// and the same table.
		case DONUT_CHART:
			if (chartProperties instanceof PieChartProperties) {
				o = new PieChart((PieChartProperties) chartProperties, table, true);
			}
			break;
		// Step variants reuse the area chart classes with an extra true argument:
		// STACKED_STEP_CHART_TA builds StackedAreaChartTA and STEP_CHART_TA builds AreaChartTA.
		case STACKED_STEP_CHART_TA:
			if (chartProperties instanceof StackedChartProperties) {
				o = new StackedAreaChartTA((StackedChartProperties) chartProperties, table, true);
			}
			break;
		case STEP_CHART_TA:
			if (chartProperties instanceof AreaChartProperties) {
				o = new AreaChartTA((AreaChartProperties) chartProperties, table, true);
			}
			break;
		// Display types without a case leave o null, so getChart returns null for them instead of
		// throwing.
		default:
			break;
		}
		// Fonts and rotation are applied only to a chart that was actually built.
		if (o != null) {
			// Only AbstractChart subclasses receive fonts; any other IChart keeps whatever fonts
			// it set up itself.
			if (o instanceof AbstractChart) {
				AbstractChart aChart = (AbstractChart) o;
				// Arial plain at 12 points is used directly when no style is given, and as the
				// fallback handed to FontHelper otherwise.
				Font defaultFont = new Font("Arial", Font.PLAIN, 12);
				if (style != null) {
					// Chart and legend fonts are converted separately from the style, each falling
					// back to the same default font.
					aChart.setFont(FontHelper.getAwtFont(style.getChart(), defaultFont));
					aChart.setLegendFont(FontHelper.getAwtFont(style.getLegend(), defaultFont));
				} else {
					aChart.setFont(defaultFont);
					aChart.setLegendFont(defaultFont);
				}
			}
			// Rotation is off unless the properties explicitly say otherwise; a null rotate flag
			// counts as false.
			boolean rotate = false;
			// The rotate flag is read from the chart's own paintable properties, and only when
			// they implement Common; other properties never rotate.
			if (((IChart) o).getPaintableProperties() instanceof Common) {
				Common common = (Common) ((IChart) o).getPaintableProperties();
				if (common.getRotate() != null) {
					rotate = common.getRotate();
				}
			}
			if (rotate) {
				// The caller gets the wrapper instead of the concrete chart, so a check such as
				// instanceof MapChart on the result is false for rotated charts.
				return new RotationChartWrapper(((IChart) o));
			}
		}
		// Casting a null o yields null, which is how a failed match reaches the caller.
		return (IChart) o;
	}

	/**
	 * Returns null for a null name without touching the DAOs; otherwise it resolves the definition
	 * through a StrokeTypeHelper obtained for this factory's DaoFactory, and any
	 * DashboardException from that lookup propagates to getChart.
	 */
	private BeanStrokeTypeDefinition getStroke(String strokeTypeName) throws DashboardException {
		if (strokeTypeName == null) {
			return null;
		}
		StrokeTypeHelper strokeTypeHelper = StrokeTypeHelper.getInstance(daoFactory);
		return strokeTypeHelper.getDefinition(strokeTypeName);
	}
}
