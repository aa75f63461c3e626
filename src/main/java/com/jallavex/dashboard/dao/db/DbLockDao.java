/*
 * Takes and releases named locks; lock reports success only when its insert adds exactly one row.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.LockDao;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import java.util.Date;

/**
 * Locks by type and name kept as rows of the table BA_Lock: a lock is taken by inserting its row,
 * which the primary key refuses while another holder has it.
 */
public class DbLockDao extends JdbcSupport implements LockDao {

	@Override
	public boolean lock(String type, String name) {
		try {
			return update("INSERT INTO BA_Lock (LockType, LockName, LockDate) VALUES (?, ?, ?)", type, name,
					new Date()) == 1;
		} catch (DashboardRuntimeException e) {
			return false;
		}
	}

	@Override
	public void unlock(String type, String name) {
		// Deleting a lock that is not held affects no row.
		update("DELETE FROM BA_Lock WHERE LockType = ? AND LockName = ?", type, name);
	}
}
