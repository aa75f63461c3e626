/*
 * Keeps per-entity customizations of metric tasks. create copies a task into a new customization
 * for an entity without storing it, save writes it keyed by task and entity, open reads it back
 * and delete removes it.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.MetricEntityDao;
import com.jallavex.dashboard.value.data.BeanTaskMetric;
import com.jallavex.dashboard.value.data.BeanTaskMetricEntity;

/**
 * The settings of the metric tasks customized for an entity, serialized in the table
 * BA_MetricEntity.
 */
public class DbMetricEntityDao extends JdbcSupport implements MetricEntityDao {

	@Override
	public void save(BeanTaskMetricEntity metricEntity) {
		// merge is given the key columns and the data column, so one row per task and entity pair
		// holds the serialized bean, with the bean's object ID serving as the task OID.
		merge("BA_MetricEntity", "TaskOID, EntityOID", "Data",
				Integer.valueOf(metricEntity.getObjectID()), Integer.valueOf(metricEntity.getEntityOid()),
				serialize(metricEntity));
	}

	@Override
	public BeanTaskMetricEntity open(BeanTaskMetric task, int entityOid) {
		Object o = readData("SELECT Data FROM BA_MetricEntity WHERE TaskOID = ? AND EntityOID = ?",
				Integer.valueOf(task.getObjectID()), Integer.valueOf(entityOid));
		// Unlike a metric result, a missing customization is an error, not a fresh copy.
		if (o == null) {
			throw notFound("Customization of " + task.getName());
		}
		return (BeanTaskMetricEntity) o;
	}

	@Override
	public BeanTaskMetricEntity create(BeanTaskMetric task, int entityOid) {
		BeanTaskMetricEntity entity = copy(task, BeanTaskMetricEntity.class);
		entity.setEntityOid(entityOid);
		return entity;
	}

	@Override
	public void delete(int taskOid, int entityOid) {
		update("DELETE FROM BA_MetricEntity WHERE TaskOID = ? AND EntityOID = ?", Integer.valueOf(taskOid),
				Integer.valueOf(entityOid));
	}
}
