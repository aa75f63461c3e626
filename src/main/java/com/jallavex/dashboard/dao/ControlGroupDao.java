package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.dao.value.DbControlGroupAccess;
import java.util.List;

/**
 * Access to the stored control groups.
 */
public interface ControlGroupDao extends Dao {
	/**
	 * Lists the control groups a user sees in an execution context, with the results of their
	 * controls.
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 */
	List<DbControlGroupAccess> listForUser(int userOid, int executionContextOid);
}
