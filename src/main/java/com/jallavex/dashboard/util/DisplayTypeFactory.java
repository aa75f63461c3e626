/*
 * Builds display-property beans for display types and rebuilds stored ones.
 * getProperties(BeanDisplayType) creates the bean class that serves the type, records the type on
 * it and, for charts, sets shared defaults. getProperties(DisplayProperties) makes such a fresh
 * bean for the stored type and copies every non-null stored property onto it through JavaBeans
 * introspection, so a property the stored object leaves null keeps its default. Several display
 * types share one bean class.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.chart.TableProperties;
import com.jallavex.dashboard.value.chart.properties.AbstractChartProperties;
import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;
import com.jallavex.dashboard.value.chart.properties.AxisGaugeChartProperties;
import com.jallavex.dashboard.value.chart.properties.BarChartInRowsProperties;
import com.jallavex.dashboard.value.chart.properties.BarLineChartProperties;
import com.jallavex.dashboard.value.chart.properties.BubbleChartProperties;
import com.jallavex.dashboard.value.chart.properties.ColorTableChartProperties;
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

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Makes the display properties of each display type, with their default values.
 */
public class DisplayTypeFactory {

	private static final Logger LOG = Logger.getLogger(DisplayTypeFactory.class);

	/**
	 * @param displayType a display type
	 * @return new display properties of that type, with default values
	 */
	public DisplayProperties getProperties(BeanDisplayType displayType) {
		// The type is set on the bean itself because several types map to one class, and the class
		// alone would not tell them apart.
		final DisplayProperties dp = newProperties(displayType);
		dp.setDisplayType(displayType);
		// Only chart beans receive these defaults; table beans keep what their constructors set.
		if (dp instanceof AbstractChartProperties) {
			final AbstractChartProperties cp = (AbstractChartProperties) dp;
			cp.setCanvasEnabled(Boolean.TRUE);
			cp.setEnhancedLook(Boolean.FALSE);
			cp.setInteractive(Boolean.TRUE);
			cp.setRotate(Boolean.FALSE);
			cp.setLegend(Integer.valueOf(1));
			cp.setShowValues(Boolean.FALSE);
		}
		return dp;
	}

	private DisplayProperties newProperties(BeanDisplayType displayType) {
		// Types absent from the cases, TABLE among them, fall to TableProperties in the default
		// branch.
		switch (displayType) {
		case AGE_CHART:
		case AREA_CHART:
		case AREA_CHART_TA:
		case BAR_CHART:
		case BAR_CHART_3D:
		case COLUMN_CHART:
		case COLUMN_CHART_3D:
		case HORIZONTAL_BAR_CHART:
		case STEP_CHART_TA:
			return new AreaChartProperties();
		case BAR_CHART_IN_ROWS:
			return new BarChartInRowsProperties();
		case COLOR_TABLE_CHART:
			return new ColorTableChartProperties();
		case PIE_CHART:
		case DONUT_CHART:
			return new PieChartProperties();
		case PIE_CHART_3D:
		case FUNNEL_CHART:
			return new DistributionProperties();
		case PIE_CHART_IN_BAR:
		case STACKED_AREA_CHART:
		case STACKED_AREA_CHART_TA:
		case STACKED_COLUMN_CHART:
		case STACKED_COLUMN_CHART_3D:
		case STACKED_STEP_CHART_TA:
			return new StackedChartProperties();
		case STACKED_COLUMN_CHART_PERC:
			return new StackedColumnPercProperties();
		case RADAR_CHART:
			return new RadarChartProperties();
		case KIVIAT:
			return new KiviatChartProperties();
		case SCATTER_PLOT_CHART:
			return new ScatterPlotChartProperties();
		case BUBBLE_PLOT_CHART:
			return new BubbleChartProperties();
		case BAR_LINE_CHART:
		case STACKED_BAR_LINE:
			return new BarLineChartProperties();
		case GANTT_VIEW_CHART:
			return new GanttChartProperties();
		case GAUGE_CHART:
		case GAUGE_CHART2:
			return new GaugeChartProperties();
		case HORIZONTAL_GAUGE_CHART:
		case VERTICAL_GAUGE_CHART:
			return new AxisGaugeChartProperties();
		case LINE_CHART:
		case LINE_CHART_TA:
			return new LineChartProperties();
		case LINE_CHART_3D:
		case LINE_CHART_3D_TA:
			return new Line3DChartProperties();
		case LINE_LINE_CHART:
		case LINE_LINE_CHART_TA:
			return new LineLineChartProperties();
		case MAP_CHART:
			return new MapChartProperties();
		case PARETO_CHART:
			return new ParetoChartProperties();
		default:
			return new TableProperties();
		}
	}

	/**
	 * @param properties stored display properties
	 * @return display properties of the same type, with the defaults completed by the stored values
	 */
	public DisplayProperties getProperties(DisplayProperties properties) {
		// A missing bean or a missing type yields plain table defaults.
		if (properties == null || properties.getDisplayType() == null) {
			return getProperties(BeanDisplayType.TABLE);
		}
		// The copy goes into a fresh bean rather than into the stored one, so the stored object is
		// never modified.
		final DisplayProperties dp = getProperties(properties.getDisplayType());
		try {
			final BeanInfo from = Introspector.getBeanInfo(properties.getClass());
			final BeanInfo to = Introspector.getBeanInfo(dp.getClass());
			// Every pair of source and target properties is compared by name. A value is copied
			// only when the source has a getter, the target has a setter, and the setter's
			// parameter type accepts the getter's return type. The class property every bean has
			// is skipped because it has no setter.
			for (PropertyDescriptor pf : from.getPropertyDescriptors()) {
				for (PropertyDescriptor pt : to.getPropertyDescriptors()) {
					final Method read = pf.getReadMethod();
					final Method write = pt.getWriteMethod();
					if (pt.getName().equals(pf.getName()) && read != null && write != null
							&& write.getParameterTypes()[0].isAssignableFrom(read.getReturnType())) {
						final Object value = read.invoke(properties);
						// Null values are not copied, which leaves the default from
						// getProperties(BeanDisplayType) in place.
						if (value != null) {
							write.invoke(dp, value);
						}
					}
				}
			}
		} catch (IntrospectionException e) {
			// An introspection or invocation failure is only logged; the bean is returned with the
			// properties copied so far and defaults for the rest.
			LOG.error(e);
		} catch (ReflectiveOperationException e) {
			LOG.error(e);
		}
		return dp;
	}
}
