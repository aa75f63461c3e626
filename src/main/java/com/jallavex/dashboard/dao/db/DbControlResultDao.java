/*
 * Keeps the last result of each control task per user and context as serialized data in
 * BA_ControlResult. open reads the stored result, or copies the task into a new one, and records
 * the user and context it was opened for. save looks that record up and merges the data, so a
 * result must be opened through the same DAO instance before it is saved.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ControlResultDao;
import com.jallavex.dashboard.value.data.BeanTaskControl;
import com.jallavex.dashboard.value.data.BeanTaskControlResult;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The last result of a control task for a user in an execution context, serialized in the table
 * BA_ControlResult. A result keeps the user and execution context it was opened for until it is
 * saved.
 */
public class DbControlResultDao extends JdbcSupport implements ControlResultDao {
	/** The user and execution context of the results opened. */
	private final Map<BeanTaskControlResult, int[]> keys = Collections
			.synchronizedMap(new WeakHashMap<BeanTaskControlResult, int[]>());

	@Override
	public void save(BeanTaskControlResult result) {
		int[] key = keys.get(result);
		// A result that was never opened through this instance has no key and cannot be saved.
		if (key == null) {
			throw notFound("Opened result of " + result.getName());
		}
		// The task, user and context values match the three key columns named, and the serialized
		// result fills Data.
		merge("BA_ControlResult", "TaskOID, UserOID, ExecutionContextOID", "Data", Integer.valueOf(result.getObjectID()),
				Integer.valueOf(key[0]), Integer.valueOf(key[1]), serialize(result));
	}

	/**
	 * Gets the last result, or a new one made from the task when it never ran for the user.
	 */
	@Override
	public BeanTaskControlResult open(BeanTaskControl task, int userOid, int executionContextOid) {
		BeanTaskControlResult result = (BeanTaskControlResult) readData("SELECT Data FROM BA_ControlResult WHERE "
				+ "TaskOID = ? AND UserOID = ? AND ExecutionContextOID = ?", Integer.valueOf(task.getObjectID()),
				Integer.valueOf(userOid), Integer.valueOf(executionContextOid));
		if (result == null) {
			// A new result copied from the task is not stored until save is called.
			result = copy(task, BeanTaskControlResult.class);
		}
		// The key holds the user first and the context second, read back as key[0] and key[1] in
		// save.
		keys.put(result, new int[] {userOid, executionContextOid});
		return result;
	}
}
