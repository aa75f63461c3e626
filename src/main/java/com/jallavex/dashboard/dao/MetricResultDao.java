package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.data.BeanTaskMetric;
import com.jallavex.dashboard.value.data.BeanTaskMetricResult;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Access to the stored results of the metric tasks.
 */
public interface MetricResultDao {
	/**
	 * Gets the results of a metric task as a table.
	 * @param data the data
	 * @param taskMetric the task metric
	 * @param maxSize the max size
	 */
	Table getTable(ExpressionEvaluationData data, BeanTaskMetric taskMetric, int maxSize);

	/**
	 * Gets the last result of a metric task for an entity.
	 * @param taskMetric the task metric
	 * @param entityOid the entity oid
	 */
	BeanTaskMetricResult open(BeanTaskMetric taskMetric, int entityOid);

	/**
	 * Saves a metric result.
	 * @param result the result
	 */
	void save(BeanTaskMetricResult result);

	/**
	 * Saves a metric value in the history of a metric task for an entity.
	 * @param entityOid the entity oid
	 * @param taskOid the task oid
	 * @param date the date
	 * @param metric the metric
	 */
	void saveHistory(Integer entityOid, int taskOid, Date date, BigDecimal metric);

	/**
	 * Computes the trend of a metric from its history (0, 1 or 2).
	 * @param entityOid the entity oid
	 * @param taskOid the task oid
	 * @param date the date
	 * @param metric the metric
	 */
	int calcTrend(Integer entityOid, int taskOid, Date date, BigDecimal metric);
}
