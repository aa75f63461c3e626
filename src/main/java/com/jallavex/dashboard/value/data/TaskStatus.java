/*
 * Single getter for an integer status code whose values the implementers define.
 */
package com.jallavex.dashboard.value.data;

/**
 * Something that carries a task execution status.
 */
public interface TaskStatus {

	int getStatus();
}
