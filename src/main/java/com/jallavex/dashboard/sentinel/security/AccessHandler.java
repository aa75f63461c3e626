package com.jallavex.dashboard.sentinel.security;

import com.axway.sentinel.common.webdashboard.access.ResourceAccessTypes;

/**
 * Interface to ACCESS handler that will be used when building access level in workspaces.
 * 
 */
public interface AccessHandler {

	/**
	 * Return the actual access level that will be updated in executable workspace,
	 * based on resource type access level that is passed by parameter while is set to access mapper
	 * 
	 * @param accessType passed by parameter access type while is set to access mapper
	 * @return access level that will be set to executable workspace
	 */
	public abstract int getActualAccessLevel(ResourceAccessTypes accessType);

}
