package com.jallavex.dashboard.dao;

/**
 * Access to the stored queries.
 */
public interface QueryDao extends Dao {
}
