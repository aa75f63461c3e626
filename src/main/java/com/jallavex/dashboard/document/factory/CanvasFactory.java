/*
 * Builds a chart canvas from display properties: the display type picks a canvas class, the
 * properties must be of the class that canvas expects, and the style's chart element is passed
 * along. Stroke definitions named in the properties are resolved through StrokeTypeHelper, and map
 * charts read their definition from the map DAO, both reached through the DaoFactory held by the
 * instance. A missing display type, a type without a case, properties of the wrong class, and a
 * map whose canvas is unsupported all give null, not an exception.
 */
package com.jallavex.dashboard.document.factory;

import com.jallavex.dashboard.canvas.Age;
import com.jallavex.dashboard.canvas.Area;
import com.jallavex.dashboard.canvas.AxisGauge;
import com.jallavex.dashboard.canvas.Bar;
import com.jallavex.dashboard.canvas.BarLine;
import com.jallavex.dashboard.canvas.Bubble;
import com.jallavex.dashboard.canvas.Canvas;
import com.jallavex.dashboard.canvas.Column;
import com.jallavex.dashboard.canvas.Funnel;
import com.jallavex.dashboard.canvas.Gantt;
import com.jallavex.dashboard.canvas.Gauge;
import com.jallavex.dashboard.canvas.Kiviat;
import com.jallavex.dashboard.canvas.Line;
import com.jallavex.dashboard.canvas.LineLine;
import com.jallavex.dashboard.canvas.Maps;
import com.jallavex.dashboard.canvas.Pareto;
import com.jallavex.dashboard.canvas.Pie;
import com.jallavex.dashboard.canvas.Radar;
import com.jallavex.dashboard.canvas.ScatterPlot;
import com.jallavex.dashboard.canvas.StackedArea;
import com.jallavex.dashboard.canvas.StackedColumn;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.MapDefinitionDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.StrokeTypeHelper;
import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.chart.map.MapDefinition;
import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;
import com.jallavex.dashboard.value.chart.properties.AxisGaugeChartProperties;
import com.jallavex.dashboard.value.chart.properties.BarLineChartProperties;
import com.jallavex.dashboard.value.chart.properties.BubbleChartProperties;
import com.jallavex.dashboard.value.chart.properties.DistributionProperties;
import com.jallavex.dashboard.value.chart.properties.GanttChartProperties;
import com.jallavex.dashboard.value.chart.properties.GaugeChartProperties;
import com.jallavex.dashboard.value.chart.properties.KiviatChartProperties;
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
import com.jallavex.dashboard.value.util.StyleElement;

public final class CanvasFactory {
	
	/**
	 * Sole source of DAOs here: used for map definitions and to obtain the stroke helper on each
	 * stroke lookup.
	 */
	private final DaoFactory daoFactory;
	
	/**
	 * Makes a new factory on every call; instances share nothing except the DaoFactory passed in.
	 */
	public static CanvasFactory getInstance(final DaoFactory daoFactory) {
		return new CanvasFactory(daoFactory);
	}
	
	private CanvasFactory(final DaoFactory daoFactory) {
		this.daoFactory = daoFactory;
	}
	
	public Canvas createCanvas(final DisplayProperties dp, final BeanStyleDefinition style) throws DashboardException {
		// A null dp yields a null display type and so a null result; a null style only makes the
		// chart element null, which is still passed to the canvas.
		final BeanDisplayType dt = dp == null ? null : dp.getDisplayType();
		final StyleElement se = style == null ? null : style.getChart();
		// no display type, no canvas
		if (dt == null) return null;
		// Stays null when the instanceof test fails or the display type has no case, since the
		// switch has no default; that null passes through the final cast.
		Object o = null;
		switch (dt) {
		case AGE_CHART:
			if (dp instanceof AreaChartProperties) o = Age.getInstance((AreaChartProperties) dp, se);
			break;
		case AREA_CHART:
		case AREA_CHART_TA:
		case STEP_CHART_TA:
			// The flag is true for AREA_CHART_TA and STEP_CHART_TA, false for AREA_CHART.
			if (dp instanceof AreaChartProperties) o = Area.getInstance((AreaChartProperties) dp, se, dt.equals(BeanDisplayType.AREA_CHART_TA) || dt.equals(BeanDisplayType.STEP_CHART_TA));
			break;
		case BAR_CHART_3D:
		case BAR_CHART:
		case HORIZONTAL_BAR_CHART:
			// All three bar types reach the same call with no flag, so they are not told apart
			// here.
			if (dp instanceof AreaChartProperties) o = Bar.getInstance((AreaChartProperties) dp, se);
	    break;
		case STACKED_BAR_LINE:
		case BAR_LINE_CHART:
			if (dp instanceof BarLineChartProperties) 
			{
			  final BarLineChartProperties p = (BarLineChartProperties) dp;
				// A null stroke name gives a null stroke without any lookup.
				final BeanStrokeTypeDefinition s = getStroke(p.getStrokeTypeName());
				// True only for STACKED_BAR_LINE.
				o = BarLine.getInstance(p, se, s, dt.equals(BeanDisplayType.STACKED_BAR_LINE));}
			break;
		case BUBBLE_PLOT_CHART:
			if (dp instanceof BubbleChartProperties) o = Bubble.getInstance((BubbleChartProperties) dp, se);
			break;
		case COLUMN_CHART:
			if (dp instanceof AreaChartProperties) o = Column.getInstance((AreaChartProperties) dp, se);
			break;
		case FUNNEL_CHART:
			if (dp instanceof DistributionProperties) o = Funnel.getInstance((DistributionProperties) dp, se);
			break;
		case GANTT_VIEW_CHART:
			if (dp instanceof GanttChartProperties) {
        GanttChartProperties p = (GanttChartProperties) dp;
				final BeanStrokeTypeDefinition s = getStroke(p.getStrokeTypeName());
				// Gantt receives the resolved stroke but no variant flag.
				o = Gantt.getInstance(p, se, s);
			}
    break;
		case GAUGE_CHART:
		case GAUGE_CHART2:
			if (dp instanceof GaugeChartProperties) o = Gauge.getInstance((GaugeChartProperties) dp, se);
			break;
		case VERTICAL_GAUGE_CHART:
		case HORIZONTAL_GAUGE_CHART:
			// True for HORIZONTAL_GAUGE_CHART, false for VERTICAL_GAUGE_CHART.
			if (dp instanceof AxisGaugeChartProperties) o = AxisGauge.getInstance((AxisGaugeChartProperties) dp, se, dt.equals(BeanDisplayType.HORIZONTAL_GAUGE_CHART));
			break;
		case LINE_CHART:
		case LINE_CHART_TA:
			if (dp instanceof LineChartProperties) {
			  final LineChartProperties p = (LineChartProperties)dp;
				final BeanStrokeTypeDefinition s = getStroke(p.getStrokeTypeName());
				// Only LINE_CHART_TA sets the flag.
				o = Line.getInstance(p, se, s, dt.equals(BeanDisplayType.LINE_CHART_TA));
			}
			break;
		case LINE_LINE_CHART_TA:
		case LINE_LINE_CHART:
			if (dp instanceof LineLineChartProperties) {
				final LineLineChartProperties p = (LineLineChartProperties) dp;
				final BeanStrokeTypeDefinition s1 = getStroke(p.getStrokeTypeName());
				// The second stroke comes from a separate name and is resolved on its own, so
				// either stroke may be null while the other is set.
				final BeanStrokeTypeDefinition s2 = getStroke(p.getStrokeTypeBName());
				o = LineLine.getInstance(p, se, s1, s2, dt.equals(BeanDisplayType.LINE_LINE_CHART_TA));
			}
			break;
		case MAP_CHART:
			if (dp instanceof MapChartProperties) {
				final MapChartProperties mcp = (MapChartProperties) dp;
				final MapDefinitionDao mapDefinitionDao = daoFactory.getMapDefinitionDao();
				// The definition is fetched from the DAO on every call, keyed by the map type in
				// the properties.
				final MapDefinition def = mapDefinitionDao.getMapDefinition(mcp.getMapType());
				// Returns null straight from inside the switch when the map's info says canvas
				// drawing is not supported.
				if (!def.getMapInfo().isCanvasSupported()) return null;
				o = Maps.getInstance(mcp, se, def);
			}
			break;
		case PARETO_CHART:
			if (dp instanceof ParetoChartProperties) {
				final ParetoChartProperties p = (ParetoChartProperties) dp;
				final BeanStrokeTypeDefinition s = getStroke(p.getStrokeTypeName());
				o = Pareto.getInstance(p, se, s);
			}
			break;
		case DONUT_CHART:
		case PIE_CHART:
			// DONUT_CHART passes true, PIE_CHART false.
			if (dp instanceof PieChartProperties) o = Pie.getInstance((PieChartProperties) dp, se, dt.equals(BeanDisplayType.DONUT_CHART));
			break;
		case RADAR_CHART:
			if (dp instanceof RadarChartProperties) {
				final RadarChartProperties p = (RadarChartProperties) dp;
				final BeanStrokeTypeDefinition s = getStroke(p.getStrokeTypeName());
				o = Radar.getInstance(p, se, s);
			}
			break;
		case KIVIAT:
			if (dp instanceof KiviatChartProperties) {
				final KiviatChartProperties p = (KiviatChartProperties) dp;
				final BeanStrokeTypeDefinition s = getStroke(p.getStrokeTypeName());
				o = Kiviat.getInstance(p, se, s);
			}
			break;
		case SCATTER_PLOT_CHART:
			if (dp instanceof ScatterPlotChartProperties) o = ScatterPlot.getInstance((ScatterPlotChartProperties) dp, se);
			break;
		case STACKED_STEP_CHART_TA:
		case STACKED_AREA_CHART_TA:
		case STACKED_AREA_CHART:
			// True for STACKED_STEP_CHART_TA and STACKED_AREA_CHART_TA, false for
			// STACKED_AREA_CHART.
			if (dp instanceof StackedChartProperties) o = StackedArea.getInstance((StackedChartProperties) dp, se, dt.equals(BeanDisplayType.STACKED_STEP_CHART_TA) || dt.equals(BeanDisplayType.STACKED_AREA_CHART_TA));
			break;
		case STACKED_COLUMN_CHART_PERC:
			// Percentage columns require StackedColumnPercProperties, while plain stacked columns
			// below accept any StackedChartProperties; both go to StackedColumn.getInstance.
			if (dp instanceof StackedColumnPercProperties) o = StackedColumn.getInstance((StackedColumnPercProperties) dp, se);
			break;
		case STACKED_COLUMN_CHART:
			if (dp instanceof StackedChartProperties) o = StackedColumn.getInstance((StackedChartProperties) dp, se);
			break;
		}
		return (Canvas) o;
	}
	
	/**
	 * Package-private lookup shared by the stroke-using cases; a new StrokeTypeHelper is obtained
	 * for each non-null name, and any DashboardException from it propagates out of createCanvas.
	 */
	BeanStrokeTypeDefinition getStroke(final String strokeType) throws DashboardException {
		if (strokeType == null) return null;
		final StrokeTypeHelper dao = StrokeTypeHelper.getInstance(daoFactory);
		return dao.getDefinition(strokeType);
	}
}
