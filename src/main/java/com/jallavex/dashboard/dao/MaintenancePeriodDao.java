package com.jallavex.dashboard.dao;

/**
 * Access to the stored maintenance periods.
 */
public interface MaintenancePeriodDao extends Dao {
}
