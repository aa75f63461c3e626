/*
 * Grants a fixed level for VIEW and 0 for every other ResourceAccessTypes value, so no other
 * access type ever gets a non-zero level.
 */
package com.jallavex.dashboard.sentinel.security;

import com.axway.sentinel.common.webdashboard.access.ResourceAccessTypes;

/**
 * Class to handle only simple VIEW access, for all remaining access types
 * like edit, no access is granted.
 *
 */
public class ViewToAllAccessHandler implements AccessHandler {

	@Override
	public int getActualAccessLevel(ResourceAccessTypes accessLevel) {

		switch(accessLevel) {
			case VIEW:
				return 2;

			default:
				break;
		}

		return 0;
	}
}
