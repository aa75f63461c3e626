package com.jallavex.dashboard.dao;

/**
 * Access to the stored imports.
 */
public interface ImportDao extends Dao {
}
