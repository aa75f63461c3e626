package com.jallavex.dashboard.dao;

/**
 * Access to the stored SQL function groups.
 */
public interface SqlFunctionGroupDao extends Dao {
}
