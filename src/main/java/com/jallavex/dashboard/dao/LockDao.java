package com.jallavex.dashboard.dao;

/**
 * Access to the stored locks that keep two servers from running the same job.
 */
public interface LockDao {
	/**
	 * Takes a lock; false if it is already taken.
	 * @param type the type
	 * @param name the name
	 */
	boolean lock(String type, String name);

	/**
	 * Releases a lock.
	 * @param type the type
	 * @param name the name
	 */
	void unlock(String type, String name);
}
