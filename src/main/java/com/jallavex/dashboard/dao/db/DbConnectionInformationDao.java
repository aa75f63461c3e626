/*
 * Keeps one row per connected user session in BA_ConnectionInfo, keyed by the session GUID. Saving
 * deletes any row with the same GUID and then inserts, so a save acts as insert or replace. Reads
 * select COLUMNS and build ConnectionInformation objects in read, whose positional indexes must
 * follow COLUMNS. Single lookups return null rather than throwing when nothing matches.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ConnectionInformationDao;
import com.jallavex.dashboard.util.sql.ConnectionInformation;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The sessions of the connected users, rows of the table BA_ConnectionInfo.
 */
public class DbConnectionInformationDao extends JdbcSupport implements ConnectionInformationDao {
	/** The columns read, in the order of the ConnectionInformation constructor. */
	private static final String COLUMNS = "SessionGUID, UserOID, UserName, ExecutionContextOID, ExecutionContextName, "
			+ "Profile, EntityName, WorkspaceName, ConnectionDate, ConnectionType, IpAddress, IpAddressForwarded";

	@Override
	public void deleteUser(String userSessionGuid) {
		update("DELETE FROM BA_ConnectionInfo WHERE SessionGUID = ?", userSessionGuid);
	}

	@Override
	public boolean exists(String userSessionGuid) {
		// Only the presence of a row is tested, so just the key column is read.
		return !query("SELECT SessionGUID FROM BA_ConnectionInfo WHERE SessionGUID = ?", userSessionGuid).isEmpty();
	}

	@Override
	public ConnectionInformation getConnectedUser(String userSessionGuid) {
		List<ConnectionInformation> list = read("SELECT " + COLUMNS + " FROM BA_ConnectionInfo WHERE SessionGUID = ?",
				userSessionGuid);
		// Gives null when the session is unknown, and the first row otherwise.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<ConnectionInformation> getConnectedUsers() {
		return read("SELECT " + COLUMNS + " FROM BA_ConnectionInfo ORDER BY ConnectionDate");
	}

	@Override
	public void saveConnectedUser(ConnectionInformation ci) {
		// Deleting the old row first lets a session be saved again without a duplicate key.
		deleteUser(ci.getSessionGUID());
		update("INSERT INTO BA_ConnectionInfo (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				ci.getSessionGUID(), Integer.valueOf(ci.getUserOid()), ci.getUserName(),
				Integer.valueOf(ci.getExecutionContextOid()), ci.getExecutionContextName(),
				Integer.valueOf(ci.getProfile()), ci.getEntityName(), ci.getWorkspaceName(), ci.getConnectionDate(),
				Integer.valueOf(ci.getConnectionType()), ci.getIpAddress(), ci.getIpAddressForwarded());
	}

	@Override
	public String getFirstSessionGUID(String userName) {
		// Ascending connection date means a user with several sessions gets the earliest one; null
		// when the user has none.
		List<Object[]> rows = query("SELECT SessionGUID FROM BA_ConnectionInfo WHERE UserName = ? ORDER BY ConnectionDate",
				userName);
		return rows.isEmpty() ? null : (String) rows.get(0)[0];
	}

	/**
	 * Reads sessions.
	 * @param sql the query of the columns {@link #COLUMNS}
	 * @param params the parameters
	 * @return the sessions
	 */
	private List<ConnectionInformation> read(String sql, Object... params) {
		List<ConnectionInformation> list = new ArrayList<ConnectionInformation>();
		for (Object[] r : query(sql, params)) {
			// Indexes 0 to 11 match COLUMNS; the numeric columns go through toInt.
			list.add(new ConnectionInformation((String) r[0], toInt(r[1]), (String) r[2], toInt(r[3]), (String) r[4],
					toInt(r[5]), (String) r[6], (String) r[7], (Date) r[8], toInt(r[9]), (String) r[10],
					(String) r[11]));
		}
		return list;
	}
}
