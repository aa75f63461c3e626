package com.jallavex.dashboard.dao;

/**
 * Access to the stored strategic objectives.
 */
public interface StrategicObjectiveDao extends Dao {
}
