/*
 * Keeps the last result of a metric task per entity and the dated history of its values, and
 * builds a two-column table from that history. open must come before save on the same instance.
 * open records in a weakly keyed, synchronized map which entity each result was opened for, and
 * save takes the entity from there. calcTrend compares a value with the newest earlier history
 * value.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.MetricResultDao;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.chart.Cell;
import com.jallavex.dashboard.value.chart.CellHeader;
import com.jallavex.dashboard.value.chart.CellHeaderElt;
import com.jallavex.dashboard.value.chart.CellValue;
import com.jallavex.dashboard.value.chart.CellValueElt;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.data.BeanTaskMetric;
import com.jallavex.dashboard.value.data.BeanTaskMetricResult;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The last result of a metric task for an entity (serialized in the table BA_MetricResult) and the
 * history of its values (table BA_MetricHistory). A result keeps the entity it was opened for
 * until it is saved.
 */
public class DbMetricResultDao extends JdbcSupport implements MetricResultDao {
	/** The entities of the results opened. */
	private final Map<BeanTaskMetricResult, Integer> keys = Collections
			.synchronizedMap(new WeakHashMap<BeanTaskMetricResult, Integer>());

	/**
	 * Gets the history of a metric for the entity of the user, oldest first, as a table of two
	 * columns: the date and the value, under a header row.
	 */
	@Override
	public Table getTable(ExpressionEvaluationData data, BeanTaskMetric taskMetric, int maxSize) {
		// The newest maxSize rows are taken by sorting in descending order and then reversed. With
		// maxSize 3 and dates 1 to 5, the query gives 5, 4, 3 and the table shows 3, 4, 5.
		List<Object[]> rows = query("SELECT HistoDate, Metric FROM BA_MetricHistory WHERE TaskOID = ? AND EntityOID = ? "
				+ "ORDER BY HistoDate DESC LIMIT ?", Integer.valueOf(taskMetric.getObjectID()), data.getEntityOid(),
				Integer.valueOf(maxSize));
		Collections.reverse(rows);
		Table table = TableFactory.getStdTable(data.getTimeZone(), data.getLocale(), 2);
		// The first row holds the headings: the fixed text "Date" over the dates and the task name
		// over the values.
		ColRow header = TableFactory.addRow(table);
		setValue(header.get(0), "Date");
		setValue(header.get(1), taskMetric.getName());
		for (Object[] r : rows) {
			ColRow row = TableFactory.addRow(table);
			setValue(row.get(0), r[0]);
			setValue(row.get(1), r[1]);
		}
		return table;
	}

	/**
	 * Gets the last result, or a new one made from the task when it never ran for the entity.
	 */
	@Override
	public BeanTaskMetricResult open(BeanTaskMetric taskMetric, int entityOid) {
		BeanTaskMetricResult result = (BeanTaskMetricResult) readData("SELECT Data FROM BA_MetricResult WHERE TaskOID = ? "
				+ "AND EntityOID = ?", Integer.valueOf(taskMetric.getObjectID()), Integer.valueOf(entityOid));
		if (result == null) {
			// When the task never ran for the entity, the new result is a copy of the task and is
			// stored only when save is called.
			result = copy(taskMetric, BeanTaskMetricResult.class);
		}
		// The map holds the result weakly, so the entry may vanish once nothing else refers to it.
		// Keys are matched by the result's equals and hashCode.
		keys.put(result, Integer.valueOf(entityOid));
		return result;
	}

	@Override
	public void save(BeanTaskMetricResult result) {
		Integer entityOid = keys.get(result);
		if (entityOid == null) {
			// A result not opened through this instance, or whose entry is gone, cannot be saved.
			throw notFound("Opened result of " + result.getName());
		}
		merge("BA_MetricResult", "TaskOID, EntityOID", "Data",
				Integer.valueOf(result.getObjectID()), entityOid, serialize(result));
	}

	@Override
	public void saveHistory(Integer entityOid, int taskOid, Date date, BigDecimal metric) {
		// Deleting any value with the same task, entity and date first makes a second save for
		// that date replace the value instead of adding a row.
		update("DELETE FROM BA_MetricHistory WHERE TaskOID = ? AND EntityOID = ? AND HistoDate = ?", Integer.valueOf(taskOid),
				entityOid, date);
		update("INSERT INTO BA_MetricHistory (TaskOID, EntityOID, HistoDate, Metric) VALUES (?, ?, ?, ?)",
				Integer.valueOf(taskOid), entityOid, date, metric);
	}

	/**
	 * Compares a value with the last value of the history before its date.
	 * @return 0 when it is equal or there is no history, 1 when it is higher, 2 when it is lower
	 */
	@Override
	public int calcTrend(Integer entityOid, int taskOid, Date date, BigDecimal metric) {
		List<Object[]> rows = query("SELECT Metric FROM BA_MetricHistory WHERE TaskOID = ? AND EntityOID = ? AND HistoDate < ? "
				+ "ORDER BY HistoDate DESC LIMIT 1", Integer.valueOf(taskOid), entityOid, date);
		// No earlier value, a null stored value or a null metric all give 0.
		if (rows.isEmpty() || rows.get(0)[0] == null || metric == null) {
			return 0;
		}
		// compareTo ignores scale, so 2.0 and 2.00 count as equal. With a previous value of 10, a
		// metric of 12 gives 1 and a metric of 8 gives 2.
		int sign = metric.compareTo((BigDecimal) rows.get(0)[0]);
		return sign > 0 ? 1 : sign < 0 ? 2 : 0;
	}

	/**
	 * Sets the single element of a cell.
	 * @param cell the cell
	 * @param value the value
	 */
	private static void setValue(Cell cell, Object value) {
		// Header cells get a single header element, and other cells get a one-element value array;
		// both elements are numbered 0 and carry an empty class element.
		if (cell instanceof CellHeader) {
			CellHeaderElt elt = new CellHeaderElt();
			elt.setCell((CellHeader) cell);
			elt.setCellEltNum((byte) 0);
			elt.setClassElement(new ClassElement());
			elt.setValue(value);
			((CellHeader) cell).setCellHeaderElt(elt);
		} else {
			CellValueElt elt = new CellValueElt();
			elt.setCell((CellValue) cell);
			elt.setCellEltNum((byte) 0);
			elt.setClassElement(new ClassElement());
			elt.setValue(value);
			((CellValue) cell).setCellValueElt(new CellValueElt[] {elt});
		}
	}
}
