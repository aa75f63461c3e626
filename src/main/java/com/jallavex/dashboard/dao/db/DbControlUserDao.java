/*
 * Keeps one serialized customization of a control task for each task, user and execution context.
 * create builds it in memory from the task, save writes it, open reads it back and delete removes
 * it, all through the same three-part key.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ControlUserDao;
import com.jallavex.dashboard.value.data.BeanTaskControl;
import com.jallavex.dashboard.value.data.BeanTaskControlUser;

/**
 * The settings of the control tasks customized by a user in an execution context, serialized in
 * the table BA_ControlUser.
 */
public class DbControlUserDao extends JdbcSupport implements ControlUserDao {

	@Override
	public void save(BeanTaskControlUser controlUser) {
		// The key columns come first, then the data column, then the key values in the same order,
		// then the serialized bean. The bean's own object id fills TaskOID.
		merge("BA_ControlUser", "TaskOID, UserOID, ExecutionContextOID", "Data", Integer.valueOf(controlUser.getObjectID()),
				Integer.valueOf(controlUser.getUserOid()), Integer.valueOf(controlUser.getExecutionContextOid()),
				serialize(controlUser));
	}

	@Override
	public BeanTaskControlUser open(BeanTaskControl task, int userOid, int executionContextOid) {
		Object o = readData("SELECT Data FROM BA_ControlUser WHERE TaskOID = ? AND UserOID = ? AND ExecutionContextOID = ?",
				Integer.valueOf(task.getObjectID()), Integer.valueOf(userOid), Integer.valueOf(executionContextOid));
		// A missing row for the key is an error, not a null result.
		if (o == null) {
			throw notFound("Customization of " + task.getName());
		}
		return (BeanTaskControlUser) o;
	}

	@Override
	public BeanTaskControlUser create(BeanTaskControl task, int userOid, int executionContextOid) {
		// The customization is not stored until save is called, and save then uses its object id
		// as TaskOID.
		BeanTaskControlUser user = copy(task, BeanTaskControlUser.class);
		user.setUserOid(userOid);
		user.setExecutionContextOid(executionContextOid);
		return user;
	}

	@Override
	public void delete(int taskOid, int userOid, int executionContextOid) {
		update("DELETE FROM BA_ControlUser WHERE TaskOID = ? AND UserOID = ? AND ExecutionContextOID = ?",
				Integer.valueOf(taskOid), Integer.valueOf(userOid), Integer.valueOf(executionContextOid));
	}
}
