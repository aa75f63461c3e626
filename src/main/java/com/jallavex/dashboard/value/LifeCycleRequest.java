/*
 * Names one service life cycle operation through its Action: reloading the context or system
 * preferences, or starting or stopping the service. getType returns the fixed code 25.
 */
package com.jallavex.dashboard.value;

/**
 * Request acting on the life cycle of the service.
 */
public class LifeCycleRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		RELOAD_CONTEXT,
		RELOAD_SYSTEM_PREFERENCES,
		START_SERVICE,
		STOP_SERVICE
	}

	private Action action;

	@Override
	public int getType() {
		return 25;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}
}
