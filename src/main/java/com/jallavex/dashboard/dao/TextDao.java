package com.jallavex.dashboard.dao;

/**
 * Access to the stored texts.
 */
public interface TextDao extends Dao {
}
