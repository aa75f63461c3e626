package com.jallavex.dashboard.dao;

/**
 * Access to the stored field groups.
 */
public interface FieldGroupDao extends Dao {
}
