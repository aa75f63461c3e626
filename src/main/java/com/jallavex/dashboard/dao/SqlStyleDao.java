package com.jallavex.dashboard.dao;

/**
 * Access to the stored SQL styles.
 */
public interface SqlStyleDao extends Dao {
}
