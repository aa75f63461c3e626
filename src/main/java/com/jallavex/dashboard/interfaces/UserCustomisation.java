package com.jallavex.dashboard.interfaces;

/**
 * Marks an object that is a user customisation of another object.
 */
public interface UserCustomisation {
}
