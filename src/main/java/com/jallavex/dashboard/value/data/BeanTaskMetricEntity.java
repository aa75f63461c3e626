/*
 * Carries a metric's settings for one entity, adding only the entity id; the inherited constructor
 * stamps the metric task type.
 */
package com.jallavex.dashboard.value.data;

/**
 * Thresholds and target of a metric customized for an entity.
 */
public class BeanTaskMetricEntity extends BeanTaskMetric {

	private int entityOid;

	public int getEntityOid() {
		return entityOid;
	}

	public void setEntityOid(int entityOid) {
		this.entityOid = entityOid;
	}
}
