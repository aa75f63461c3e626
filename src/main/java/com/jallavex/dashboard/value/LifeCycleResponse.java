/*
 * Holds the outcome in an Integer state, which stays null until a handler sets it.
 */
package com.jallavex.dashboard.value;

/**
 * Response to a life cycle request; state 1 means done, 0 failed.
 */
public class LifeCycleResponse extends Response {

	private static final long serialVersionUID = 1L;

	private Integer state;

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
