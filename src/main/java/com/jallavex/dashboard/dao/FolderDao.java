package com.jallavex.dashboard.dao;

/**
 * Access to the stored folders.
 */
public interface FolderDao extends Dao {
}
