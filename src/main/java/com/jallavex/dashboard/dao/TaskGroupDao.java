package com.jallavex.dashboard.dao;

/**
 * Access to the stored task groups.
 */
public interface TaskGroupDao extends Dao {
}
