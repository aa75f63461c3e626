package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.util.sql.ConnectionInformation;
import java.util.List;

/**
 * Access to the stored sessions of the connected users.
 */
public interface ConnectionInformationDao {
	/**
	 * Deletes the session of a user.
	 * @param userSessionGuid the user session guid
	 */
	void deleteUser(String userSessionGuid);

	/**
	 * Tells whether a user session exists.
	 * @param userSessionGuid the user session guid
	 */
	boolean exists(String userSessionGuid);

	/**
	 * Gets the session of a user.
	 * @param userSessionGuid the user session guid
	 */
	ConnectionInformation getConnectedUser(String userSessionGuid);

	/**
	 * Lists the sessions of the connected users.
	 */
	List<ConnectionInformation> getConnectedUsers();

	/**
	 * Saves the session of a user.
	 * @param connectionInformation the connection information
	 */
	void saveConnectedUser(ConnectionInformation connectionInformation);

	/**
	 * Gets the first session of a user.
	 * @param userName the user name
	 */
	String getFirstSessionGUID(String userName);
}
