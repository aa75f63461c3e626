package com.jallavex.dashboard.dao;

/**
 * Access to the stored stroke types.
 */
public interface StrokeTypeDao extends Dao {
}
