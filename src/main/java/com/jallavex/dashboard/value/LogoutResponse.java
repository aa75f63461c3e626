/*
 * Adds no fields to Response; only its type marks an answer to a logout.
 */
package com.jallavex.dashboard.value;

/**
 * Response to a logout request.
 */
public class LogoutResponse extends Response {

	private static final long serialVersionUID = 1L;
}
