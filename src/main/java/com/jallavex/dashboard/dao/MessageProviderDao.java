package com.jallavex.dashboard.dao;

/**
 * Access to the stored message providers.
 */
public interface MessageProviderDao extends Dao {
}
