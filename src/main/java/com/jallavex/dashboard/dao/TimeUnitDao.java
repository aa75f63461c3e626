package com.jallavex.dashboard.dao;

/**
 * Access to the stored time units.
 */
public interface TimeUnitDao extends Dao {
}
