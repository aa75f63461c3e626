package com.jallavex.dashboard.dao;

/**
 * Access to the stored SQL functions.
 */
public interface SqlFunctionDao extends Dao {
}
