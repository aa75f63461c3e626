package com.jallavex.dashboard.dao;

/**
 * Access to the stored execution contexts.
 */
public interface ExecutionContextDao extends Dao {
	/**
	 * Tells whether a user of the current execution context may switch to the destination one.
	 * @param currentExecutionContextName the current execution context name
	 * @param destExecutionContextName the dest execution context name
	 */
	boolean isAllowed(String currentExecutionContextName, String destExecutionContextName);

	/**
	 * Gets the name of the execution context of an entity, a workspace and a profile.
	 * @param entityOid the entity oid
	 * @param workspaceOid the workspace oid
	 * @param profile the profile
	 */
	String getExecutionContextName(int entityOid, int workspaceOid, int profile);
}
