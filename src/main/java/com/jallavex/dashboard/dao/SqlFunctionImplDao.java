package com.jallavex.dashboard.dao;

/**
 * Access to the stored SQL function implementations.
 */
public interface SqlFunctionImplDao extends Dao {
}
