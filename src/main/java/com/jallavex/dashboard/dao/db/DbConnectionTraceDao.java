/*
 * Writes a connection history: one row per connection, closed later by setting its disconnection
 * date, and one row per document opened in a session, stamped with the current time. cleanData
 * removes both kinds of rows older than a given number of days.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ConnectionTraceDao;
import com.jallavex.dashboard.interfaces.SessionType;
import java.util.Calendar;
import java.util.Date;

/**
 * The trace of the connections (table BA_ConnectionTrace) and of the documents opened in them
 * (table BA_DocumentTrace).
 */
public class DbConnectionTraceDao extends JdbcSupport implements ConnectionTraceDao {

	@Override
	public void cleanData(int days) {
		// A negative count turns cleaning off; zero deletes every row older than the current
		// moment.
		if (days < 0) {
			return;
		}
		Calendar cal = Calendar.getInstance();
		// With 30 days the cutoff is the same time of day, 30 days before now.
		cal.add(Calendar.DATE, -days);
		update("DELETE FROM BA_DocumentTrace WHERE TraceDate < ?", cal.getTime());
		update("DELETE FROM BA_ConnectionTrace WHERE ConnectionDate < ?", cal.getTime());
	}

	@Override
	public void saveConnection(String userSessionGuid, String userName, String workspaceName, String entityName,
			Date connectionDate, Integer connectionType) {
		update("INSERT INTO BA_ConnectionTrace (SessionGUID, UserName, WorkspaceName, EntityName, ConnectionDate, "
				+ "ConnectionType) VALUES (?, ?, ?, ?, ?, ?)", userSessionGuid, userName, workspaceName, entityName,
				connectionDate, connectionType);
	}

	@Override
	public void saveDisconnection(String userSessionGuid, Date disconnectionDate) {
		// Every trace row carrying this GUID gets the same disconnection date.
		update("UPDATE BA_ConnectionTrace SET DisconnectionDate = ? WHERE SessionGUID = ?", disconnectionDate,
				userSessionGuid);
	}

	@Override
	public void saveDocuments(String userSessionGuid, SessionType documentType, String documentName,
			boolean onDashBoard, long duration) {
		update("INSERT INTO BA_DocumentTrace (SessionGUID, DocumentType, DocumentName, OnDashboard, Duration, TraceDate) "
				+ "VALUES (?, ?, ?, ?, ?, ?)", userSessionGuid, documentType == null ? null : documentType.name(),
				documentName, Boolean.valueOf(onDashBoard), Long.valueOf(duration), new Date());
	}
}
