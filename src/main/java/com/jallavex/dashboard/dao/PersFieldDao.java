package com.jallavex.dashboard.dao;

/**
 * Access to the stored personal fields.
 */
public interface PersFieldDao extends Dao {
}
