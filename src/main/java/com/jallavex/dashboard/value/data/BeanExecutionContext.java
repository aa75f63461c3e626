/*
 * Holds an execution context as the entity and workspace, each as an oid and a name, plus a
 * profile number and a system flag, and reports the EXECUTION_CONTEXT session parameter type. It
 * implements SystemRestriction and ProfileRestriction, and each oid is stored apart from its name.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.ProfileRestriction;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SystemRestriction;

/**
 * An execution context: the entity, workspace and profile a user works with.
 */
public class BeanExecutionContext extends Bean implements SystemRestriction, ProfileRestriction {
	/** The entity oid. */
	private int entityOid;
	/** The entity name. */
	private String entityName;
	/** The workspace oid. */
	private int workspaceOid;
	/** The workspace name. */
	private String workspaceName;
	/** The profile. */
	private int profile;
	/** The system. */
	private boolean system;

	@Override
	public SessionParameterType getSessionParameterType() {
		// Fixed answer for every execution context, so it does not depend on any field.
		return SessionParameterType.EXECUTION_CONTEXT;
	}

	/**
	 * Gets the entity oid.
	 * @return the entity oid
	 */
	public int getEntityOid() {
		// 0 until set, and independent of entityName, which must be updated along with it.
		return entityOid;
	}

	/**
	 * Sets the entity oid.
	 * @param entityOid the entity oid
	 */
	public void setEntityOid(int entityOid) {
		this.entityOid = entityOid;
	}

	/**
	 * Gets the entity name.
	 * @return the entity name
	 */
	public String getEntityName() {
		return entityName;
	}

	/**
	 * Sets the entity name.
	 * @param entityName the entity name
	 */
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	/**
	 * Gets the workspace oid.
	 * @return the workspace oid
	 */
	public int getWorkspaceOid() {
		// Same pairing rule as the entity: the oid and workspaceName are set separately.
		return workspaceOid;
	}

	/**
	 * Sets the workspace oid.
	 * @param workspaceOid the workspace oid
	 */
	public void setWorkspaceOid(int workspaceOid) {
		this.workspaceOid = workspaceOid;
	}

	/**
	 * Gets the workspace name.
	 * @return the workspace name
	 */
	public String getWorkspaceName() {
		return workspaceName;
	}

	/**
	 * Sets the workspace name.
	 * @param workspaceName the workspace name
	 */
	public void setWorkspaceName(String workspaceName) {
		this.workspaceName = workspaceName;
	}

	/**
	 * Gets the profile.
	 * @return the profile
	 */
	public int getProfile() {
		// A plain int with no range check, so any value set here is returned as is.
		return profile;
	}

	/**
	 * Sets the profile.
	 * @param profile the profile
	 */
	public void setProfile(int profile) {
		this.profile = profile;
	}

	/**
	 * Gets the system.
	 * @return the system
	 */
	public boolean getSystem() {
		// Uses a get prefix instead of is, and is false until set.
		return system;
	}

	/**
	 * Sets the system.
	 * @param system the system
	 */
	public void setSystem(boolean system) {
		this.system = system;
	}
}
