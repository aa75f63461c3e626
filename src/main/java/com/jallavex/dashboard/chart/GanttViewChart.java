/*
 * Builds a horizontal Gantt chart with one task per category of the current screen, its start date
 * taken from the first series column and its end date from the second. All tasks go into a single
 * JFreeChart task series, which is drawn with a category axis of task names and a date axis of
 * time.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.GanttChartProperties;

import java.util.Date;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.GanttRenderer;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;

/**
 * Gantt view chart.
 */
public class GanttViewChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public GanttViewChart(GanttChartProperties properties, Table table) {
		super(properties, table);
	}

	@Override
	protected JFreeChart createChart() {
		// A task needs both a start and an end column, so with fewer than two series no chart is
		// built.
		if (getNbSeries() < 2) {
			return null;
		}
		final TaskSeries series = new TaskSeries(getNbSeries() > 0 ? getSeriesLabel(0) : "");
		// Only the categories of the current screen become tasks, from getFirstCategory up to, but
		// not including, getFirstCategory plus getScreenCategories.
		for (int i = getFirstCategory(); i < getFirstCategory() + getScreenCategories(); i++) {
			final Object start = getCellValue(i, 0);
			final Object end = getCellValue(i, 1);
			// A single cell that is not a Date drops the whole chart rather than only that task.
			if (!(start instanceof Date) || !(end instanceof Date)) {
				return null;
			}
			series.add(new Task(getCategoryLabel(i), (Date) start, (Date) end));
		}
		final TaskSeriesCollection dataset = new TaskSeriesCollection();
		dataset.add(series);
		final CategoryPlot plot = new CategoryPlot(dataset, new CategoryAxis(), new DateAxis(), new GanttRenderer());
		// Horizontal orientation puts the tasks down the left side and runs the date axis across
		// the chart, so each task is a bar from its start to its end.
		plot.setOrientation(PlotOrientation.HORIZONTAL);
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}
}
