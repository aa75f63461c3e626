package com.jallavex.dashboard.dao;

/**
 * Access to the stored pages.
 */
public interface PageDao extends Dao {
}
