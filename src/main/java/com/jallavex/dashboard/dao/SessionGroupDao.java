package com.jallavex.dashboard.dao;

/**
 * Access to the stored session groups.
 */
public interface SessionGroupDao extends Dao {
}
