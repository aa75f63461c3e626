/*
 * An immutable, serializable record of one user session, filled once through the constructor and
 * read through the getters. It holds no behaviour beyond copying the connection date on the way in
 * and on the way out.
 */
package com.jallavex.dashboard.util.sql;

import java.io.Serializable;
import java.util.Date;

/**
 * The session of a connected user: who, in which execution context, since when and from where.
 */
public final class ConnectionInformation implements Serializable {
	/** Serial version. */
	private static final long serialVersionUID = 1L;
	/** The session identifier. */
	private final String sessionGUID;
	/** The user identifier. */
	private final int userOid;
	/** The user name. */
	private final String userName;
	/** The execution context identifier. */
	private final int executionContextOid;
	/** The execution context name. */
	private final String executionContextName;
	/** The profile of the execution context. */
	private final int profile;
	/** The entity name. */
	private final String entityName;
	/** The workspace name. */
	private final String workspaceName;
	/** The connection date. */
	private final Date connectionDate;
	/** The connection type. */
	private final int connectionType;
	/** The IP address of the client. */
	private final String ipAddress;
	/** The forwarded IP address of the client. */
	private final String ipAddressForwarded;

	/**
	 * Creates the session information.
	 * @param sessionGUID the session identifier
	 * @param userOid the user identifier
	 * @param userName the user name
	 * @param executionContextOid the execution context identifier
	 * @param executionContextName the execution context name
	 * @param profile the profile of the execution context
	 * @param entityName the entity name
	 * @param workspaceName the workspace name
	 * @param connectionDate the connection date
	 * @param connectionType the connection type
	 * @param ipAddress the IP address of the client
	 * @param ipAddressForwarded the forwarded IP address of the client
	 */
	public ConnectionInformation(String sessionGUID, int userOid, String userName, int executionContextOid,
			String executionContextName, int profile, String entityName, String workspaceName,
			Date connectionDate, int connectionType, String ipAddress, String ipAddressForwarded) {
		this.sessionGUID = sessionGUID;
		this.userOid = userOid;
		this.userName = userName;
		this.executionContextOid = executionContextOid;
		this.executionContextName = executionContextName;
		this.profile = profile;
		this.entityName = entityName;
		this.workspaceName = workspaceName;
		// The date is copied because java.util.Date can be changed; a caller that later changes
		// its own Date does not change this record. A null date stays null.
		this.connectionDate = connectionDate == null ? null : new Date(connectionDate.getTime());
		this.connectionType = connectionType;
		this.ipAddress = ipAddress;
		this.ipAddressForwarded = ipAddressForwarded;
	}

	/**
	 * Gets the session identifier.
	 * @return the session identifier
	 */
	public String getSessionGUID() {
		return sessionGUID;
	}

	/**
	 * Gets the user identifier.
	 * @return the user identifier
	 */
	public int getUserOid() {
		return userOid;
	}

	/**
	 * Gets the user name.
	 * @return the user name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Gets the execution context identifier.
	 * @return the execution context identifier
	 */
	public int getExecutionContextOid() {
		return executionContextOid;
	}

	/**
	 * Gets the execution context name.
	 * @return the execution context name
	 */
	public String getExecutionContextName() {
		return executionContextName;
	}

	/**
	 * Gets the profile of the execution context.
	 * @return the profile of the execution context
	 */
	public int getProfile() {
		return profile;
	}

	/**
	 * Gets the entity name.
	 * @return the entity name
	 */
	public String getEntityName() {
		return entityName;
	}

	/**
	 * Gets the workspace name.
	 * @return the workspace name
	 */
	public String getWorkspaceName() {
		return workspaceName;
	}

	/**
	 * Gets the connection date.
	 * @return the connection date
	 */
	public Date getConnectionDate() {
		// A fresh copy is returned on each call for the same reason, so a caller that changes the
		// returned Date does not change the stored one. None of the other arguments is checked, so
		// any of the strings may be null and are given back as they came.
		return connectionDate == null ? null : new Date(connectionDate.getTime());
	}

	/**
	 * Gets the connection type.
	 * @return the connection type
	 */
	public int getConnectionType() {
		return connectionType;
	}

	/**
	 * Gets the IP address of the client.
	 * @return the IP address of the client
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Gets the forwarded IP address of the client.
	 * @return the forwarded IP address of the client
	 */
	public String getIpAddressForwarded() {
		return ipAddressForwarded;
	}
}
