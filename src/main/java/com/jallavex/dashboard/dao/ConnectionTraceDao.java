package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.interfaces.SessionType;
import java.util.Date;

/**
 * Access to the stored trace of the connections and of the documents opened.
 */
public interface ConnectionTraceDao {
	/**
	 * Deletes the trace older than the given number of days.
	 * @param days the days
	 */
	void cleanData(int days);

	/**
	 * Saves a connection.
	 * @param userSessionGuid the user session guid
	 * @param userName the user name
	 * @param workspaceName the workspace name
	 * @param entityName the entity name
	 * @param connectionDate the connection date
	 * @param connectionType the connection type
	 */
	void saveConnection(String userSessionGuid, String userName, String workspaceName,
			String entityName, Date connectionDate, Integer connectionType);

	/**
	 * Saves a disconnection.
	 * @param userSessionGuid the user session guid
	 * @param disconnectionDate the disconnection date
	 */
	void saveDisconnection(String userSessionGuid, Date disconnectionDate);

	/**
	 * Saves the opening of a document.
	 * @param userSessionGuid the user session guid
	 * @param documentType the document type
	 * @param documentName the document name
	 * @param onDashBoard the on dash board
	 * @param duration the duration
	 */
	void saveDocuments(String userSessionGuid, SessionType documentType, String documentName,
			boolean onDashBoard, long duration);
}
