package com.jallavex.dashboard.dao;

/**
 * Access to the stored message types.
 */
public interface MessageTypeDao extends Dao {
}
