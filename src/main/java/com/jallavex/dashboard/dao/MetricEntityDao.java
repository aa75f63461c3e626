package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.data.BeanTaskMetric;
import com.jallavex.dashboard.value.data.BeanTaskMetricEntity;

/**
 * Access to the stored settings of a metric task for an entity.
 */
public interface MetricEntityDao {
	/**
	 * Saves the settings of a metric task for an entity.
	 * @param metricEntity the metric entity
	 */
	void save(BeanTaskMetricEntity metricEntity);

	/**
	 * Gets the settings of a metric task for an entity.
	 * @param task the task
	 * @param entityOid the entity oid
	 */
	BeanTaskMetricEntity open(BeanTaskMetric task, int entityOid);

	/**
	 * Creates the settings of a metric task for an entity, from the task.
	 * @param task the task
	 * @param entityOid the entity oid
	 */
	BeanTaskMetricEntity create(BeanTaskMetric task, int entityOid);

	/**
	 * Deletes the settings of a metric task for an entity.
	 * @param taskOid the task oid
	 * @param entityOid the entity oid
	 */
	void delete(int taskOid, int entityOid);
}
