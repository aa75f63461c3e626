/*
 * Declares the lookups that tell what an execution context or a user may reach through workspaces:
 * sessions, documents, controls, metrics and the default workspace of an entity and profile.
 * Session and document lookups return a SessionAccessLevel wrapper, while control and metric
 * lookups return a bare int. The four getAccessLevelForEC overloads find the session in different
 * ways: by parameter type, by session oid, or by session type and document name. One overload also
 * takes an optional minimum level. The two task listings go the other way and give, for one task,
 * the level of each workspace.
 */
package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.BeanWorkspaceControlLevel;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceMetricLevel;
import java.util.List;

/**
 * Access to the stored workspaces and to the access levels they give.
 */
public interface WorkspaceDao extends Dao {
	/**
	 * Access level that a workspace gives to a session.
	 */
	class SessionAccessLevel {
		/** The access level (0 for no access). */
		private final int accessLevel;

		/**
		 * Creates an access level.
		 * @param accessLevel the access level (0 for no access)
		 */
		public SessionAccessLevel(int accessLevel) {
			// The value is kept exactly as given, with no range check, so any int, negative ones
			// included, survives until it is read.
			this.accessLevel = accessLevel;
		}

		/**
		 * Gets the access level.
		 * @return the access level (0 for no access)
		 */
		public int getAccessLevel() {
			// The field is final and has no setter, so an instance never changes after
			// construction and one instance can be handed to several callers.
			return accessLevel;
		}
	}
	/**
	 * Gets the access level of an execution context to the session of a parameter type.
	 * @param executionContextOid the execution context oid
	 * @param sessionParameterType the session parameter type
	 */
	SessionAccessLevel getAccessLevelForEC(int executionContextOid,
			SessionParameterType sessionParameterType);

	/**
	 * Gets the access level of an execution context to a session.
	 * @param executionContextOid the execution context oid
	 * @param sessionOid the session oid
	 */
	SessionAccessLevel getAccessLevelForEC(int executionContextOid, int sessionOid);

	/**
	 * Gets the access level of an execution context to a document.
	 * @param executionContextOid the execution context oid
	 * @param sessionType the session type
	 * @param name the name
	 */
	SessionAccessLevel getAccessLevelForEC(int executionContextOid, SessionType sessionType,
			String name);

	/**
	 * Gets the access level of an execution context to a control.
	 * @param executionContextOid the execution context oid
	 * @param name the name
	 */
	int getControlAccessLevelForEC(int executionContextOid, String name);

	/**
	 * Gets the access level of an execution context to a metric.
	 * @param executionContextOid the execution context oid
	 * @param name the name
	 */
	int getMetricAccessLevelForEC(int executionContextOid, String name);

	/**
	 * Gets the definition of the default workspace of an entity and a profile.
	 * @param entityOid the entity oid
	 * @param profile the profile
	 */
	BeanWorkspaceDefinition getDefault(int entityOid, int profile);

	/**
	 * Tells whether a user has a limited (read only) access to the objects of a parameter type in
	 * an execution context.
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 * @param sessionParameterType the session parameter type
	 */
	boolean getLimitedAccessForUser(int userOid, int executionContextOid,
			SessionParameterType sessionParameterType);

	/**
	 * Lists the access levels of the workspaces to a control task.
	 * @param taskOid the task oid
	 */
	List<BeanWorkspaceControlLevel> listControlLevelForTask(int taskOid);

	/**
	 * Lists the access levels of the workspaces to a metric task.
	 * @param taskOid the task oid
	 */
	List<BeanWorkspaceMetricLevel> listMetricLevelForTask(int taskOid);

	/**
	 * Gets the access level of an execution context to the session of a parameter type, for the
	 * lists that ask a minimum access level (any level if null).
	 * @param executionContextOid the execution context oid
	 * @param sessionParameterType the session parameter type
	 * @param minAccessLevel the min access level
	 */
	SessionAccessLevel getAccessLevelForEC(int executionContextOid,
			SessionParameterType sessionParameterType, Integer minAccessLevel);
}
