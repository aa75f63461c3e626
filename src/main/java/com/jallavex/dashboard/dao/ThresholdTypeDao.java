package com.jallavex.dashboard.dao;

/**
 * Access to the stored threshold types.
 */
public interface ThresholdTypeDao extends Dao {
}
