package com.jallavex.dashboard.dao;

/**
 * Access to the stored color lists.
 */
public interface ColorListDao extends Dao {
}
