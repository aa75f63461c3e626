package com.jallavex.dashboard.dao;

/**
 * Access to the stored worlds.
 */
public interface WorldDao extends Dao {
}
