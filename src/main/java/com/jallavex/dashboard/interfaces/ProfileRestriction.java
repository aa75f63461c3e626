package com.jallavex.dashboard.interfaces;

/**
 * An object that requires a minimum user profile.
 */
public interface ProfileRestriction {

	/**
	 * @return the profile needed to read, update or delete the object.
	 */
	int getProfile();
}
