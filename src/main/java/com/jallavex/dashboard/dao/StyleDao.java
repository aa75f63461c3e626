package com.jallavex.dashboard.dao;

/**
 * Access to the stored styles.
 */
public interface StyleDao extends Dao {
}
