package com.jallavex.dashboard.dao;

/**
 * Access to the stored links.
 */
public interface LinkDao extends Dao {
}
