package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.dao.value.DbPerspectiveAccessList;

/**
 * Access to the stored perspectives.
 */
public interface PerspectiveDao extends Dao {
	/**
	 * Lists the perspectives an entity sees in an execution context, with their strategic
	 * objectives and metric results.
	 * @param entityOid the entity oid
	 * @param executionContextOid the execution context oid
	 */
	DbPerspectiveAccessList listForUser(int entityOid, int executionContextOid);
}
